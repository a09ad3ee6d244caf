/*
 * A skin factory for AppCompat-style widgets that first prepares the inflation context, then maps
 * each known CoSkinCompat tag name to its skinnable SkinCompat subclass. When
 * VectorEnabledTintResources should be used, the context is wrapped in a TintContextWrapper.
 * Otherwise a theme set on the tag yields a ContextThemeWrapper. Names outside the widget package,
 * and unlisted names inside it, produce null.
 */
package com.fenvaro.tools.skin.compat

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
import com.fenvaro.tools.skin.compat.core.SkinCompatFrameLayout
import com.fenvaro.tools.skin.compat.core.SkinCompatHorizontalScrollView
import com.fenvaro.tools.skin.compat.core.SkinCompatImageView
import com.fenvaro.tools.skin.compat.core.SkinCompatLinearLayout
import com.fenvaro.tools.skin.compat.core.SkinCompatRadioButton
import com.fenvaro.tools.skin.compat.core.SkinCompatRelativeLayout
import com.fenvaro.tools.skin.compat.core.SkinCompatScrollView
import com.fenvaro.tools.skin.compat.core.SkinCompatTextView
import com.fenvaro.tools.skin.compat.core.SkinCompatView
import com.fenvaro.tools.skin.core.factory.SkinFactory

class SkinAppCompatViewFactory : SkinFactory {

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // The context is wrapped before the name check, so the theme attribute is read even for
        // tags this factory then rejects.
        return createViewFromSkinCompat(wrapContext(context, attrs), name, attrs)
    }

    private fun createViewFromSkinCompat(context: Context, name: String, attrs: AttributeSet?): View? {
        var view: View? = null

        // This cheap substring filter returns null for any tag outside the widget package without
        // reaching the when.
        if (!name.contains("com.fenvaro.tools.skin.compat.widget")) {
            return null
        }
        // A name inside the package but not listed here falls through with view still null.
        when (name) {
            "com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView" -> {
                view = SkinCompatTextView(context, attrs)
            }
            "com.fenvaro.tools.skin.compat.widget.CoSkinCompatView" -> {
                view = SkinCompatView(context, attrs)
            }
            "com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView" -> {
                view = SkinCompatImageView(context, attrs)
            }
            "com.fenvaro.tools.skin.compat.widget.CoSkinCompatButton" -> {
                view = SkinCompatButton(context, attrs)
            }
            "com.fenvaro.tools.skin.compat.widget.CoSkinCompatRadioButton" -> {
                view = SkinCompatRadioButton(context, attrs)
            }
            "com.fenvaro.tools.skin.compat.widget.CoSkinCompatFrameLayout" -> {
                view = SkinCompatFrameLayout(context, attrs)
            }
            "com.fenvaro.tools.skin.compat.widget.CoSkinCompatRelativeLayout" -> {
                view = SkinCompatRelativeLayout(context, attrs)
            }
            "com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout" -> {
                view = SkinCompatLinearLayout(context, attrs)
            }
            "com.fenvaro.tools.skin.compat.widget.CoSkinCompatCheckBox" -> {
                view = SkinCompatCheckBox(context, attrs)
            }
            "com.fenvaro.tools.skin.compat.widget.CoSkinCompatEditText" -> {
                view = SkinCompatEditText(context, attrs)
            }
            "com.fenvaro.tools.skin.compat.widget.CoSkinCompatScrollView" -> {
                view = SkinCompatScrollView(context, attrs)
            }
            "com.fenvaro.tools.skin.compat.widget.CoSkinCompatHorizontalScrollView" -> {
                view = SkinCompatHorizontalScrollView(context, attrs)
            }
        }
        return view
    }

    private fun wrapContext(context: Context, attrs: AttributeSet?): Context {
        // When tint resources are in use, TintContextWrapper takes precedence and a theme on the
        // tag is not applied here.
        if (VectorEnabledTintResources.shouldBeUsed()) {
            return TintContextWrapper.wrap(context)
        }
        return themeContext(context, attrs)
    }

    private fun themeContext(context: Context, attrs: AttributeSet?): Context {
        // Reads the tag's theme attribute with no default style attribute or resource; the array
        // is recycled right after the single read.
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.View,
            0,
            0
        )
        // A value of 0 means the tag sets no theme.
        val themeId = array.getResourceId(R.styleable.View_theme, 0)
        array.recycle()

        // Wraps only when a theme is set and the context does not already carry it; for example, a
        // ContextThemeWrapper already using the same themeId is returned unchanged instead of
        // being wrapped again.
        if (themeId != 0
            && (context !is ContextThemeWrapper || context.themeResId != themeId)
        ) {
            return ContextThemeWrapper(context, themeId)
        }

        return context
    }

    companion object
}
