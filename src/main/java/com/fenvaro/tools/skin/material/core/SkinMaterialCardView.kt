/*
 * Material card view whose background, card background color and ripple color follow the current
 * skin. The ids for cardBackgroundColor and rippleColor are captured in init and applied there.
 * applySkin re-applies them together with the background helper. setBackgroundResource forwards
 * new background ids to the helper, so later skin switches include them.
 */
package com.fenvaro.tools.skin.material.core

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.core.helper.SkinHelper
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.skin.core.widget.SkinSupportable
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView
import com.google.android.material.R

/**
 * [CardView]
 */
open class SkinMaterialCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialCardViewStyle
) :
    CoSkinMaterialCardView(context, attrs, defStyleAttr), SkinSupportable {
    /**
     * Lazy, so the helper is created on its first use, which is the loadFromAttributes call in
     * init.
     */
    private val mBackgroundTintHelper: SkinBackgroundHelper by lazy {
        SkinBackgroundHelper(this)
    }

    @get:Override
    override val skinnable: Boolean by lazy {
        // Evaluated once, on first read, from the constructor's attributes and defStyleAttr.
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }
    private var mCardBackgroundColorResId: Int
    private var mRippleColorResId: Int

    init {
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
        // 获取自定义属性 -> 背景颜色
        // app:cardBackgroundColor
        val cta = context.obtainStyledAttributes(attrs, R.styleable.CardView)
        // The attributes are read without defStyleAttr, so values set only in the
        // materialCardViewStyle default style are not picked up here; a missing value gives 0.
        mCardBackgroundColorResId =
            cta.getResourceId(R.styleable.CardView_cardBackgroundColor, 0)
        cta.recycle()

        // 获取自定义属性 -> 水波纹颜色
        // app:rippleColor
        val cta2 = context.obtainStyledAttributes(attrs, R.styleable.MaterialCardView)
        mRippleColorResId = cta2.getResourceId(R.styleable.MaterialCardView_rippleColor, 0)
        cta2.recycle()

        applyCardRippleColor()
        applyCardBackgroundColor()
    }

    override fun applySkin() {
        mBackgroundTintHelper.applySkin()

        applyCardRippleColor()
        applyCardBackgroundColor()
    }

    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        mBackgroundTintHelper.setBackgroundResource(resId)
    }

    fun applyCardRippleColor() {
        if (SkinHelper.checkResourceIdValid(this.mRippleColorResId)) {
            // The resource is resolved to one color and wrapped with valueOf, so any per-state
            // colors it defines collapse into a single color.
            setRippleColor(
                ColorStateList.valueOf(
                    SkinResourcesManager.getColor(
                        context,
                        this.mRippleColorResId
                    )
                )
            )
        }
    }

    private fun applyCardBackgroundColor() {
        if (SkinHelper.checkResourceIdValid(this.mCardBackgroundColorResId)) {
            // Skipped when the id is not valid, which leaves the card's existing background color
            // in place.
            val newColor = SkinResourcesManager.getColor(context, mCardBackgroundColorResId)
            this.setCardBackgroundColor(newColor)
        }
    }
}
