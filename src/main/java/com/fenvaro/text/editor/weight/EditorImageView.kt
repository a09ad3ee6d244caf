/*
 * Shows an image attachment as a picture loaded with Glide or passed in as a drawable. In preview
 * mode without a local file, it instead shows an overlay with a download icon that can be swapped
 * for a circular progress indicator. setData does its work inside post, and both the icon and the
 * indicator are sized from the view's measured width and height. startPreviewDownload and
 * stopPreviewDownload toggle between icon and indicator, and isPreviewDownloading reads that state
 * back from the indicator's visibility.
 */
package com.fenvaro.text.editor.weight

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.fenvaro.text.editor.R
import com.google.android.material.progressindicator.CircularProgressIndicator
import java.io.File

class EditorImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflation has to come before the next init block because Kotlin runs initializers in
     * declaration order and the findViewById calls need the inflated children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.editor_attachment_image, this, true)
    }

    val pictureIv: AppCompatImageView
    val previewContainerLayout: FrameLayout
    val previewDownloadIv: AppCompatImageView
    val previewDownloadPb: CircularProgressIndicator

    init {
        pictureIv = findViewById(R.id.picture_iv)
        previewContainerLayout = findViewById(R.id.preview_container_layout)
        previewDownloadIv = findViewById(R.id.preview_download_iv)
        previewDownloadPb = findViewById(R.id.preview_download_pb)
    }


    /**
     * The indicator is sized to a third of the shorter side, so a 600x450 view gives 150. Before
     * layout, width and height are 0 and the size would be 0.
     */
    fun startPreviewDownload() {
        val min = Math.min(width, height)
        previewDownloadPb.indicatorSize = min / 3
        previewDownloadPb.requestLayout()
        previewDownloadIv.visibility = View.GONE
        previewDownloadPb.visibility = View.VISIBLE
    }

    fun stopPreviewDownload(){
        previewDownloadIv.visibility = View.VISIBLE
        previewDownloadPb.visibility = View.GONE
    }

    /**
     * The body is posted to the view's message queue, so the width and height used for the icon
     * are normally measured by the time it runs.
     */
    fun setData(filePath: String, imageDrawable: Drawable? = null, isPreviewMode: Boolean) {
        post {
            val file = File(filePath)
            // In preview mode, a local file hides the overlay and loads the picture. A missing
            // file shows the download icon with the indicator hidden.
            if (isPreviewMode) {
                if (file.exists()) {
                    previewContainerLayout.visibility = View.GONE
                    pictureIv.scaleType = ImageView.ScaleType.FIT_XY

                    Glide.with(context)
                        .load(file)
                        .transition(DrawableTransitionOptions.withCrossFade(400))
                        .into(pictureIv)

                } else {
                    previewContainerLayout.visibility = View.VISIBLE
                    val min = Math.min(width, height)
                    // The params are changed in place and then reassigned, because setting
                    // layoutParams requests a new layout and applies the size.
                    previewDownloadIv.layoutParams.apply {
                        width = min / 3
                        height = min / 3
                    }.also {
                        previewDownloadIv.layoutParams = it
                    }
                    previewDownloadIv.setImageResource(R.drawable.ic_editor_preview_image_download)
                    previewDownloadIv.visibility = View.VISIBLE
                    previewDownloadPb.visibility = View.GONE
                }
            } else {
                previewContainerLayout.visibility = View.GONE
                pictureIv.scaleType = ImageView.ScaleType.FIT_XY

                // Outside preview mode, a drawable from the caller is shown directly and skips
                // Glide. Otherwise the file loads with a 400 ms cross-fade.
                if(imageDrawable==null){
                    Glide.with(context)
                        .load(file)
                        .transition(DrawableTransitionOptions.withCrossFade(400))
                        .into(pictureIv)
                }else{
                    pictureIv.setImageDrawable(imageDrawable)
                }
            }
        }
    }


    /**
     * Returns whatever pictureIv currently shows, whether it came from Glide or from a drawable
     * passed to setData.
     */
    fun getDrawable(): Drawable {
        return pictureIv.drawable
    }

    /**
     * Indicator visibility is the only download state kept. It is VISIBLE from
     * startPreviewDownload until stopPreviewDownload or the preview branch of setData hides it.
     */
    fun isPreviewDownloading(): Boolean {
        return previewDownloadPb.visibility == View.VISIBLE
    }
}
