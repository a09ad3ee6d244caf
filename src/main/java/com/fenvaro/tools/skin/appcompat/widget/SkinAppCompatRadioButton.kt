/*
 * Skins an AppCompatRadioButton's background, text color, button drawable and button tint.
 * Resource ids are captured in init from two typed arrays, with 0 meaning not set. The three apply
 * functions resolve these ids through the skin resource classes, once right after construction and
 * again on each applySkin call. The button attributes are read with the default style, so ids
 * supplied by radioButtonStyle are captured too.
 */
package com.fenvaro.tools.skin.appcompat.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.widget.CompoundButtonCompat
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.android.resource.SkinCompatVectorResources
import com.fenvaro.tools.skin.core.R
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

@SuppressLint("CustomViewStyleable", "PrivateResource")
open class SkinAppCompatRadioButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.radioButtonStyle
) : AppCompatRadioButton(context, attrs, defStyleAttr), SkinSupportable {

    private val backgroundHelper: SkinBackgroundHelper by lazy { SkinBackgroundHelper(this) }

    private var textColorResId: Int = 0
    private var buttonResId: Int = 0
    private var buttonTintResId: Int = 0

    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    init {
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinView)
        // No hasValue check is needed because the default of 0 already means no text color; an
        // unset attribute leaves the id at 0 and applyTextColor skips it.
        textColorResId = typedArray.getResourceId(R.styleable.SkinView_android_textColor, 0)
        typedArray.recycle()

        // Passing defStyleAttr lets a button or buttonTint defined in the theme's radio button
        // style count, not only those written in the layout.
        val buttonArray = context.obtainStyledAttributes(
            attrs, androidx.appcompat.R.styleable.CompoundButton, defStyleAttr, 0
        )
        if (buttonArray.hasValue(androidx.appcompat.R.styleable.CompoundButton_android_button)) {
            buttonResId = buttonArray.getResourceId(
                androidx.appcompat.R.styleable.CompoundButton_android_button, 0
            )
        }
        if (buttonArray.hasValue(androidx.appcompat.R.styleable.CompoundButton_buttonTint)) {
            buttonTintResId = buttonArray.getResourceId(
                androidx.appcompat.R.styleable.CompoundButton_buttonTint, 0
            )
        }
        buttonArray.recycle()

        applyTextColor()
        applyButton()
        applyButtonTint()
    }

    override fun applySkin() {
        backgroundHelper.applySkin()
        applyTextColor()
        applyButton()
        applyButtonTint()
    }

    private fun applyTextColor() {
        if (textColorResId != 0) {
            setTextColor(
                SkinResourcesManager.getColor(context, textColorResId)
            )
        }
    }

    fun applyButton() {
        if (buttonResId != 0) {
            // The drawable comes from SkinCompatVectorResources rather than SkinResourcesManager,
            // and setButtonDrawable receives whatever that call returns.
            setButtonDrawable(
                SkinCompatVectorResources.getDrawableCompat(
                    context, buttonResId
                )
            )
        }
    }

    fun applyButtonTint() {
        if (buttonTintResId != 0) {
            // The full color state list is kept, so checked and unchecked states can still show
            // different tints.
            CompoundButtonCompat.setButtonTintList(
                this, SkinResourcesManager.getColorStateList(context, buttonTintResId)
            )
        }
    }

}
