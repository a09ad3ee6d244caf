package com.fenvaro.note.editor

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.fenvaro.note.editor.data.bean.RichEditorBean
import com.fenvaro.note.editor.data.enums.RichEditAttachmentType
import com.fenvaro.note.editor.data.enums.RichEditorType
import com.google.gson.Gson
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class RichEditorLayout(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs) {
    internal suspend fun read(
        jsonText: String?,
        callback: (() -> Unit)? = null,
    ) = coroutineScope {
        jsonText?.takeIf {
            it.isNotEmpty()
        } ?: return@coroutineScope

        // Suppress operation tracking while the content is rebuilt
        restore = true
        ignoreOperationChanges = true
        val readJson = async {
            val richEditorBeans: List<RichEditorBean> = Gson().fromJson(
                jsonText,
                RichEditorLayoutReadAsyncRichEditorBeansClosure2x1x1().type
            )
            removeAllViews()
            for (richEditorBean in richEditorBeans) {
                when (RichEditorType.valueOf(richEditorBean.type)) {
                    RichEditorType.RICH_TEXT -> {
                        insertEditorView().apply {
                            richEditorBean.richTextBean?.let { richTextBean ->
                                read(
                                    richTextBean = richTextBean,
                                    maxWidth = textWith - this@RichEditorLayout.paddingStart - this@RichEditorLayout.paddingEnd,
                                    measuredHeight = textHeight - this@RichEditorLayout.paddingStart - this@RichEditorLayout.paddingEnd,
                                    onRichTextReadCallback = RichEditorLayoutReadAsyncClosure2x1x1x1(this@RichEditorLayout)
                                )
                            }
                        }
                    }

                    RichEditorType.ATTACHMENT_RECORDER -> {
                        insertAttachment(
                            type = RichEditAttachmentType.RECORDER,
                            attachmentId = richEditorBean.attachment?.attachmentId
                                ?: System.currentTimeMillis(),
                            filePath = richEditorBean.attachment?.filePath,
                            fileName = richEditorBean.attachment?.fileName,
                            requestFocus = false
                        )
                    }

                    RichEditorType.ATTACHMENT_AUDIO -> {
                        insertAttachment(
                            type = RichEditAttachmentType.AUDIO,
                            attachmentId = richEditorBean.attachment?.attachmentId
                                ?: System.currentTimeMillis(),
                            filePath = richEditorBean.attachment?.filePath,
                            fileName = richEditorBean.attachment?.fileName,
                            requestFocus = false
                        )
                    }

                    else -> {}
                }

            }
        }
        readJson.await()
        restore = false
        ignoreOperationChanges = false
        callback?.invoke()
    }

}
