/*
 * Skins an AppCompatImageView's background, srcCompat drawable and tint. The two resource ids are
 * read once from the AppCompatImageView styleable, with -1 meaning the attribute was absent. Each
 * apply function resolves its id through SkinResourcesManager and sets the result on the view.
 */
package com.fenvaro.tools.skin.appcompat.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatImageView
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

@SuppressLint("CustomViewStyleable", "PrivateResource")
class SkinAppCompatImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), SkinSupportable {

    private val backgroundHelper: SkinBackgroundHelper by lazy { SkinBackgroundHelper(this) }

    /**
     * -1 is the sentinel for both ids, so a layout without a tint attribute keeps tintResId at -1
     * and applyTint does nothing.
     */
    private var srcCompatResId = -1
    private var tintResId = -1

    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    init {
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppCompatImageView)
        if (typedArray.hasValue(R.styleable.AppCompatImageView_srcCompat)) {
            srcCompatResId = typedArray.getResourceId(R.styleable.AppCompatImageView_srcCompat, -1)
        }
        if (typedArray.hasValue(R.styleable.AppCompatImageView_tint)) {
            tintResId = typedArray.getResourceId(R.styleable.AppCompatImageView_tint, -1)
        }
        typedArray.recycle()
        // At construction the drawable and tint are replaced only when the view is skinnable,
        // while applySkin below applies them without that check.
        if (skinnable) {
            applyScrCompat()
            applyTint()
        }
    }

    override fun applySkin() {
        backgroundHelper.applySkin()
        applyScrCompat()
        applyTint()
    }

    fun applyScrCompat() {
        if (srcCompatResId != -1) {
            val drawable = SkinResourcesManager.getDrawable(context, srcCompatResId)
            // A null lookup result leaves the current image in place instead of clearing it.
            if (drawable != null) {
                setImageDrawable(drawable)
            }
        }
    }

    fun applyTint() {
        if (tintResId != -1) {
            // The color is wrapped as a single-color list, so the same tint is used in every view
            // state.
            imageTintList = ColorStateList.valueOf(
                SkinResourcesManager.getColor(context, tintResId)
            )
        }
    }

}
