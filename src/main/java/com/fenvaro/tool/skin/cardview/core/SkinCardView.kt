/*
 * A card view that remembers the colour resource id behind its background and re-reads that colour
 * from SkinResourcesManager, so the colour can change with the skin. The id comes from the
 * cardBackgroundColor attribute at construction. It is replaced whenever
 * applyCardBackgroundColor(id) receives a valid id, and applySkin re-applies the stored id.
 * Whether the view takes part in skinning is read lazily from its attributes.
 */
package com.fenvaro.tool.skin.cardview.core

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.R
import com.fenvaro.tools.skin.cardview.widget.CoSkinCardView
import com.fenvaro.tools.skin.core.helper.SkinHelper
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tool.skin.core.widget.SkinSupportable

/**
 * CardView自定义首选项换肤封装
 * CardView custom preference skinning encapsulation
 */
class SkinCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = R.attr.cardViewStyle
) : CoSkinCardView(context, attrs, defStyle), SkinSupportable {

    /**
     * 是否支持换肤
     */
    private val skinnableDelegate: Lazy<Boolean> = lazy {
        // Parsed only on the first read of skinnable, using the attrs and defStyle captured at
        // construction.
        SkinResourcesManager.parseSkinnable(
            context, attrs, defStyle
        )
    }
    // View's background
    private var mCardBackgroundColorResId = 0

    init {
        // R.style.CardView is the fallback style when neither the attrs nor the theme supply
        // values.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CardView, defStyle, R.style.CardView)
        // 0 when the attribute is absent or given as a literal colour rather than a resource, in
        // which case nothing is applied below.
        mCardBackgroundColorResId =
            ta.getResourceId(R.styleable.CardView_cardBackgroundColor, 0)

        // 回收
        ta.recycle()
        // 判断属性，生效换肤属性
        applyCardBackgroundColor()
    }

    override val skinnable: Boolean get() {
        return skinnableDelegate.value
    }

    /**
     * Re-resolves the stored id, so the current skin's colour replaces the old one.
     */
    override fun applySkin() {
        applyCardBackgroundColor()
    }

    override fun applyCardBackgroundColor(backgroundColor: Int) {
        // An invalid id is ignored, leaving both the stored id and the current colour unchanged.
        if (SkinHelper.checkResourceIdValid(backgroundColor)) {
            mCardBackgroundColorResId = backgroundColor
            setCardBackgroundColor(
                SkinResourcesManager.getColor(this.context, backgroundColor)
            )
        }
    }
    /**
     * Applies the stored id; it is called from init and from applySkin.
     */
    fun applyCardBackgroundColor() {
        if (SkinHelper.checkResourceIdValid(mCardBackgroundColorResId)) {
            setCardBackgroundColor(
                SkinResourcesManager.getColor(this.context, mCardBackgroundColorResId)
            )
        }
    }
}
