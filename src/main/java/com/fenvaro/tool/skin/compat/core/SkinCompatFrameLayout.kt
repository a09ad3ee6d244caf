package com.fenvaro.tool.skin.compat.core

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.fenvaro.tool.skin.compat.helper.SkinBackgroundHelper
import com.fenvaro.tool.skin.core.res.SkinResourcesManager
import com.fenvaro.tool.skin.core.widget.SkinSupportable

class SkinCompatFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SkinSupportable {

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
