/*
 * A HorizontalScrollView that reapplies its skinned background through a SkinBackgroundHelper. The
 * helper is created lazily on first use. It reads the android:background id from the attributes
 * during construction and loads that drawable again on every applySkin call. skinnable is parsed
 * only when it is first read.
 */
package com.fenvaro.tools.skin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

open class SkinHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), SkinSupportable {
    override val skinnable : Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    private val backgroundTintHelper by lazy {
        SkinBackgroundHelper(this)
    }

    /**
     * This first use creates the helper after the superclass constructor has finished, so the
     * helper gets a fully built view.
     */
    init {
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun applySkin() {
        backgroundTintHelper.applySkin()
    }
}
