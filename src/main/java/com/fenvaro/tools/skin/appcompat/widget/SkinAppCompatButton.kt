/*
 * Adds skin support to AppCompatButton by handing text and background skinning to two helpers.
 * Each helper reads its attributes once in the constructor and reapplies them whenever applySkin
 * runs.
 */
package com.fenvaro.tools.skin.appcompat.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatButton
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.android.helper.SkinTextHelper
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

open class SkinAppCompatButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr), SkinSupportable {

    private val skinTextHelper by lazy { SkinTextHelper(this) }

    private val backgroundHelper by lazy { SkinBackgroundHelper(this) }

    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    /**
     * The helper properties are declared above this block so their lazy delegates exist before
     * init uses them; moving init higher would touch an uninitialised delegate.
     */
    init {
        skinTextHelper.loadFromAttributes(attrs, defStyleAttr)
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
        // The helper receives the same id after super has applied it, so backgrounds set from code
        // reach it as well as those from XML.
        backgroundHelper.setBackgroundResource(resid)
    }

    override fun applySkin() {
        skinTextHelper.applySkin()
        backgroundHelper.applySkin()
    }

}
