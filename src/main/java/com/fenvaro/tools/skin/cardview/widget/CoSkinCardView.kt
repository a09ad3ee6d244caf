/*
 * A CardView whose background color can be set from a color resource id, looked up through the
 * skin resources.
 */
package com.fenvaro.tools.skin.cardview.widget

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.fenvaro.tools.skin.core.helper.SkinHelper
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

open class CoSkinCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.cardview.R.attr.cardViewStyle
) : CardView(context, attrs, defStyleAttr) {

    open fun applyCardBackgroundColor(backgroundColor: Int) {
        // Ids that SkinHelper rejects are ignored, and the card keeps its current color.
        if (SkinHelper.checkResourceIdValid(backgroundColor)) {
            setCardBackgroundColor(SkinResourcesManager.getColor(context, backgroundColor))
        }
    }
}
