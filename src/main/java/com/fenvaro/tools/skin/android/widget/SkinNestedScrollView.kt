/*
 * A NestedScrollView whose background is reloaded from the active skin on each applySkin call,
 * through a SkinBackgroundHelper filled from the inflation attributes at construction. Unlike the
 * other widgets, defStyleAttr defaults to the nestedScrollViewStyle theme attribute. The one- and
 * two-argument constructors made by JvmOverloads therefore pass that style both to
 * NestedScrollView and to the lazy skinnable parse.
 */
package com.fenvaro.tools.skin.android.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.R
import androidx.core.widget.NestedScrollView
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

class SkinNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.nestedScrollViewStyle
) : NestedScrollView(context, attrs, defStyleAttr), SkinSupportable {

    override val skinnable : Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    private val backgroundTintHelper by lazy {
        SkinBackgroundHelper(this)
    }

    init {
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun applySkin() {
        backgroundTintHelper.applySkin()
    }
}
