/*
 * Replays the saved attachment spans of a RichTextBean into the view. Each entry is dispatched on
 * its name. Images and sketches go through insertImage with isActive false and the saved start
 * offset. Videos and files are handed to the optional callback with their type, id, path and start
 * offset. Entries without a file path, or whose name matches no branch, change nothing.
 */
package com.fenvaro.note.editor.view

import android.util.Log
import com.fenvaro.note.editor.view.data.bean.RichTextBean
import com.fenvaro.note.editor.view.span.ImageSpan.ATTACHMENT
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class RichEditorViewReadDataAttachmentSpanAsyncClosure(
    private val richTextBean: RichTextBean,
    private val view: RichEditorView,
    private val imageSpanInsertCallback: ((ATTACHMENT, Long, String, Int) -> Unit)?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Each attachment span is restored in its own coroutine, one after another.
        for (spanBean in richTextBean.attachmentSpanList) {
            // Joining each job before the loop moves on applies the attachments strictly in list
            // order.
            scope.async {
                spanBean.apply {
                    when (name) {

                        // Images and sketches use the same insertImage call; only the ATTACHMENT
                        // value passed differs.
                        ATTACHMENT.IMAGE.name -> {
                            filePath?.let {
                                view.insertImage(
                                    ATTACHMENT.IMAGE, attachmentId, it,
                                    selectionStart = spanStart, isActive = false
                                )
                            }
                        }
                        // Video and file spans are dropped when imageSpanInsertCallback is null.
                        ATTACHMENT.VIDEO.name -> {
                            filePath?.let {
                                imageSpanInsertCallback?.invoke(
                                    ATTACHMENT.VIDEO,
                                    attachmentId,
                                    it,
                                    spanStart
                                )
                            }

                        }
                        ATTACHMENT.FILE.name -> {
                            filePath?.let {
                                imageSpanInsertCallback?.invoke(
                                    ATTACHMENT.FILE,
                                    attachmentId,
                                    it,
                                    spanStart
                                )
                            }
                        }
                        ATTACHMENT.SKETCH.name -> {
                            filePath?.let {
                                view.insertImage(
                                    ATTACHMENT.SKETCH,
                                    attachmentId,
                                    it,
                                    selectionStart = spanStart,
                                    isActive = false
                                )
                            }


                        }
                    }
                }
                // This log line runs for every entry, whether or not its name matched a branch.
                Log.d("Jdoe", "RichEditorView: read attachmentSpanList.....")
            }.join()
        }
    }
}
