/*
 * A Toolbar that remembers the resource ids behind its navigation icon and its title and subtitle
 * colors, and resolves them again through the skin resource manager whenever applySkin runs. The
 * init block reads these ids from XML and theme attributes, then applies them once. The setters
 * override keeps the stored ids current, so a later skin change repaints them. Background tinting
 * is handed off to the shared background helper.
 */
package com.fenvaro.tools.skin.material.core

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.compat.res.SkinCompatVectorResources
import com.fenvaro.tools.skin.core.helper.SkinHelper
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.skin.core.widget.SkinSupportable
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar
import com.google.android.material.R

class SkinMaterialToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.toolbarStyle
) : CoSkinMaterialToolbar(context, attrs, defStyleAttr), SkinSupportable {

    /**
     * Parsed lazily, so skinnable is worked out on first read rather than during construction.
     */
    private val skinnableDelegate =
        lazy { SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr) }

    override val skinnable: Boolean by skinnableDelegate

    val mBackgroundTintHelper: SkinBackgroundHelper = SkinBackgroundHelper(this)
    /**
     * Zero means no id was found in the attributes.
     */
    private var mNavigationIconResId: Int = 0
    private var mTitleTextColorResId: Int = 0
    private var mSubtitleTextColorResId: Int = 0

    init {
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)

        val a2 = context.obtainStyledAttributes(attrs, R.styleable.Toolbar, defStyleAttr, 0)
        mNavigationIconResId = a2.getResourceId(R.styleable.Toolbar_navigationIcon, 0)

        //get title/subtitle textAppearance value
        val titleTextAppearance = a2.getResourceId(R.styleable.Toolbar_titleTextAppearance, 0)
        val subtitleTextAppearance = a2.getResourceId(R.styleable.Toolbar_subtitleTextAppearance, 0)
        a2.recycle()
        // The title color first comes from the android:textColor of the title text appearance.
        if (titleTextAppearance != 0) {
            val titleA = context.obtainStyledAttributes(
                titleTextAppearance,
                com.fenvaro.tools.skin.core.R.styleable.SkinTextAppearance
            )
            mTitleTextColorResId =
                titleA.getResourceId(com.fenvaro.tools.skin.core.R.styleable.SkinTextAppearance_android_textColor, 0)
            titleA.recycle()
        }
        if (subtitleTextAppearance != 0) {
            val subtitleA = context.obtainStyledAttributes(
                subtitleTextAppearance,
                com.fenvaro.tools.skin.core.R.styleable.SkinTextAppearance
            )
            mSubtitleTextColorResId =
                subtitleA.getResourceId(com.fenvaro.tools.skin.core.R.styleable.SkinTextAppearance_android_textColor, 0)
            subtitleA.recycle()
        }

        //Toolbar titleTextColor supersede it.
        val a3 = context.obtainStyledAttributes(attrs, R.styleable.Toolbar, defStyleAttr, 0)
        if (a3.hasValue(R.styleable.Toolbar_titleTextColor)) {
            mTitleTextColorResId = a3.getResourceId(R.styleable.Toolbar_titleTextColor, 0)
        }
        if (a3.hasValue(R.styleable.Toolbar_subtitleTextColor)) {
            mSubtitleTextColorResId = a3.getResourceId(R.styleable.Toolbar_subtitleTextColor, 0)
        }
        a3.recycle()
        // These run only after every id is settled, so the first paint already uses the current
        // skin.
        applyTitleTextColor()
        applySubtitleTextColor()
        applyNavigationIcon()
    }

    override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
        // The helper records the id after the platform call, so applySkin can re-skin this
        // background later.
        mBackgroundTintHelper.setBackgroundResource(resid)
    }

    override fun setNavigationIcon(resId: Int) {
        super.setNavigationIcon(resId)
        // The super call sets the plain icon first. The stored id then lets applyNavigationIcon,
        // and every later applySkin, swap in the skin-resolved drawable.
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
            // The color is looked up again on each call, so a skin switch followed by applySkin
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
            navigationIcon =
                SkinCompatVectorResources.getDrawableCompat(context, mNavigationIconResId)
        }
    }

}
