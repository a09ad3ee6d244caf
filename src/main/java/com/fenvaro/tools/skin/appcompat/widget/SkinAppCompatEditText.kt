/*
 * Wraps AppCompatEditText so that two helpers skin its text and background, each loading its
 * attributes from the constructor arguments and reapplying them on applySkin.
 */
package com.fenvaro.tools.skin.appcompat.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.android.helper.SkinTextHelper
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

open class SkinAppCompatEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr), SkinSupportable {

    private val skinTextHelper by lazy { SkinTextHelper(this) }

    private val backgroundTintHelper by lazy { SkinBackgroundHelper(this) }

    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    /**
     * Both helpers load here whether or not skinnable is true, because this class only exposes the
     * flag and never reads it itself.
     */
    init {
        skinTextHelper.loadFromAttributes(attrs, defStyleAttr)
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun applySkin() {
        skinTextHelper.applySkin()
        backgroundTintHelper.applySkin()
    }

}
