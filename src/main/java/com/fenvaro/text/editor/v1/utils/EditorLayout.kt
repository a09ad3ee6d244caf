/*
 * Splits a Spanned's plain text into Paragraph ranges at each \r\n, \r or \n and maps offsets and
 * line indexes onto them. The ranges are built once in init, so later text changes need a new
 * instance.
 */
package com.fenvaro.text.editor.v1.utils

import android.text.Spanned
import com.fenvaro.text.editor.v1.model.Paragraph
import java.util.regex.Matcher
import java.util.regex.Pattern

class EditorLayout(spanned: Spanned?) {

    val paragraphs = ArrayList<Paragraph>()
    /**
     * Stays 0 when the input is null, leaving paragraphs empty; otherwise it is one more than the
     * number of line breaks.
     */
    var nrOfLines = 0

    init {
        if (spanned != null) {

            val text: String = spanned.toString()

            var offset = 0
            nrOfLines = 1

            val matcher: Matcher = LINEBREAK_PATTERN.matcher(text)
            while (matcher.find()) {
                // Each range ends just after its break, so "ab\ncd" gives (0,3) here and (3,5)
                // below; the third argument is true only for the first range.
                paragraphs.add(Paragraph(offset, matcher.end(), nrOfLines == 1, false))
                offset = matcher.end()
                nrOfLines++
            }

            // Adds the text after the last break even when it is empty, so "ab\n" ends with (3,3).
            if (paragraphs.size < nrOfLines) {
                paragraphs.add(Paragraph(offset, text.length, nrOfLines == 1, true))
            }
        }
    }

    fun getLineForOffset(offset: Int): Int {
        var line = 0
        while (line < nrOfLines && offset >= paragraphs[line].end) {
            ++line
        }
        // An offset at or past the last end clamps to the final line; with no paragraphs the
        // result is -1.
        return line.coerceAtLeast(0).coerceAtMost(paragraphs.size - 1)
    }

    fun getLineStart(line: Int): Int {
        return if (nrOfLines == 0 || line < 0) {
            0
        } else if (line < nrOfLines) {
            paragraphs[line].start
        } else {
            paragraphs[nrOfLines - 1].end - 1
        }
    }

    fun getLineEnd(line: Int): Int {
        return if (nrOfLines == 0 || line < 0) {
            0
        } else if (line < nrOfLines) {
            paragraphs[line].end
        } else {
            paragraphs[nrOfLines - 1].end - 1
        }
    }

    companion object {
        @JvmField
        val LINEBREAK_PATTERN: Pattern = Pattern.compile("\\r\\n|\\r|\\n")
    }
}
