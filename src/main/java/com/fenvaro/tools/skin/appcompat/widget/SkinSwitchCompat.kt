/*
 * A SwitchCompat that re-tints its track from the current skin. Only when skinnable is true does
 * init read the trackTint resource id and apply it, and applySkin repeats that lookup. The skinned
 * color is wrapped in ColorStateList.valueOf, so the track gets one color for every state.
 */
package com.fenvaro.tools.skin.appcompat.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

open class SkinSwitchCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.switchStyle
) : androidx.appcompat.widget.SwitchCompat(context, attrs, defStyleAttr), SkinSupportable {
    final override val skinnable: Boolean by lazy { SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr) }

    /**
     * -1 means no trackTint attribute; it also stays -1 when skinnable is false, so
     * applyTrackTintCompat does nothing.
     */
    var trackTintCompat: Int = -1

    init {
        // Reading skinnable here runs its lazy parse during construction.
        if (skinnable) {
            context.obtainStyledAttributes(attrs, androidx.appcompat.R.styleable.SwitchCompat).apply {
                trackTintCompat = getResourceId(androidx.appcompat.R.styleable.SwitchCompat_trackTint, -1)
                recycle()
            }

            applyTrackTintCompat()
        }
    }

    override fun applySkin() {
        if (!skinnable) return

        applyTrackTintCompat()
    }

    fun applyTrackTintCompat() {
        if (trackTintCompat != -1) {
            trackTintList = ColorStateList.valueOf(SkinResourcesManager.getColor(context, trackTintCompat))
        }
    }
}
