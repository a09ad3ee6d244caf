/*
 * A navigation view whose background, item icon tint and item text colour follow the skin.
 * Construction reads the background through the helper and the two item colour resource ids from
 * the NavigationView attributes, then applies them. applySkin repeats the same three steps with
 * the stored ids.
 */
package com.fenvaro.tools.skin.material.core

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.core.helper.SkinHelper
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.skin.core.widget.SkinSupportable
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialNavigationView
import com.google.android.material.R

/**
 * [com.google.android.material.navigation.NavigationView]
 */
@SuppressLint("PrivateResource")
class SkinMaterialNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.navigationViewStyle
) : CoSkinMaterialNavigationView(context, attrs, defStyleAttr), SkinSupportable {

    private val mBackgroundTintHelper = SkinBackgroundHelper(this)

    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    private var mItemIconTintResId: Int = 0
    private var mItemTextColorResId: Int = 0

    init {
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
        val a = context.obtainStyledAttributes(attrs, R.styleable.NavigationView, defStyleAttr, 0)
        // getResourceId yields 0 for a literal colour or an absent attribute, and the apply
        // methods then leave the view's own value alone.
        mItemIconTintResId = a.getResourceId(R.styleable.NavigationView_itemIconTint, 0)
        mItemTextColorResId = a.getResourceId(R.styleable.NavigationView_itemTextColor, 0)
        a.recycle()
        // These run after the superclass constructor, so the skin lookups replace what
        // NavigationView set from the same attributes.
        applyItemIconTint()
        applyItemTextColor()
    }

    override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
        mBackgroundTintHelper.setBackgroundResource(resid)
    }

    override fun applySkin() {
        mBackgroundTintHelper.applySkin()
        applyItemIconTint()
        applyItemTextColor()
    }

    private fun applyItemIconTint() {
        // Only ids in the app package range are looked up; any other id keeps the current tint.
        if (SkinHelper.checkResourceIdValid(mItemIconTintResId)) {
            itemIconTintList = SkinResourcesManager.getColorStateList(context, mItemIconTintResId)
        }
    }

    private fun applyItemTextColor() {
        if (SkinHelper.checkResourceIdValid(mItemTextColorResId)) {
            itemTextColor = SkinResourcesManager.getColorStateList(context, mItemTextColorResId)
        }
    }
}
