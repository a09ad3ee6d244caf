/*
 * A card that inflates its own category-select layout, shows a category's name in its label, and
 * recolors its two icons and the label with one color.
 */
package com.fenvaro.note2.detail.weight

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.detail.R
import com.fenvaro.strings4note2.R.string
import com.google.android.material.card.MaterialCardView

class CategorySelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    init {
        // The layout is inflated into this card itself, so the child views looked up by the
        // methods below exist from construction on.
        LayoutInflater.from(context).inflate(R.layout.layout_category_select, this)
    }

    /**
     * When category is null, the label falls back to the localized category string.
     */
    fun bindData(category: Category?) {
        findViewById<AppCompatTextView>(R.id.name_tv).text =
            category?.name ?: string.fenvaro_note_category.toResString()
    }

    /**
     * Applies one color as the tint of both icons and as the label's text color, so all three stay
     * matched.
     */
    fun updateColor(color: Int) {
        findViewById<AppCompatImageView>(R.id.name_iv).imageTintList =
            ColorStateList.valueOf(color)
        findViewById<AppCompatImageView>(R.id.name_more_iv).imageTintList =
            ColorStateList.valueOf(color)
        findViewById<AppCompatTextView>(R.id.name_tv).setTextColor(color)
    }
}
