/*
 * Builds media spans for images, audio, video, files and audio recordings, sizing each from the
 * editor width or a fixed dp height. Every insert method routes through insertMediaSpan and then
 * insertMediaInline. Those two reset the nesting level, move the media onto its own line when
 * needed, and replace the selection with a placeholder character that carries the span. After that
 * the cursor moves past the media, and a newline is added when the cursor sits in the last layout
 * paragraph.
 */
package com.fenvaro.text.editor.v2.style

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.fenvaro.text.editor.R
import com.fenvaro.text.editor.v1.model.Paragraph
import com.fenvaro.text.editor.v1.model.Selection
import com.fenvaro.text.editor.v2.span.INestable
import com.fenvaro.text.editor.v2.span.media.EditorAudioRecordSpan
import com.fenvaro.text.editor.v2.span.media.EditorAudioSpan
import com.fenvaro.text.editor.v2.span.media.EditorFileSpan
import com.fenvaro.text.editor.v2.span.media.EditorImageSpan
import com.fenvaro.text.editor.v2.span.media.EditorVideoSpan
import com.fenvaro.text.editor.v2.span.media.MediaSpan
import com.fenvaro.text.editor.v2.utils.Constants
import com.fenvaro.text.editor.v2.watcher.EndOfBufferMarkerAdder
import com.fenvaro.text.editor.weight.RichEditorText
import org.xml.sax.Attributes

class MediaStyle(editor: RichEditorText) : BaseStyle(editor) {

    fun insertImage(drawable: Drawable?, attributes: Attributes) {
        val nestingLevel = INestable.getNestingLevelAt(editableText, selectionStart)
        // Aspect ratio is width over height, taken from the intrinsic size, else from the bounds,
        // else 1.0. A Drawable with no intrinsic size reports -1.
        val drawableScaleRatio = when ((drawable?.intrinsicWidth ?: -1) > -1 && (drawable?.intrinsicHeight ?: -1) > -1) {
            true -> (drawable?.intrinsicWidth ?: 1) * 1.0 / (drawable?.intrinsicHeight ?: 1)
            else -> {
                if (drawable != null && !drawable.bounds.isEmpty) {
                    drawable.bounds.width() * 1.0 / drawable.bounds.height()
                } else {
                    1.0
                }
            }
        }
        // Only empty bounds are filled in, and only when at least one intrinsic dimension is
        // known.
        when (drawable != null && drawable.bounds.isEmpty && (drawable.intrinsicWidth > -1 || drawable.intrinsicHeight > -1)) {
            true -> drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            else -> null
        }
        // Half the editor width caps the image width, e.g. an editor 600 px wide caps it at 300.
        val minimumWidth = (editor.width / 2)
        val drawableWidth = if ((drawable?.intrinsicWidth ?: -1) > -1) drawable?.intrinsicWidth ?: -1 else minimumWidth
        val drawableHeight = when ((drawable?.intrinsicHeight ?: -1) > -1) {
            true -> drawable?.intrinsicHeight ?: -1
            else -> (drawableWidth / drawableScaleRatio).toInt()
        }
        val resizedWidthInternal = when {
            drawableWidth > minimumWidth -> minimumWidth
            else -> drawableWidth
        }
        // Example: an 800x400 drawable in a 600 px editor gives width 300 and height 300 / 2.0 =
        // 150. Smaller images keep their own size.
        val resizedHeightInternal = when {
            drawableWidth > minimumWidth -> (minimumWidth / drawableScaleRatio).toInt()
            else -> drawableHeight
        }
        // The span draws this empty placeholder shape, not the given drawable. The given drawable
        // only supplies the size.
        val emptyDrawable = ContextCompat.getDrawable(editor.context, R.drawable.shape_editor_attachment_empty)

        val imageSpan = EditorImageSpan(
            editor, emptyDrawable, resizedWidthInternal, resizedHeightInternal,
            nestingLevel, SpanAttributes(attributes)
        )

        insertMediaSpan(imageSpan)
    }

    /**
     * The span is returned so the caller can keep working with the audio span it created.
     */
    fun insertAudio(attributes: Attributes): EditorAudioSpan {
        val nestingLevel = INestable.getNestingLevelAt(editableText, selectionStart)
        val view = ContextCompat.getDrawable(editor.context, R.drawable.shape_editor_attachment_empty)

        val internalAudioWidth = editor.width
        // The dp height is converted with the system display metrics, not the editor's own
        // resources.
        val internalAudioHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, Resources.getSystem().displayMetrics).toInt()

        val audioSpan = EditorAudioSpan(
            editor, view, internalAudioWidth, internalAudioHeight,
            nestingLevel, SpanAttributes(attributes)
        )
        insertMediaSpan(audioSpan)
        return audioSpan
    }

    fun insertVideo(drawable: Drawable?, attributes: Attributes) {
        val nestingLevel = INestable.getNestingLevelAt(editableText, selectionStart)
        val maxDefaultWidth = editor.width
        val videoHeight = drawable?.let {
            if (it.intrinsicHeight > -1) it.intrinsicHeight else if (!it.bounds.isEmpty) it.bounds.height() else 0
        }?.toDouble() ?: 0.0
        // The scale fits the video to the editor's measured width. For example, a 1920x1080
        // drawable in a 960 px editor gives scale 0.5.
        val videoScaleX = when ((drawable?.intrinsicWidth ?: -1) > -1 && (drawable?.intrinsicHeight ?: -1) > -1) {
            true -> editor.measuredWidth * 1.0 / (drawable?.intrinsicWidth ?: 1)
            else -> {
                if (drawable != null && !drawable.bounds.isEmpty) {
                    editor.measuredWidth * 1.0 / drawable.bounds.width()
                } else {
                    1.0
                }
            }
        }
        // A null drawable gives a height of 0. The 1080 px example gives 540.
        val imageHeight = videoHeight * videoScaleX
        val emptyDrawable = ContextCompat.getDrawable(editor.context, R.drawable.shape_editor_attachment_empty)
        val imageSpan =
            EditorVideoSpan(
                editor, emptyDrawable, maxDefaultWidth, imageHeight.toInt(),
                nestingLevel, SpanAttributes(attributes)
            )
        insertMediaSpan(imageSpan)
    }

    fun insertFile(attributes: Attributes) {
        val nestingLevel = INestable.getNestingLevelAt(editableText, selectionStart)
        val view =
            ContextCompat.getDrawable(editor.context, R.drawable.shape_editor_attachment_empty)

        val internalFileWidth = editor.width
        val internalFileHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75f, Resources.getSystem().displayMetrics).toInt()

        val audioSpan = EditorFileSpan(
            editor, view, internalFileWidth, internalFileHeight,
            nestingLevel, SpanAttributes(attributes)
        )
        insertMediaSpan(audioSpan)
    }

    fun insertAudioRecord(attributes: Attributes) {
        val nestingLevel = INestable.getNestingLevelAt(editableText, selectionStart)
        val emptyDrawable =
            ContextCompat.getDrawable(editor.context, R.drawable.shape_editor_attachment_empty)

        val internalAudioRecordWidth = editor.width
        val internalAudioRecordHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics).toInt()

        val recordSpan = EditorAudioRecordSpan(
            editor, emptyDrawable, internalAudioRecordWidth, internalAudioRecordHeight,
            nestingLevel, SpanAttributes(attributes)
        )
        insertMediaSpan(recordSpan)
    }

    fun insertMediaSpan(imageSpan: MediaSpan) {
        // This replaces the nesting level passed to the span's constructor with the level at the
        // cursor right now.
        imageSpan.nestingLevel = INestable.getNestingLevelAt(editableText, selectionStart)
        insertMediaInline(imageSpan)
    }

    fun insertMediaInline(mediaSpan: MediaSpan) {
        /*
         * If the cursor is in the middle of some styled text
         * we need to put the media along with its own styling
         * instead of using those styles.
         */
        editor.removeInlineStylesFromRange(selectionStart, selectionEnd)

        /*
         * Paragraph spans like BULLET must be applied to a complete line.
         * To make sure the media won't replace it, we have to insert it
         * in its own new line.
         */
        var selection = Selection(selectionStart, selectionEnd)
        // The split runs only when there are at least two characters before the cursor, at least
        // two after it, and a neighbouring character is not already a newline.
        if (editor.length() > 0 && (selectionStart - 1 > 0)
            && (selectionStart + 1 < editor.length() - 1)
            && (editor.editableText[selectionStart - 1] != '\n'
                    || editor.editableText[selectionStart] != '\n')
        ) {
            // Each insert at the cursor moves the cursor past the newline. The saved selection
            // therefore sits between the two newlines, so "ab|cd" becomes "ab\n|\ncd" and the
            // media lands on its own line. A side that already has a newline gets no second one.
            if (editor.editableText[selectionStart - 1] != '\n') editableText.insert(selectionStart, Constants.NEWLINE_STRING)
            selection = Selection(selectionStart, selectionEnd)
            if (editor.editableText[selectionStart] != '\n') editableText.insert(selectionStart, Constants.NEWLINE_STRING)
        }
        // This is read after any newlines were inserted, so it compares the cursor as it is now
        // with safeLength.
        val appendNewLine = selectionEnd == EndOfBufferMarkerAdder.safeLength(editor)
        val marked = SpannableStringBuilder(Constants.IMG_STRING)
        buildClickableMediaSpan(marked, mediaSpan)
        // The whole saved range, which may be non-empty, becomes the single placeholder character.
        editableText.replace(selection.start, selection.end, marked)
        // The saved start is used, so the cursor lands just after the placeholder.
        setSelection(appendNewLine, selection.start)

        /*
         * If the cursor is inside the last paragraph of the internal layout,
         * a newline is added after the media.
         */
        val paragraph: Paragraph = editor.getRELayout().paragraphs.last()
        // This uses the editor's selection at this point, not the saved one. The newline inserted
        // here comes after the cursor's position.
        if (paragraph.start <= selectionEnd && paragraph.end >= selectionEnd) {
            editableText.insert(selectionEnd, Constants.NEWLINE_STRING)
        }
    }

    fun buildClickableMediaSpan(builder: SpannableStringBuilder, mediaSpan: MediaSpan) {
        /*
         * The span is attached to the single placeholder character.
         */
        builder.setSpan(mediaSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /*
     * Moves the cursor to the end of the text, or one position past
     * the inserted media when it is not already at the end.
     */
    fun setSelection(appendNewLine: Boolean, selectionEnd: Int) {
        // The cursor never goes past safeLength, so a cursor already at the end stays there.
        when (appendNewLine) {
            true -> editor.setSelection(EndOfBufferMarkerAdder.safeLength(editor))
            else -> editor.setSelection(if (selectionEnd < EndOfBufferMarkerAdder.safeLength(editor)) (selectionEnd + 1) else selectionEnd)
        }
        editor.requestFocus()
    }


}
