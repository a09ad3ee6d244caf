package com.fenvaro.tools.skin.core.widget

/**
 * 皮肤切换支持接口
 */
interface SkinSupportable : com.fenvaro.tools.skin.core.SkinSupportable {

    /**
     * 读自定义 [skinnable] 属性来配置该 view 是否允许皮肤切换
     */
    override val skinnable: Boolean

    /**
     * 在此处实现画面主题的相关内容
     */
    override fun applySkin()

}
