/*
 * Skins an AppCompatCheckBox by sending the background through a helper and keeping the text color
 * as a resource id. That id is resolved through SkinResourcesManager at construction and again on
 * every applySkin call. A zero id marks that no text color was declared, and in that case the
 * color from the normal style is left alone.
 */
package com.fenvaro.tools.skin.appcompat.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.core.R
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

@SuppressLint("CustomViewStyleable")
open class SkinAppCompatCheckBox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyleAttr), SkinSupportable {

    private val backgroundHelper: SkinBackgroundHelper by lazy { SkinBackgroundHelper(this) }

    private var textColorResId: Int = 0

    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    init {
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr)
        // No default style is passed here, so only a textColor written in the view's own
        // attributes is captured, not one that comes from checkboxStyle.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinView)
        if (typedArray.hasValue(R.styleable.SkinView_android_textColor)) {
            textColorResId = typedArray.getResourceId(R.styleable.SkinView_android_textColor, 0)
        }
        typedArray.recycle()
        applyTextColor()
    }

    override fun applySkin() {
        backgroundHelper.applySkin()
        applyTextColor()
    }


    fun applyTextColor() {
        if (textColorResId != 0) {
            setTextColor(
                SkinResourcesManager.getColor(context, textColorResId)
            )
        }
    }

}
