/*
 * Gives AppCompatTextView skin support through a text helper, and the skinnable flag gates both
 * loading and applying.
 */
package com.fenvaro.tools.skin.appcompat.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.tools.skin.android.helper.SkinTextHelper
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

open class SkinAppCompatTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr), SkinSupportable {

    private val skinTextHelper: SkinTextHelper by lazy { SkinTextHelper(this) }

    /**
     * Declared final so subclasses cannot change the flag that init and applySkin both rely on; it
     * is computed on first access, which happens in the init block below.
     */
    final override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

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
