/*
 * A card view that re-resolves its background color through SkinResourcesManager whenever the skin
 * changes. It keeps the color resource id read from the cardBackgroundColor attribute at
 * construction. It applies that id once in the init block and again on each applySkin call, so a
 * new skin's color replaces the old one.
 */
package com.fenvaro.tools.skin.cardview.core

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.R
import com.fenvaro.tools.skin.cardview.widget.CoSkinCardView
import com.fenvaro.tools.skin.core.helper.SkinHelper
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.skin.core.widget.SkinSupportable

class SkinCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.cardViewStyle
) : CoSkinCardView(context, attrs, defStyleAttr), SkinSupportable {

    /**
     * Parsed on first access, from the constructor's attrs and default style attribute.
     */
    override val skinnable by lazy { SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr) }

    private var mCardBackgroundColorResId = 0

    init {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.CardView,
            defStyleAttr,
            R.style.CardView
        )
        // A value of 0 means no resource id was given, and applyCardBackgroundColor then leaves
        // the color unchanged.
        mCardBackgroundColorResId =
            array.getResourceId(R.styleable.CardView_cardBackgroundColor, 0)
        array.recycle()

        applyCardBackgroundColor()
    }

    override fun applySkin() {
        applyCardBackgroundColor()
    }

    /**
     * The value is stored as the tracked resource id only when SkinHelper accepts it as valid, so
     * later skin changes re-resolve it.
     */
    override fun applyCardBackgroundColor(backgroundColor: Int) {
        if (SkinHelper.checkResourceIdValid(backgroundColor)) mCardBackgroundColorResId = backgroundColor
        super.applyCardBackgroundColor(backgroundColor)
    }

    private fun applyCardBackgroundColor() {
        if (SkinHelper.checkResourceIdValid(mCardBackgroundColorResId)) {
            setCardBackgroundColor(SkinResourcesManager.getColor(context, mCardBackgroundColorResId))
        }
    }
}
