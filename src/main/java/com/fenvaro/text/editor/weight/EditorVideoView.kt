/*
 * Shows a video attachment as a flat, transparent MaterialCardView with a cover frame and a
 * duration label. In preview mode without a local file, it instead shows a download overlay with
 * an icon or a progress indicator. As with images, setData runs inside post so that width and
 * height are measured before the icon is sized. startPreviewDownload and stopPreviewDownload swap
 * icon and indicator, and isPreviewDownloading reads the indicator's visibility. Every setData
 * call ends by reading the duration through MediaUtils.
 */
package com.fenvaro.text.editor.weight

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.fenvaro.text.editor.R
import com.fenvaro.text.editor.extension.formatMediaTime
import com.fenvaro.text.editor.utils.MediaUtils
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textview.MaterialTextView
import java.io.File

class EditorVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * Must run before the next init block, whose findViewById calls need the inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.editor_attachment_video, this, true)
    }

    private val videoContainerLayout: ConstraintLayout
    private val coverIv: AppCompatImageView
    private val durationTv: MaterialTextView
    private val previewContainerLayout: FrameLayout
    private val previewDownloadIv: AppCompatImageView
    private val previewDownloadPb: CircularProgressIndicator

    init {
        // Ripple, elevation and background are cleared so that the card shows only its inflated
        // content.
        setRippleColor(ColorStateList.valueOf(Color.TRANSPARENT))
        cardElevation = 0f
        setCardBackgroundColor(Color.TRANSPARENT)

        videoContainerLayout = findViewById(R.id.video_container_layout)
        coverIv = findViewById(R.id.cover_iv)
        durationTv = findViewById(R.id.duration_tv)
        previewContainerLayout = findViewById(R.id.preview_container_layout)
        previewDownloadIv = findViewById(R.id.preview_download_iv)
        previewDownloadPb = findViewById(R.id.preview_download_pb)
    }


    /**
     * The indicator is a third of the shorter side, so a 320x180 card gives 60, and a card not yet
     * laid out gives 0.
     */
    fun startPreviewDownload() {
        val min = Math.min(width, height)
        previewDownloadPb.indicatorSize = min / 3
        previewDownloadPb.requestLayout()
        previewDownloadIv.visibility = View.GONE
        previewDownloadPb.visibility = View.VISIBLE
    }

    fun stopPreviewDownload() {
        previewDownloadIv.visibility = View.VISIBLE
        previewDownloadPb.visibility = View.GONE
    }

    /**
     * Posted so that width and height are normally measured before the download icon is sized from
     * them.
     */
    fun setData(filePath: String, name: String, drawable: Drawable? = null, isPreviewMode: Boolean = false) {
        post {
            val file = File(filePath)
            // In preview mode with a local file, the cover loads and the video container replaces
            // the overlay. Both branches set the container visibilities explicitly.
            if (isPreviewMode) {
                if (file.exists()) {
                    videoContainerLayout.visibility = View.VISIBLE
                    previewContainerLayout.visibility = View.GONE
                    Glide.with(context)
                        .load(file)
                        .transition(DrawableTransitionOptions.withCrossFade(400))
                        .into(coverIv)
                } else {
                    // With a missing file in preview mode, the video content is hidden and the
                    // overlay shows a download icon a third of the shorter side.
                    videoContainerLayout.visibility = View.GONE
                    previewContainerLayout.visibility = View.VISIBLE

                    val min = Math.min(width, height)
                    previewDownloadIv.layoutParams.apply {
                        width = min / 3
                        height = min / 3
                    }.also {
                        previewDownloadIv.layoutParams = it
                    }
                    previewDownloadIv.setImageResource(R.drawable.ic_editor_preview_video_download)
                    previewDownloadIv.visibility = View.VISIBLE
                    previewDownloadPb.visibility = View.GONE

                }
            } else {
                videoContainerLayout.visibility = View.VISIBLE
                previewContainerLayout.visibility = View.GONE

                // A drawable from the caller becomes the cover. Otherwise Glide loads the file
                // only if it exists, so a missing file leaves the cover unchanged.
                if(drawable==null){
                    if (file.exists()) {
                        Glide.with(context)
                            .load(file)
                            .transition(DrawableTransitionOptions.withCrossFade(400))
                            .into(coverIv)
                    }
                }else{
                    coverIv.setImageDrawable(drawable)
                }

            }
            // The duration is read and formatted in every branch, including when the file is
            // missing.
            val duration = MediaUtils.getDuration(filePath)
            durationTv.text = formatMediaTime(duration)
        }
    }

    /**
     * Returns whatever coverIv currently shows, whether it came from Glide or from the caller.
     */
    fun getDrawable(): Drawable {
        return coverIv.drawable
    }

    /**
     * Download state lives only in the indicator's visibility, which start and stop toggle.
     */
    fun isPreviewDownloading(): Boolean {
        return previewDownloadPb.visibility == View.VISIBLE
    }
}
