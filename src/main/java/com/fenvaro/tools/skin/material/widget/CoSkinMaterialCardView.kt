/*
 * Adds a stored ripple color resource id to MaterialCardView, plus a method that applies it only
 * when the id passes SkinHelper.checkResourceIdValid.
 */
package com.fenvaro.tools.skin.material.widget

import android.content.Context
import android.util.AttributeSet

import com.fenvaro.tools.skin.core.config.SkinConfig
import com.fenvaro.tools.skin.core.helper.SkinHelper
import com.google.android.material.R
import com.google.android.material.card.MaterialCardView

open class CoSkinMaterialCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.materialCardViewStyle)
    : MaterialCardView(context, attrs, defStyleAttr) {
    /**
     * Starts at SkinConfig.RIPPLE_COLOR and can be reassigned.
     */
    var mCardRippleColorResId = SkinConfig.RIPPLE_COLOR

    /**
     * With no argument, the call falls back to the current value of mCardRippleColorResId.
     */
    open fun applyCardRippleColor(cardRippleColor: Int = mCardRippleColorResId) {
        if (SkinHelper.checkResourceIdValid(cardRippleColor)) {
            setRippleColorResource(cardRippleColor)
        }
    }
}
