/*
 * A checkbox that keeps the resource ids of its background, text color and button tint and
 * reapplies them whenever applySkin runs. init reads the ids once from the attributes and applies
 * them at once. setBackgroundResource passes the new id to the background helper, so a later
 * applySkin uses it rather than the one from the layout.
 */
package com.fenvaro.tools.skin.compat.core

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.CompoundButtonCompat
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatCheckBox
import com.fenvaro.tools.skin.core.R
import com.fenvaro.tools.skin.core.helper.SkinHelper
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.skin.core.widget.SkinSupportable

@SuppressLint("PrivateResource")
class SkinCompatCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.checkboxStyle
) : CoSkinCompatCheckBox(context, attrs, defStyleAttr), SkinSupportable {

    private val backgroundHelper = SkinBackgroundHelper(this)
    private var textColorResId = 0
    private var buttonTintResId = 0

    /**
     * Parsed from the constructor's attributes on first access and kept from then on.
     */
    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    init {
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
        // A missing attribute reads as 0; the apply methods act only on ids that SkinHelper
        // accepts.
        var a = context.obtainStyledAttributes(attrs, R.styleable.SkinView, defStyleAttr, 0)
        textColorResId = a.getResourceId(R.styleable.SkinView_android_textColor, 0)
        a.recycle()
        a = context.obtainStyledAttributes(attrs, androidx.appcompat.R.styleable.CompoundButton, defStyleAttr, 0)
        buttonTintResId = a.getResourceId(androidx.appcompat.R.styleable.CompoundButton_buttonTint, 0)
        a.recycle()
        applyTextColor()
        applyButtonTint()
    }

    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        backgroundHelper.setBackgroundResource(resId)
    }

    override fun applySkin() {
        backgroundHelper.applySkin()
        applyTextColor()
        applyButtonTint()
    }

    private fun applyTextColor() {
        if (SkinHelper.checkResourceIdValid(textColorResId)) {
            // A null color state list leaves the current text color as it is.
            SkinResourcesManager.getColorStateList(context, textColorResId)?.let { setTextColor(it) }
        }
    }

    private fun applyButtonTint() {
        if (SkinHelper.checkResourceIdValid(buttonTintResId)) {
            // Unlike the text color, the tint list is passed on even when SkinResourcesManager
            // returns null.
            CompoundButtonCompat.setButtonTintList(
                this, SkinResourcesManager.getColorStateList(context, buttonTintResId)
            )
        }
    }
}
