/*
 * A text view whose background and text colour follow the current skin. Construction reads the
 * background through the helper and reads the android:textColor resource id from the layout.
 * applySkin reapplies the background, then the recorded text colour id. That id also changes
 * whenever applyTextColor is called later.
 */
package com.fenvaro.tools.skin.compat.core

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView
import com.fenvaro.tools.skin.core.R
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.skin.core.widget.SkinSupportable

open class SkinCompatTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : CoSkinCompatTextView(context, attrs, defStyleAttr), SkinSupportable {

    private val backgroundHelper = SkinBackgroundHelper(this)

    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    init {
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
        val a = context.obtainStyledAttributes(attrs, R.styleable.SkinView, defStyleAttr, 0)
        // A literal colour rather than a resource reference yields 0 here, which applyTextColor
        // records but does not apply.
        val textColor = a.getResourceId(R.styleable.SkinView_android_textColor, 0)
        a.recycle()
        applyTextColor(textColor)
    }

    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        backgroundHelper.setBackgroundResource(resId)
    }

    override fun applySkin() {
        backgroundHelper.applySkin()
        applyTextColor(textColorResId)
    }
}
