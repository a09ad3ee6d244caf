/*
 * Bottom navigation bar whose item icon tint, item text color and background follow the current
 * skin. Construction reads resource ids from the NavigationBarView attributes once. The init block
 * and applySkin both resolve those ids through SkinResourcesManager, so each skin switch
 * re-resolves the same ids.
 */
package com.fenvaro.tools.skin.material.core

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout

import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.core.helper.SkinHelper
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.skin.core.widget.SkinSupportable
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialBottomNavigationView
import com.google.android.material.R

/**
 * [BottomNavigationView]
 */
class SkinMaterialBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    CoSkinMaterialBottomNavigationView(context, attrs, defStyleAttr), SkinSupportable {

    /**
     * Created as a property initializer, so it exists before the init block below calls it.
     */
    private val mBackgroundTintHelper = SkinBackgroundHelper(this)

    @get:Override
    override val skinnable: Boolean by lazy {
        // Parsed from the constructor attributes on first read, then cached.
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    /**
     * 此控件的自定义属性
     */
    private var mIconTintResId: Int = 0
    private var mTextColorResId: Int = 0
    /**
     * The fallback branches for icon tint and text color run only when this holds a valid id.
     */
    private var mDefaultTintResId: Int = 0

    init {
        mBackgroundTintHelper.loadFromAttributes(attrs, 0)

        // 获取自定义属性 -> Material
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.NavigationBarView, defStyleAttr,
            R.style.Widget_Design_BottomNavigationView
        )
        // 0 is stored when the attribute is not set in the layout or style.
        mIconTintResId = a.getResourceId(R.styleable.NavigationBarView_itemIconTint, 0)
        mTextColorResId = a.getResourceId(R.styleable.NavigationBarView_itemTextColor, 0)
        a.recycle()

        // Applied at the end of construction, so the view starts with skin-resolved colors.
        applyItemIconTintResource()
        applyItemTextColorResource()
    }

    private fun applyItemTextColorResource() {
        // An explicit itemTextColor id wins. Otherwise the derived list is used only when
        // mDefaultTintResId is valid, and if neither holds, the current color is kept.
        if (SkinHelper.checkResourceIdValid(mTextColorResId)) {
            itemTextColor = SkinResourcesManager.getColorStateList(context, mTextColorResId)
        } else if (SkinHelper.checkResourceIdValid(mDefaultTintResId)) {
            itemTextColor = createDefaultColorStateList(android.R.attr.textColorSecondary)
        }
    }

    private fun applyItemIconTintResource() {
        if (SkinHelper.checkResourceIdValid(mIconTintResId)) {
            itemIconTintList = SkinResourcesManager.getColorStateList(context, mIconTintResId)
        } else {
            if (SkinHelper.checkResourceIdValid(mDefaultTintResId)) {
                itemIconTintList = createDefaultColorStateList(android.R.attr.textColorSecondary)
            }
        }
    }

    /**
     * Builds a three-state list. Disabled takes the base list's disabled color, or skinColor when
     * there is none. Checked takes skinColor, and every other state takes defaultColor.
     * EMPTY_STATE_SET matches every state, so it must stay last; a disabled, checked item hits the
     * disabled spec first. Returns null when the theme does not define the attribute.
     */
    private fun createDefaultColorStateList(baseColorThemeAttr: Int): ColorStateList? {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(baseColorThemeAttr, value, true)) {
            return null
        }

        val baseColor: ColorStateList? =
            SkinResourcesManager.getColorStateList(context, value.resourceId)

        val skinColor: Int = SkinResourcesManager.getColor(context, mDefaultTintResId)
        // With no base list, defaultColor equals skinColor, so all three entries are the same
        // color.
        val defaultColor = baseColor?.defaultColor ?: skinColor
        val disabledStateSet = DISABLED_STATE_SET
        val stateList = arrayOf(disabledStateSet, CHECKED_STATE_SET, FrameLayout.EMPTY_STATE_SET)
        val colors: IntArray = intArrayOf(
            baseColor?.getColorForState(
                disabledStateSet,
                defaultColor
            ) ?: skinColor,
            skinColor,
            defaultColor
        )
        return ColorStateList(stateList, colors)
    }

    override fun applySkin() {
        mBackgroundTintHelper.applySkin()

        applyItemIconTintResource()
        applyItemTextColorResource()
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
        /**
         * A negated attribute matches when that state is absent, that is, when the view is not
         * enabled.
         */
        private val DISABLED_STATE_SET = intArrayOf(-android.R.attr.state_enabled)
    }

}
