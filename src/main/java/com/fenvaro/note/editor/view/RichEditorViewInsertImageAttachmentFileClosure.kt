/*
 * Suspend block that returns the nullable File produced by createAttachmentPrivateFile for the
 * view's context; the scope argument is unused.
 */
package com.fenvaro.note.editor.view

import android.net.Uri
import com.fenvaro.note.editor.view.extension.createAttachmentPrivateFile
import kotlinx.coroutines.CoroutineScope
import java.io.File

internal class RichEditorViewInsertImageAttachmentFileClosure(
    private val view: RichEditorView,
    private val url: Any
) : suspend (CoroutineScope) -> File? {
    /**
     * The cast throws ClassCastException when url is not a Uri.
     */
    override suspend fun invoke(scope: CoroutineScope): File? =
        createAttachmentPrivateFile(view.context, url as Uri)
}
