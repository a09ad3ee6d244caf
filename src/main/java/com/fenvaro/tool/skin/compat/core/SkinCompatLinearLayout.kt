package com.fenvaro.tool.skin.compat.core

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.tool.skin.compat.helper.SkinBackgroundHelper
import com.fenvaro.tool.skin.compat.widget.CoSkinCompatLinearLayout
import com.fenvaro.tool.skin.core.res.SkinResourcesManager
import com.fenvaro.tool.skin.core.widget.SkinSupportable

class SkinCompatLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoSkinCompatLinearLayout(context, attrs, defStyleAttr), SkinSupportable {
    val mBackgroundTintHelper: SkinBackgroundHelper = SkinBackgroundHelper(this)

    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    init {
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        mBackgroundTintHelper.setSrcId(resId)
    }

    override fun applySkin() {
        mBackgroundTintHelper.applySkin()
    }


}
