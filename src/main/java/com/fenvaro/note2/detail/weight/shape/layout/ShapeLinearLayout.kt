/*
 * A LinearLayout whose background is a ShapeDrawable built from XML attributes. These set a radius
 * for each corner, falling back to shape_radius, plus a solid color and an optional shadow. The
 * attributes are read once in init. After that, applySkin looks up the shadow color again from the
 * skin resources and rebuilds the background through intoBackground. If the background is already
 * a ShapeDrawable it is reused and updated in place; any other background is replaced. A positive
 * shadow size switches the view to a software layer.
 */
package com.fenvaro.note2.detail.weight.shape.layout

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.LinearLayout
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.weight.shape.ShapeDrawable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.skin.core.widget.SkinSupportable

class ShapeLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SkinSupportable {
    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(
            context, attrs, defStyleAttr
        )
    }

    private var mTopLeftRadius = 0f
    private var mTopRightRadius = 0f
    private var mBottomLeftRadius = 0f
    private var mBottomRightRadius = 0f
    private var mSolidColor = 0
    private var mShadowSize = 0
    private var mShadowColor = 0
    /**
     * Resource id of shape_shadowColor, or 0 when the attribute is absent or a literal color.
     * applySkin uses it to fetch the color again for the current skin.
     */
    private var shadowColorId = 0

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ShapeLinearLayout)
        // Shared corner radius that each corner attribute below falls back to. For example,
        // shape_radius=8dp with shape_topLeftRadius=0 gives three rounded corners and one square
        // corner.
        val radius = ta.getDimensionPixelSize(R.styleable.ShapeLinearLayout_shape_radius, 0)
        mTopLeftRadius = ta.getDimensionPixelSize(
            R.styleable.ShapeLinearLayout_shape_topLeftRadius, radius
        ).toFloat()
        mTopRightRadius = ta.getDimensionPixelSize(
            R.styleable.ShapeLinearLayout_shape_topRightRadius, radius
        ).toFloat()
        mBottomLeftRadius = ta.getDimensionPixelSize(
            R.styleable.ShapeLinearLayout_shape_bottomLeftRadius, radius
        ).toFloat()
        mBottomRightRadius = ta.getDimensionPixelSize(
            R.styleable.ShapeLinearLayout_shape_bottomRightRadius, radius
        ).toFloat()

        mSolidColor = ta.getColor(R.styleable.ShapeLinearLayout_shape_solidColor, Color.TRANSPARENT)

        mShadowSize = ta.getDimensionPixelSize(R.styleable.ShapeLinearLayout_shape_shadowSize, 0)

        mShadowColor =
            ta.getColor(R.styleable.ShapeLinearLayout_shape_shadowColor, Color.parseColor("#10000000"))
        // This reads the same attribute as mShadowColor, keeping its resource reference so the
        // color can later be resolved through SkinResourcesManager.
        shadowColorId = ta.getResourceId(R.styleable.ShapeLinearLayout_shape_shadowColor, 0)

        ta.recycle()

        // This must run after all the fields above are set, because it builds the background from
        // them.
        applySkin()
    }

    override fun applySkin() {
        // Without a resource id, the color from XML or the default color is kept.
        if (shadowColorId != 0) {
            mShadowColor = SkinResourcesManager.getColor(context, shadowColorId)
        }
        intoBackground()
    }

    private fun buildBackgroundDrawable(): Drawable {
        val bg = convertShapeDrawable(background)
        refreshShapeDrawable(bg)
        return bg
    }

    private fun refreshShapeDrawable(bg: ShapeDrawable?) {
        bg?.apply {
            setRadius(mTopLeftRadius, mTopRightRadius, mBottomLeftRadius, mBottomRightRadius)
        }
        bg?.apply {
            // The shadow color is applied only when setShadowSize returns a non-null drawable.
            setShadowSize(mShadowSize)?.apply {
                setShadowColor(mShadowColor)
            }
        }
        bg?.apply {
            setSolidColor(this@ShapeLinearLayout.mSolidColor)
        }
    }

    private fun convertShapeDrawable(bg: Drawable?): ShapeDrawable {
        // Reusing an existing ShapeDrawable lets repeated applySkin calls update one drawable
        // instead of building a new one each time.
        if (bg == null || bg !is ShapeDrawable) {
            return ShapeDrawable()
        }
        return bg
    }

    fun intoBackground() {
        val bg = buildBackgroundDrawable()
        // Software rendering is requested only when mShadowSize is positive, so layouts without a
        // shadow keep their current layer type.
        if (isShadowEnable) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
        background = bg
    }

    val isShadowEnable: Boolean
        get() = mShadowSize > 0
}
