package com.fenvaro.note.editor.weight.recorder

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.fenvaro.note.editor.data.bean.RichEditorAttachmentBean
import com.fenvaro.note.editor.weight.AudioComponent

/**
 * Attachment view for a recording made in the note: bind starts recording into the attachment's
 * file, and when the recording stops the recorder is replaced by an AudioComponent player for that
 * file. closeListener receives the view on a long press; stopListener runs once the file is saved.
 */
class RecorderComponent(
    val context: Context,
    val closeListener: ((View) -> Unit)?,
    val stopListener: (() -> Unit)?
) : DefaultLifecycleObserver {

    private val itemView = FrameLayout(context)
    private val recorderIngLayout = RecorderIngLayout(context)
    private var lifecycle: Lifecycle? = null

    fun bind(attachment: RichEditorAttachmentBean): RecorderComponent {
        itemView.addView(recorderIngLayout)
        itemView.setOnLongClickListener {
            closeListener?.invoke(it)
            true
        }
        recorderIngLayout.setStopRecordCallback {
            itemView.removeView(recorderIngLayout)
            val audioComponent = AudioComponent(context, closeListener).bind(attachment)
            lifecycle?.let { audioComponent.setLifecycle(it) }
            itemView.addView(audioComponent.build())
            stopListener?.invoke()
        }
        attachment.filePath?.let { path ->
            recorderIngLayout.start(path) { stopRecord() }
        }
        return this
    }

    fun setLifecycle(lifecycle: Lifecycle): RecorderComponent {
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
        return this
    }

    fun build(): View {
        return itemView
    }

    fun stopRecord() {
        recorderIngLayout.stop {}
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        stopRecord()
        owner.lifecycle.removeObserver(this)
    }
}
