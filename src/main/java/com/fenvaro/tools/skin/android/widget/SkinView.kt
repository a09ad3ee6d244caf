/*
 * A plain View that follows the skin only when skinnable, parsed from its attributes, is true;
 * otherwise it behaves like an ordinary View. Background changes made through
 * setBackgroundResource are recorded, so later skin switches reload the new resource instead of
 * the inflated one.
 */
package com.fenvaro.tools.skin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

class SkinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), SkinSupportable {

    override val skinnable : Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    private val backgroundTintHelper by lazy {
        SkinBackgroundHelper(this)
    }

    init {
        // Reading skinnable here forces the lazy parse during construction. A non-skinnable view
        // never creates the helper.
        if (skinnable){
            backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
        }
    }

    override fun setBackgroundResource(resId: Int) {
        // The framework call runs first, so the background is set even with skinning off. A
        // skinnable view then gets the skin's drawable for the same id set over it.
        super.setBackgroundResource(resId)
        if (!skinnable) return
        backgroundTintHelper.setBackgroundResource(resId)
    }

    override fun applySkin() {
        if (!skinnable) return
        backgroundTintHelper.applySkin()
    }
}
