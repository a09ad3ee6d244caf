/*
 * Restores saved paragraph-level styles from a RichTextBean onto a RichEditorView. Each entry's
 * name selects what is applied over its saved start and end: indentation, alignment and list
 * styles go through view.applyStyle, and split lines go through insertSplitLineBlock. A checked
 * list entry gets one extra step, a toggle on the list check span. Entries whose name matches no
 * branch are passed over without effect.
 */
package com.fenvaro.note.editor.view

import android.text.Layout
import android.util.Log

import com.fenvaro.note.editor.view.data.bean.RichTextBean
import com.fenvaro.note.editor.view.data.enums.RichStyle
import com.fenvaro.note.editor.view.span.ListCheckSpan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.applyParagraphSpans(
    view: RichEditorView,
    richTextBean: RichTextBean
) {
    // Spans are applied one after another; each waits for the previous one to finish. The lines
    // go in first, as every span's place was saved with the lines in the text.
    richTextBean.paragraphSpanList.sortedBy { it.name != "SPLIT_LINE" }.forEach { spanBean ->
        val job = async {
            when (spanBean.name) {
                "INDENTATION" -> {
                    // An entry with a null indentation value applies nothing.
                    spanBean.indentation?.let {
                        view.applyStyle(
                            RichStyle.INDENTATION_RIGHT,
                            it,
                            spanBean.spanStart,
                            spanBean.spanEnd
                        )
                    }
                }

                "SPLIT_LINE" -> {
                    // The start offset is passed as both ends, so the block is inserted at one
                    // position.
                    view.insertSplitLineBlock(spanBean.spanStart, spanBean.spanStart)
                }

                "ALIGNMENT" -> {
                    spanBean.alignment?.let {
                        // valueOf throws IllegalArgumentException when the saved string is not an
                        // exact Layout.Alignment constant name.
                        view.applyStyle(
                            RichStyle.ALIGNMENT_STYLE,
                            Layout.Alignment.valueOf(it),
                            spanBean.spanStart,
                            spanBean.spanEnd
                        )
                    }
                }

                "LIST_BULLET" -> {
                    view.applyStyle(
                        RichStyle.LIST_BULLET_STYLE,
                        true,
                        spanBean.spanStart,
                        spanBean.spanEnd
                    )
                }

                "LIST_NUMBER" -> {
                    view.applyStyle(
                        RichStyle.LIST_NUMBER_STYLE,
                        true,
                        spanBean.spanStart,
                        spanBean.spanEnd
                    )
                }

                "LIST_CHECK" -> {
                    view.applyStyle(
                        RichStyle.LIST_CHECK_STYLE,
                        true,
                        spanBean.spanStart,
                        spanBean.spanEnd
                    )
                    // A null listChecked counts as unchecked.
                    if(spanBean.listChecked == true){
                        view.editableText.getSpans(spanBean.spanStart, spanBean.spanEnd, ListCheckSpan::class.java)
                            ?.also {
                                if(it.isNotEmpty()){
                                    // Only the first ListCheckSpan found in the range is toggled,
                                    // after the check style has been applied.
                                    it.first().toggleChecklist(view)
                                }
                            }
                    }
                }
            }
            Log.d("EditorDebug", "RichEditorView: read paragraphSpanList.....")
        }
        job.join()
    }
}
