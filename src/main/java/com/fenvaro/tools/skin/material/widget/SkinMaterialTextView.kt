/*
 * A Material text view whose text styling follows the skin through a SkinTextHelper. Whether it
 * takes part is decided once by parseSkinnable. When it does not, neither attribute loading nor
 * applySkin does anything.
 */
package com.fenvaro.tools.skin.material.widget

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.tools.skin.android.helper.SkinTextHelper
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.google.android.material.textview.MaterialTextView

/**
 *
 * Filename: SkinMaterialTextView
 *
 * Description: material-TextView
 *
 */
class SkinMaterialTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : MaterialTextView(context, attrs, defStyleAttr), SkinSupportable {
    private val skinTextHelper by lazy { SkinTextHelper(this) }

    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(
            context,
            attrs,
            defStyleAttr
        )
    }

    /**
     * Reading `skinnable` here runs parseSkinnable during construction. This block must stay below
     * both lazy properties, or their delegates would not exist yet.
     */
    init {
        if (skinnable) {
            skinTextHelper.loadFromAttributes(attrs, defStyleAttr)
        }
    }

    override fun applySkin() {
        if (!skinnable) {
            return
        }
        skinTextHelper.applySkin()
    }
}
