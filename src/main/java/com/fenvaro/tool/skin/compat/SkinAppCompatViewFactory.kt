/*
 * Turns an inflated tag name into a skin-aware view, or null for names it does not handle.
 * onCreateView adapts the context first, then createViewFromSkinCompat matches the tag against a
 * fixed list and builds that view with the adapted context and the original attributes. The
 * context is tint-wrapped when VectorEnabledTintResources calls for it, and otherwise themed from
 * the tag's theme attribute.
 */
package com.fenvaro.tool.skin.compat

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.R
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.TintContextWrapper
import androidx.appcompat.widget.VectorEnabledTintResources
import com.fenvaro.tools.skin.compat.core.SkinCompatButton
import com.fenvaro.tools.skin.compat.core.SkinCompatCheckBox
import com.fenvaro.tools.skin.compat.core.SkinCompatEditText
import com.fenvaro.tools.skin.compat.core.SkinCompatImageView
import com.fenvaro.tools.skin.compat.core.SkinCompatLinearLayout
import com.fenvaro.tools.skin.compat.core.SkinCompatRadioButton
import com.fenvaro.tools.skin.compat.core.SkinCompatScrollView
import com.fenvaro.tools.skin.compat.core.SkinCompatTextView
import com.fenvaro.tools.skin.compat.core.SkinCompatView
import com.fenvaro.tool.skin.core.factory.SkinFactory

class SkinAppCompatViewFactory : SkinFactory {

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // Wrapping runs before any name check, so rejected names still pay for it.
        return createViewFromSkinCompat(wrapContext(context, attrs), name, attrs)
    }

    fun createViewFromSkinCompat(
        context: Context,
        name: String,
        attrs: AttributeSet
    ): View? {
        // Plain tags such as TextView or android.widget.Button return null here without reaching
        // the when.
        if (name.contains("com.fenvaro.tool.skin.compat.widget").not()) return null
        // Matching is exact: a name that holds the package text but is absent from this list falls
        // to else and yields null.
        return when (name) {
            "com.fenvaro.tool.skin.compat.widget.CoSkinCompatScrollView" -> SkinCompatScrollView(context, attrs)
            "com.fenvaro.tool.skin.compat.widget.CoSkinCompatImageView" -> SkinCompatImageView(context, attrs)
            "com.fenvaro.tool.skin.compat.widget.CoSkinCompatButton" -> SkinCompatButton(context, attrs)
            "com.fenvaro.tool.skin.compat.widget.CoSkinCompatLinearLayout" -> SkinCompatLinearLayout(context, attrs)
            "com.fenvaro.tool.skin.compat.widget.CoSkinCompatCheckBox" -> SkinCompatCheckBox(context, attrs)
            "com.fenvaro.tool.skin.compat.widget.CoSkinCompatEditText" -> SkinCompatEditText(context, attrs)
            "com.fenvaro.tool.skin.compat.widget.CoSkinCompatRadioButton" -> SkinCompatRadioButton(context, attrs)
            "com.fenvaro.tool.skin.compat.widget.CoSkinCompatTextView" -> SkinCompatTextView(context, attrs)
            "com.fenvaro.tool.skin.compat.widget.CoSkinCompatView" -> SkinCompatView(context, attrs)
            else -> null
        }
    }

    /**
     * The branches are exclusive, so when tint resources are in use the tag's theme attribute is
     * not applied here; the !! turns a null wrapper into an exception.
     */
    fun wrapContext(context: Context, attrs: AttributeSet): Context = when {
        VectorEnabledTintResources.shouldBeUsed() -> TintContextWrapper.wrap(context)
        else -> themeContext(context, attrs)
    }!!

    fun themeContext(context: Context, attrs: AttributeSet): Context {
        // Reads only the theme attribute, with no default style, and recycles the array once the
        // id is copied out.
        val array = context.obtainStyledAttributes(attrs, R.styleable.View, 0, 0)
        val themeId = array.getResourceId(R.styleable.View_theme, 0)
        array.recycle()
        // Example: a themeId of 0 returns the caller's context unchanged.
        if (themeId != 0) {
            // If the context isn't a ContextThemeWrapper, or it is but does not have
            // the same theme as we need, wrap it
            return if (context !is ContextThemeWrapper || context.themeResId != themeId)
                ContextThemeWrapper(context, themeId)
            else context
        }
        return context
    }

    companion object
}
