/*
 * A material card view whose background tint, card background color and ripple color go through
 * the skin resource layer, so they can be reapplied when the skin changes. Construction reads the
 * card background color resource ID from the CardView styleable and applies the colors once.
 * applySkin repeats those steps together with the background helper's own, so the stored ID is
 * looked up again against the current skin.
 */
package com.fenvaro.tool.skin.material.core

import android.content.Context
import android.util.AttributeSet

import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.core.helper.SkinHelper
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tool.skin.core.widget.SkinSupportable
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView

open class SkinMaterialCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.materialCardViewStyle,
) : CoSkinMaterialCardView(context,attrs,defStyleAttr),SkinSupportable {
    /**
     * Holds a resource ID, not a resolved color, so applySkin can look it up again.
     */
    protected var mCardBackgroundColorResId:Int
    private val mBackgroundTintHelper: SkinBackgroundHelper by lazy {
        SkinBackgroundHelper(this)
    }

    /**
     * Lazy, so the attributes are parsed on first read, using the constructor's attrs and
     * defStyleAttr.
     */
    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context,attrs,defStyleAttr)
    }

    init {
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
        val a = context.obtainStyledAttributes(
            attrs,
            com.google.android.material.R.styleable.CardView, defStyleAttr,
            androidx.cardview.R.style.CardView
        )
        // Falls back to 0 when the layout and style leave the attribute unset.
        mCardBackgroundColorResId = a.getResourceId(
           com.google.android.material.R.styleable.CardView_cardBackgroundColor,
            0
        )
        // The TypedArray is released before the colors are applied, because nothing reads it
        // afterwards.
        a.recycle()
        applyCardBackgroundColor()
        applyCardRippleColor()
    }
    override fun applySkin() {
        mBackgroundTintHelper.applySkin()
        applyCardBackgroundColor()
        applyCardRippleColor()
    }

    /**
     * Passes the new resource ID to the tint helper as well as to the superclass.
     */
    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        mBackgroundTintHelper.setBackgroundResource(resId)
    }

    /**
     * The value is treated as a color resource ID and applied only if SkinHelper accepts it.
     */
    override fun applyCardRippleColor(cardRippleColor: Int) {
        if(SkinHelper.checkResourceIdValid(cardRippleColor)){
            setRippleColorResource(cardRippleColor)
        }
    }

    /**
     * Resolves the stored ID through SkinResourcesManager.getColor and sets the result, or does
     * nothing when SkinHelper rejects the ID.
     */
    private fun applyCardBackgroundColor(){
        if(SkinHelper.checkResourceIdValid(mCardBackgroundColorResId)){
            setCardBackgroundColor(SkinResourcesManager.getColor(context,mCardBackgroundColorResId))
        }
    }

}
