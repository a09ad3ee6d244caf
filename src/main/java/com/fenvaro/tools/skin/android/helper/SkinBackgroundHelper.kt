/*
 * Keeps the resource id of a view's background and loads the drawable again through the skin
 * drawable lookup on every applySkin call. loadFromAttributes reads the id once from the inflation
 * attributes and applies it, and setBackgroundResource replaces it later. The stored id, not the
 * drawable, is what carries over from one skin to the next.
 */
package com.fenvaro.tools.skin.android.helper

import android.util.AttributeSet
import android.view.View
import com.fenvaro.tools.skin.android.resource.SkinCompatVectorResources
import com.fenvaro.tools.skin.core.R
import com.fenvaro.tools.skin.core.helper.SkinHelper

class SkinBackgroundHelper constructor(private val view: View) : SkinHelper() {

    /**
     * -1 means no background resource is known, and applySkin then returns without touching the
     * view.
     */
    private var backgroundResId: Int = -1

    override fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = view.context.obtainStyledAttributes(
            attrs,
            R.styleable.SkinViewGroup
        )
        // Without an android:background attribute the id stays -1, so a later skin change leaves
        // the background as it is.
        if (typedArray.hasValue(R.styleable.SkinViewGroup_android_background)) {
            backgroundResId = typedArray.getResourceId(
                R.styleable.SkinViewGroup_android_background,
                -1
            )
        }
        typedArray.recycle()

        applySkin()
    }

    override fun applySkin() {
        if (backgroundResId == -1) {
            return
        }
        val drawableCompat =
            SkinCompatVectorResources.getDrawableCompat(view.context, backgroundResId)
        if (drawableCompat != null) {
            // Setting a background may change the padding, so keep the current one
            val paddingLeft = view.paddingLeft
            val paddingTop = view.paddingTop
            val paddingRight = view.paddingRight
            val paddingBottom = view.paddingBottom
            view.background = drawableCompat
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
    }

    /**
     * Storing the id first means later applySkin calls reload this resource from the current skin.
     */
    fun setBackgroundResource(resId: Int) {
        backgroundResId = resId
        applySkin()
    }
}
