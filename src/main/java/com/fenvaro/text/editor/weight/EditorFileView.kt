/*
 * Shows a file attachment's name and readable size, and sets preview mode from whether the file
 * exists on disk.
 */
package com.fenvaro.text.editor.weight

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.Formatter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.text.editor.R
import com.fenvaro.text.editor.utils.FileUtils
import java.io.File

@SuppressLint("ViewConstructor")
class EditorFileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditorAttachmentView(context, attrs, defStyleAttr, R.layout.editor_attachment_file) {

    private var nameIv: AppCompatTextView? = null
    private var sizeIv: AppCompatTextView? = null

    override fun initView() {
        super.initView()
        nameIv = findViewById(R.id.file_name_tv)
        sizeIv = findViewById(R.id.file_size_tv)
    }


    /**
     * The name is always shown. If the file exists, preview is turned off and the size is
     * formatted by Formatter.formatFileSize, so 1536 bytes reads about 1.5 kB depending on locale.
     * If it is missing, the caller's preview flag applies and the size label is cleared.
     */
    fun setData(filePath: String, name: String, isPreviewMode: Boolean) {
        nameIv?.text = name
        val file = File(filePath)
        if (file.exists()) {
            setPreviewMode(false)
            val fileSize = FileUtils.getFileSize(filePath)
            sizeIv?.text = Formatter.formatFileSize(context, fileSize)
        }else{
            setPreviewMode(isPreviewMode)
            sizeIv?.text = ""
        }
    }

}
