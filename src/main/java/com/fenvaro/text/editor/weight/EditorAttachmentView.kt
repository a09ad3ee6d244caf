/*
 * Builds the rounded card that frames an editor attachment, combining a shared base layout with
 * the subclass layout named by layoutResId. Construction inflates both layouts, styles the card
 * and then calls the initView and initListener hooks. setPreviewMode either lays a download
 * overlay over the content or restores the normal card style. startPreviewDownload and
 * stopPreviewDownload switch that overlay between its download icon and its progress indicator.
 * isPreviewDownloading reads the indicator's visibility as the download state.
 */
package com.fenvaro.text.editor.weight

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.updateLayoutParams
import com.fenvaro.text.editor.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlin.math.min

abstract class EditorAttachmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    @LayoutRes val layoutResId: Int
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * Set only by setPreviewMode(true), which inflates the overlay on its first such call; null
     * until then.
     */
    var previewContainerLayout: View? = null
    /**
     * Assigned inside a posted callback, so it stays null until the overlay has been laid out
     * once.
     */
    var previewDownloadIv: AppCompatImageView? = null
    var previewDownloadPb: CircularProgressIndicator? = null

    private val defaultCardColor by lazy { Color.parseColor("#F8F8F8") }


    init {
        init()
    }

    /**
     * Selection shows as a red stroke, and deselection restores the card color. While preview mode
     * has set the stroke width to 0, the color change is not visible.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setStrokeColor(ColorStateList.valueOf(if (selected) Color.RED else defaultCardColor))
    }


    /**
     * Runs during base-class construction, so subclass hooks run before the subclass constructor
     * body.
     */
    private fun init() {
        // The shared layout is attached first. The subclass content is added after it, so it draws
        // on top.
        LayoutInflater.from(context).inflate(R.layout.editor_span_layout, this, true)
        // 配置 MaterialCardView 属性
        rippleColor =
            ColorStateList.valueOf(Color.TRANSPARENT) // 设置水波纹颜色为透明


        // Uses the system display metrics to convert 2dp to pixels, truncating to whole pixels.
        strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            Resources.getSystem().displayMetrics
        ).toInt()  // 设置边框宽度为2dp
        setStrokeColor(ColorStateList.valueOf(defaultCardColor))  // 设置边框颜色
        setCardBackgroundColor(defaultCardColor) // 设置 CardView 背景色
        cardElevation = 0f  // 设置阴影高度为0，以消除默认阴影
        radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10f,
            Resources.getSystem().displayMetrics
        )
        addView(
            LayoutInflater.from(context).inflate(layoutResId, null, false)
        )
        initView()
        initListener()
    }


    /**
     * Hook called after both layouts are inflated. Subclasses look up their child views here.
     */
    open fun initView() {}

    open fun initListener() {}

    /**
     * Sizes the indicator to a third of the card's shorter side. For example, a 300x240 card gives
     * an 80px indicator. Before layout, width and height are 0, so the size is 0.
     */
    fun startPreviewDownload() {
        val size = min(width, height)
        previewDownloadPb?.apply {
            setIndicatorSize(size / 3)
            requestLayout()
        }
        previewDownloadIv?.visibility = GONE
        previewDownloadPb?.visibility = VISIBLE
    }

    fun stopPreviewDownload() {
        previewDownloadIv?.visibility = VISIBLE
        previewDownloadPb?.visibility = GONE
    }

    /**
     * The preview branch replaces the border with an overlay. The other branch hides any overlay
     * and reapplies the same style as init.
     */
    fun setPreviewMode(isPreview: Boolean) {
        if (isPreview) {
            strokeWidth = 0
            previewContainerLayout = previewContainerLayout ?: LayoutInflater.from(context)
                .inflate(R.layout.editor_attachment_preview, null, false).also {
                    addView(it, layoutParams)
                    it.findViewById<View>(R.id.preview_download_pb).visibility = GONE
                }
            previewContainerLayout?.visibility = VISIBLE
            // Posting defers the work until after layout, when width and height are real. The icon
            // is then sized like the indicator, at a third of the shorter side.
            previewContainerLayout?.post {
                val size = min(width, height)
                previewDownloadIv = previewContainerLayout!!.findViewById<AppCompatImageView>(
                    R.id.preview_download_iv
                ).apply {
                        updateLayoutParams {
                            height = size / 3
                            width = size / 3
                        }
                        setImageResource(R.drawable.ic_editor_preview_attachment_download)
                        visibility = if (isPreviewDownloading()) GONE else VISIBLE
                    }
            }
            previewDownloadPb =
                previewContainerLayout?.findViewById(R.id.preview_download_pb)
        } else {
            previewContainerLayout?.visibility = GONE
            rippleColor =
                ColorStateList.valueOf(Color.TRANSPARENT) // 设置水波纹颜色为透明
            strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                Resources.getSystem().displayMetrics
            ).toInt()  // 设置边框宽度为2dp
            setStrokeColor(ColorStateList.valueOf(defaultCardColor))  // 设置边框颜色
            setCardBackgroundColor(defaultCardColor) // 设置 CardView 背景色
            cardElevation = 0f  // 设置阴影高度为0，以消除默认阴影
            radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                Resources.getSystem().displayMetrics
            )
        }
    }

    /**
     * Returns false when no overlay exists, because previewDownloadPb is then null.
     */
    fun isPreviewDownloading(): Boolean {
        return previewDownloadPb?.visibility == VISIBLE
    }

}
