/*
 * An image view that keeps the resource ids of its background, image and tint and reapplies them
 * on applySkin. init reads srcCompat, falling back to android:src, together with the tint, and
 * applies both at once. setBackgroundResource and setImageResource pass each new id on, so later
 * skin changes use it.
 */
package com.fenvaro.tools.skin.compat.core

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R
import androidx.core.widget.ImageViewCompat
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView
import com.fenvaro.tools.skin.core.helper.SkinHelper
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.skin.core.widget.SkinSupportable

@SuppressLint("PrivateResource")
class SkinCompatImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoSkinCompatImageView(context, attrs, defStyleAttr), SkinSupportable {

    private val backgroundHelper = SkinBackgroundHelper(this)
    private var tintResId = 0

    /**
     * Parsed from the constructor's attributes once, on first access.
     */
    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    init {
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
        val a = context.obtainStyledAttributes(attrs, R.styleable.AppCompatImageView, defStyleAttr, 0)
        val srcCompat = a.getResourceId(R.styleable.AppCompatImageView_srcCompat, 0)
        // srcCompat wins when both are set; for example, with srcCompat unset and android:src set,
        // android:src is used, and with neither set src is 0.
        val src = if (srcCompat != 0) srcCompat else a.getResourceId(R.styleable.AppCompatImageView_android_src, 0)
        tintResId = a.getResourceId(R.styleable.AppCompatImageView_tint, 0)
        a.recycle()
        applyImageResource(src)
        applyTint()
    }

    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        backgroundHelper.setBackgroundResource(resId)
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        applyImageResource(resId)
    }

    override fun applySkin() {
        backgroundHelper.applySkin()
        applyImageResource(imageResId)
        applyColorFilter(colorFilterResId)
        applyTint()
    }

    private fun applyTint() {
        if (SkinHelper.checkResourceIdValid(tintResId)) {
            // In both init and applySkin the tint is applied after the image.
            ImageViewCompat.setImageTintList(this, SkinResourcesManager.getColorStateList(context, tintResId))
        }
    }
}
