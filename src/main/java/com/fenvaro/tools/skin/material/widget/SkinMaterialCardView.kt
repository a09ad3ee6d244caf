/*
 * A Material card whose background and ripple colors follow the active skin. The constructor
 * stores the two color resource ids from the layout attributes and applies them once. Each later
 * applySkin call resolves the same ids through SkinResourcesManager again.
 */
package com.fenvaro.tools.skin.material.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.google.android.material.R
import com.google.android.material.card.MaterialCardView

/**
 *
 * Filename: SkinMaterialCardView
 *
 * Description: material-CardView
 *
 */
@SuppressLint("CustomViewStyleable", "PrivateResource")
open class SkinMaterialCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialCardViewStyle
) : MaterialCardView(context, attrs, defStyleAttr), SkinSupportable {
    /**
     * -1 means the attribute was absent. The apply methods then leave the color the superclass
     * set.
     */
    private var cardBackgroundColorResId = -1
    private var rippleColorResId: Int = -1

    override val skinnable by lazy { SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr) }

    init {
        // The background color belongs to the CardView styleable and the ripple to the
        // MaterialCardView one, so two typed arrays are read, and each is recycled after use.
        var typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardView)
        cardBackgroundColorResId =
            typedArray.getResourceId(R.styleable.CardView_cardBackgroundColor, -1)
        typedArray.recycle()

        typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialCardView)
        rippleColorResId = typedArray.getResourceId(R.styleable.MaterialCardView_rippleColor, -1)
        typedArray.recycle()

        // Applying here means skinned colors replace those from the superclass constructor before
        // the first draw. The id fields must already be filled by this point.
        applySkin()
    }

    override fun applySkin() {
        applyCardBackgroundColor()
        applyCardRippleColor()
    }

    private fun applyCardBackgroundColor() {
        if (cardBackgroundColorResId != -1) {
            setCardBackgroundColor(
                SkinResourcesManager.getColor(
                    context,
                    cardBackgroundColorResId
                )
            )
        }
    }

    /**
     * The ripple takes a ColorStateList, so the single resolved color is wrapped as a state list
     * with the same color for every state.
     */
    fun applyCardRippleColor() {
        if (rippleColorResId != -1) {
            setRippleColor(
                ColorStateList.valueOf(
                    SkinResourcesManager.getColor(
                        context,
                        rippleColorResId
                    )
                )
            )
        }
    }
}
