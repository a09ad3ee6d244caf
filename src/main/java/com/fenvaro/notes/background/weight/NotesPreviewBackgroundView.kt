/*
 * Shows a background's preview image in a square image view. The image is loaded asynchronously
 * through Coil's shared image loader, with a crossfade and corners rounded by 7 dp.
 * setPreviewBackground picks the source: bundled assets for local backgrounds, or else a file in
 * the notes background directory through loadCloudBackgroundPreView. Each call enqueues a new
 * request that targets this view.
 */
package com.fenvaro.notes.background.weight

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.fenvaro.notes.background.NotesBackground
import com.fenvaro.notes.background.model.NotesBackgroundItem
import java.io.File

class NotesPreviewBackgroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * 加载云端笔记背景图片
     */
    fun loadCloudBackgroundPreView(notesBackgroundItem: NotesBackgroundItem) {
        // The cloud preview is read from the local background directory, so the file must already
        // be stored there; for example, previewSourceUrl "a.png" resolves to the directory path
        // followed by "/a.png".
        val filePath =
            NotesBackground.getNotesBackgroundDirectoryPath() + File.separator + notesBackgroundItem.previewSourceUrl
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(filePath).target(this).apply {
                crossfade(true)
                transformations(
                    RoundedCornersTransformation(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            7f,
                            Resources.getSystem().displayMetrics
                        )
                    )
                )
            }.build()
        imageLoader.enqueue(request)
    }


    fun setPreviewBackground(notesBackgroundItem: NotesBackgroundItem) {
        // tableId alone decides the source; the android_asset URI lets Coil read the preview
        // straight from the app's bundled assets folder.
        if (NotesBackground.isLocalBackground(notesBackgroundItem.tableId)) {
            val filePath =
                "file:///android_asset/notes_background/" + notesBackgroundItem.previewSourceUrl
            val imageLoader = Coil.imageLoader(context)
            val request = ImageRequest.Builder(context)
                .data(filePath).target(this).apply {
                    crossfade(true)
                    transformations(
                        RoundedCornersTransformation(
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                7f,
                                Resources.getSystem().displayMetrics
                            )
                        )
                    )
                }.build()
            imageLoader.enqueue(request)
        } else {
            loadCloudBackgroundPreView(notesBackgroundItem)
        }
    }


    // Square view: height follows the measured width
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With a zero minimum, getDefaultSize returns the spec size for AT_MOST and EXACTLY, and 0
        // for UNSPECIFIED.
        val width =
            getDefaultSize(0, widthMeasureSpec)
        val height =
            getDefaultSize(0, heightMeasureSpec)
        // This provisional measurement sets measuredWidth, which the next call reads to build an
        // exact height spec; the super call then measures again with that fixed height.
        setMeasuredDimension(width, height)
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
        )
    }
}
