/*
 * Lets a toolbar's background, title color, subtitle color and navigation icon follow the active
 * skin. Construction records the resource ids from the XML attributes and text appearances, then
 * resolves them once. Each later applySkin call resolves the same ids again through
 * SkinResourcesManager and SkinCompatVectorResources. Setters that change the navigation icon or
 * background also update the stored id, so later reskins use the new resource.
 */
package com.fenvaro.tool.skin.material.core

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.compat.res.SkinCompatVectorResources
import com.fenvaro.tool.skin.core.R as CoreR
import com.fenvaro.tools.skin.core.helper.SkinHelper
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tool.skin.core.widget.SkinSupportable
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar
import com.google.android.material.R

class SkinMaterialToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.toolbarStyle)
    : CoSkinMaterialToolbar(context, attrs, defStyleAttr), SkinSupportable {
    /**
     * The helper keeps its own background state, so setBackgroundResource passes each new id on to
     * it for applySkin to use.
     */
    private val mBackgroundTintHelper = SkinBackgroundHelper(this)
    /**
     * Lazy, so the constructor's attrs and defStyleAttr are parsed only the first time skinnable
     * is read.
     */
    override val skinnable by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }
    /**
     * Each id stays 0 when its attribute is absent; the apply methods act only on ids that
     * SkinHelper.checkResourceIdValid accepts.
     */
    private var mNavigationIconResId = 0
    private var mTitleTextColorResId = 0
    private var mSubtitleTextColorResId = 0

    init {
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
        // This first pass only reads the icon id and the two text appearance ids; the colors come
        // from the appearances below.
        var ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.Toolbar, defStyleAttr, 0)
        mNavigationIconResId = ta.getResourceId(R.styleable.Toolbar_navigationIcon, 0)
        val titleTextAppearance = ta.getResourceId(R.styleable.Toolbar_titleTextAppearance, 0)
        val subTitleTextAppearance = ta.getResourceId(R.styleable.Toolbar_subtitleTextAppearance, 0)
        ta.recycle()
        if (titleTextAppearance != 0) {
            ta = context.obtainStyledAttributes(titleTextAppearance, CoreR.styleable.SkinTextAppearance)
            mTitleTextColorResId = ta.getResourceId(CoreR.styleable.SkinTextAppearance_android_textColor, 0)
            ta.recycle()
        }
        if (subTitleTextAppearance != 0) {
            ta = context.obtainStyledAttributes(subTitleTextAppearance, CoreR.styleable.SkinTextAppearance)
            mSubtitleTextColorResId = ta.getResourceId(CoreR.styleable.SkinTextAppearance_android_textColor, 0)
            ta.recycle()
        }
        // Explicit title/subtitle colors take precedence over the text appearances
        ta = context.obtainStyledAttributes(attrs, R.styleable.Toolbar, defStyleAttr, 0)
        // hasValue stops an unset titleTextColor from replacing the appearance's color with 0;
        // when it is set, it wins over the appearance.
        if (ta.hasValue(R.styleable.Toolbar_titleTextColor)) {
            mTitleTextColorResId = ta.getResourceId(R.styleable.Toolbar_titleTextColor, 0)
        }
        if (ta.hasValue(R.styleable.Toolbar_subtitleTextColor)) {
            mSubtitleTextColorResId = ta.getResourceId(R.styleable.Toolbar_subtitleTextColor, 0)
        }
        ta.recycle()
        // Resolving right away makes the first drawing use skinned values instead of the raw XML
        // ones.
        applyTitleTextColor()
        applySubtitleTextColor()
        applyNavigationIcon()
    }

    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        mBackgroundTintHelper.setBackgroundResource(resId)
    }

    /**
     * applyNavigationIcon calls the Drawable overload of setNavigationIcon, not this Int one, so
     * storing the id and reapplying does not recurse.
     */
    override fun setNavigationIcon(resId: Int) {
        super.setNavigationIcon(resId)
        mNavigationIconResId = resId
        applyNavigationIcon()
    }

    override fun applySkin() {
        mBackgroundTintHelper.applySkin()
        applyTitleTextColor()
        applySubtitleTextColor()
        applyNavigationIcon()
    }

    fun applyTitleTextColor() {
        if (SkinHelper.checkResourceIdValid(mTitleTextColorResId)) {
            // The color is looked up again on every call, so a skin switch followed by applySkin
            // picks up the new value.
            setTitleTextColor(SkinResourcesManager.getColor(context, mTitleTextColorResId))
        }
    }

    fun applySubtitleTextColor() {
        if (SkinHelper.checkResourceIdValid(mSubtitleTextColorResId)) {
            setSubtitleTextColor(SkinResourcesManager.getColor(context, mSubtitleTextColorResId))
        }
    }

    fun applyNavigationIcon() {
        if (SkinHelper.checkResourceIdValid(mNavigationIconResId)) {
            setNavigationIcon(SkinCompatVectorResources.getDrawableCompat(context, mNavigationIconResId))
        }
    }
}
