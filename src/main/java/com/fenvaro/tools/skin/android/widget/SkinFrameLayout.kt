/*
 * An open FrameLayout whose background follows the active skin. A SkinBackgroundHelper reads the
 * background from the inflation attributes during construction and reapplies it on each applySkin
 * call. skinnable is parsed lazily from the same attributes the first time it is read.
 */
package com.fenvaro.tools.skin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

open class SkinFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SkinSupportable{

    override val skinnable : Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    private val backgroundHelper by lazy {
        SkinBackgroundHelper(this)
    }

    init {
        // Initializers run after FrameLayout's constructor, so the view and its padding already
        // exist when the helper applies the background.
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun applySkin() {
        backgroundHelper.applySkin()
    }
}
