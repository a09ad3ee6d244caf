/*
 * An AppCompat text view base that records the resource id of its text colour and applies it
 * through the skin resource lookup.
 */
package com.fenvaro.tools.skin.compat.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.tools.skin.core.helper.SkinHelper
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

open class CoSkinCompatTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * 文字颜色的资源 id, 换肤时按它重新取色
     */
    protected var textColorResId = 0

    open fun applyTextColor(resId: Int) {
        textColorResId = resId
        if (SkinHelper.checkResourceIdValid(resId)) {
            // If no colour state list comes back, the text keeps its current colour.
            SkinResourcesManager.getColorStateList(context, resId)?.let { setTextColor(it) }
        }
    }
}
