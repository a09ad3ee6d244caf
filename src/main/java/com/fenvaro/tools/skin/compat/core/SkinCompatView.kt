/*
 * A plain View that takes part in skin switching only through its background. The resource id from
 * the layout or from setBackgroundResource goes to a background helper, and applySkin asks that
 * helper to apply it again. The skinnable attribute is read lazily from the same attributes and
 * style.
 */
package com.fenvaro.tools.skin.compat.core

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatView
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.skin.core.widget.SkinSupportable

class SkinCompatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoSkinCompatView(context, attrs, defStyleAttr), SkinSupportable {

    private val backgroundHelper = SkinBackgroundHelper(this)

    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    init {
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        backgroundHelper.setBackgroundResource(resId)
    }

    override fun applySkin() {
        backgroundHelper.applySkin()
    }
}
