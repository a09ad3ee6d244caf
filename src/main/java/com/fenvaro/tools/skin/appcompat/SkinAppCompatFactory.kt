/*
 * Maps the full class names of a fixed set of androidx.appcompat widgets to skin-aware subclasses,
 * built from the same context and attributes. onCreateView first rejects any name outside the
 * androidx.appcompat.widget package. It then matches the exact class name against the constants in
 * the companion object, and any name with no match yields null. Each returned view reads its own
 * skin attributes in its constructor, so the factory passes nothing else to it.
 */
package com.fenvaro.tools.skin.appcompat

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.fenvaro.tools.skin.appcompat.widget.SkinAppCompatButton
import com.fenvaro.tools.skin.appcompat.widget.SkinAppCompatCheckBox
import com.fenvaro.tools.skin.appcompat.widget.SkinAppCompatEditText
import com.fenvaro.tools.skin.appcompat.widget.SkinAppCompatImageView
import com.fenvaro.tools.skin.appcompat.widget.SkinAppCompatRadioButton
import com.fenvaro.tools.skin.appcompat.widget.SkinAppCompatTextView
import com.fenvaro.tools.skin.appcompat.widget.SkinLinearLayoutCompat
import com.fenvaro.tools.skin.appcompat.widget.SkinSwitchCompat
import com.fenvaro.tools.skin.core.factory.SkinFactory

class SkinAppCompatFactory : SkinFactory {

    override fun onCreateView(
        name: String, context: Context, attrs: AttributeSet
    ): View? {
        // 如果不是appcompat包的View则不处理
        if (!name.startsWith("androidx.appcompat.widget")) {
            // Returning null means this factory does not handle the name, and the prefix check
            // keeps every framework or other-library name away from the when below.
            return null
        }
        var view: View? = null
        // Matching uses the full class name, so only these exact classes are replaced. An
        // appcompat name missing from the list, such as AppCompatSpinner, falls through and leaves
        // view null.
        when (name) {
            CHECK_BOX -> view = SkinAppCompatCheckBox(context, attrs)
            EDIT_TEXT -> view = SkinAppCompatEditText(context, attrs)
            TEXT_VIEW -> view = SkinAppCompatTextView(context, attrs)
            IMAGE_VIEW -> view = SkinAppCompatImageView(context, attrs)
            RADIO_BUTTON -> view = SkinAppCompatRadioButton(context, attrs)
            BUTTON -> view = SkinAppCompatButton(context, attrs)
            SWITCH -> view = SkinSwitchCompat(context, attrs)
            LINEAR_LAYOUT_COMPAT -> view = SkinLinearLayoutCompat(context, attrs)
        }
        return view
    }

    companion object {

        private const val CHECK_BOX = "androidx.appcompat.widget.AppCompatCheckBox"
        private const val EDIT_TEXT = "androidx.appcompat.widget.AppCompatEditText"
        private const val TEXT_VIEW = "androidx.appcompat.widget.AppCompatTextView"
        private const val IMAGE_VIEW = "androidx.appcompat.widget.AppCompatImageView"
        private const val RADIO_BUTTON = "androidx.appcompat.widget.AppCompatRadioButton"
        private const val BUTTON = "androidx.appcompat.widget.AppCompatButton"
        private const val SWITCH = "androidx.appcompat.widget.SwitchCompat"
        private const val LINEAR_LAYOUT_COMPAT = "androidx.appcompat.widget.LinearLayoutCompat"

    }
}
