package com.fenvaro.note.editor.view.helper

import android.text.Spanned
import android.view.MotionEvent
import android.widget.TextView
import com.fenvaro.note.editor.view.data.Paragraph
import java.util.regex.Pattern

/**
 * Splits the text into paragraphs at each \r\n, \r or \n; each paragraph ends just after its
 * break, and the text after the last break is the last paragraph even when it is empty. The
 * paragraphs are read once, so a changed text needs a new instance.
 */
class RELayout(spanned: Spanned?) {

    val paragraphs = ArrayList<Paragraph>()

    init {
        val text = spanned?.toString() ?: ""
        var offset = 0
        val matcher = LINEBREAK_PATTERN.matcher(text)
        while (matcher.find()) {
            paragraphs.add(Paragraph(offset, matcher.end(), paragraphs.isEmpty(), false))
            offset = matcher.end()
        }
        paragraphs.add(Paragraph(offset, text.length, paragraphs.isEmpty(), true))
    }

    fun getLineForOffset(offset: Int): Int {
        val line = paragraphs.indexOfFirst { offset < it.end }
        return if (line == -1) paragraphs.size - 1 else line
    }

    fun getLineStart(line: Int): Int = paragraphs[line.coerceIn(0, paragraphs.size - 1)].start

    fun getLineEnd(line: Int): Int = paragraphs[line.coerceIn(0, paragraphs.size - 1)].end

    /**
     * The text offset under a touch, or -1 while the view has no layout.
     */
    fun getTextOffset(view: TextView, event: MotionEvent): Int {
        val layout = view.layout ?: return -1
        val x = event.x - view.totalPaddingLeft + view.scrollX
        val y = event.y - view.totalPaddingTop + view.scrollY
        val line = layout.getLineForVertical(y.toInt())
        return layout.getOffsetForHorizontal(line, x)
    }

    companion object {
        @JvmField
        val LINEBREAK_PATTERN: Pattern = Pattern.compile("\\r\\n|\\r|\\n")
    }
}
