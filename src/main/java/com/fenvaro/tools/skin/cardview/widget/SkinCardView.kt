/*
 * A CardView that remembers its cardBackgroundColor resource id at inflation so the card color can
 * be resolved again from the active skin. Init reads the id and applies it once, and applySkin
 * repeats the lookup through SkinResourcesManager.
 */
package com.fenvaro.tools.skin.cardview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

@SuppressLint("CustomViewStyleable")
class SkinCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.cardview.R.attr.cardViewStyle
) : CardView(context, attrs, defStyleAttr), SkinSupportable {
    override val skinnable: Boolean by lazy { SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr) }

    /**
     * -1 means the attribute was absent; the color set by CardView's own constructor is then left
     * untouched.
     */
    var cardBackgroundColorResId: Int = -1

    init {
        context.obtainStyledAttributes(attrs, androidx.cardview.R.styleable.CardView, defStyleAttr, 0).apply {
            cardBackgroundColorResId =
                getResourceId(androidx.cardview.R.styleable.CardView_cardBackgroundColor, -1)
            recycle()
        }
        applyCardBackgroundColor()
    }

    override fun applySkin() {
        applyCardBackgroundColor()
    }

    fun applyCardBackgroundColor() {
        if (cardBackgroundColorResId != -1) {
            setCardBackgroundColor(SkinResourcesManager.getColor(context, cardBackgroundColorResId))
        }
    }
}
