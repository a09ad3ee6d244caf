/*
 * A ConstraintLayout that hands background skinning to SkinBackgroundHelper, which reads the
 * background attributes in init and applies them again on each applySkin call.
 */
package com.fenvaro.tools.skin.constraintlayout.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

class SkinConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinSupportable {
    override val skinnable by lazy { SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr) }

    /**
     * Created lazily on first use in init, so it exists before any applySkin call.
     */
    private val backgroundTintHelper by lazy { SkinBackgroundHelper(this) }

    init {
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun applySkin() {
        backgroundTintHelper.applySkin()
    }
}
