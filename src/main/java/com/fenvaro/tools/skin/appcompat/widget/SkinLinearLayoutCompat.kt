/*
 * A LinearLayoutCompat that remembers its android:background resource id at inflation and resolves
 * it again through SkinResourcesManager whenever a skin is applied. Init reads the id and applies
 * it at once, and applySkin repeats the same lookup.
 */
package com.fenvaro.tools.skin.appcompat.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import com.fenvaro.tools.skin.core.R
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

@SuppressLint("CustomViewStyleable")
open class SkinLinearLayoutCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr), SkinSupportable {
    override val skinnable: Boolean by lazy { SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr) }

    /**
     * Zero means no background attribute was set, and applyBackgroundColor then leaves the
     * background unchanged.
     */
    var backgroundResId: Int = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.SkinViewGroup).apply {
            backgroundResId = getResourceId(R.styleable.SkinViewGroup_android_background, 0)
            recycle()
        }
        applyBackgroundColor()
    }

    override fun applySkin() {
        applyBackgroundColor()
    }

    fun applyBackgroundColor() {
        if (backgroundResId != 0) {
            val drawable = SkinResourcesManager.getDrawable(context, backgroundResId)
            // A drawable from the skin wins; only when getDrawable returns null is the same id
            // resolved as a color instead.
            if (drawable != null) {
                background = drawable
            } else {
                setBackgroundColor(SkinResourcesManager.getColor(context, backgroundResId))
            }
        }
    }
}
