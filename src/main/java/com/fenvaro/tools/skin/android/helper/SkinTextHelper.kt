/*
 * Remembers the resource id of a TextView's textColor attribute and sets the skin's ColorStateList
 * for it whenever applySkin runs. loadFromAttributes reads the id once and applies it straight
 * away.
 */
package com.fenvaro.tools.skin.android.helper

import android.util.AttributeSet
import android.widget.TextView
import com.fenvaro.tools.skin.core.R
import com.fenvaro.tools.skin.core.helper.SkinHelper
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

class SkinTextHelper (private val view: TextView) : SkinHelper() {

    /**
     * Stays -1 without a textColor resource, and applyTextColor still passes it to the lookup.
     */
    private var textColorResId = -1

    override fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = view.context.obtainStyledAttributes(
            attrs,
            R.styleable.SkinView
        )
        if (typedArray.hasValue(R.styleable.SkinView_android_textColor)) {
            textColorResId = typedArray.getResourceId(R.styleable.SkinView_android_textColor, -1)
        }
        typedArray.recycle()

        applyTextColor()
    }

    override fun applySkin(){
        applyTextColor()
    }

    fun applyTextColor(){
        // A failed lookup is printed and swallowed, so the current color stays in place and the
        // caller does not see the exception.
        try {
            val colorStateList =
                SkinResourcesManager.getColorStateList(view.context, textColorResId)
            // A null result leaves the existing text color unchanged.
            if (colorStateList != null) {
                view.setTextColor(colorStateList);
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }
}
