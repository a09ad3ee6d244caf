/*
 * Base for skin attribute helpers, plus the shared check of which resource ids can be skinned.
 */
package com.fenvaro.tools.skin.core.helper

import android.util.AttributeSet

/**
 * 皮肤属性辅助类: 从布局属性读取资源 id, 换肤时重新应用
 */
abstract class SkinHelper {

    abstract fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int)

    abstract fun applySkin()

    companion object {

        /**
         * 只有应用(及其依赖库)的资源才能换肤: 0, -1 与系统资源(0x01xxxxxx)无效
         */
        fun checkResourceIdValid(resId: Int): Boolean {
            // The top byte is the package id: 0x7f010005 gives 0x7f and passes, and because ushr
            // shifts in zeros, -1 gives 0xff rather than staying negative.
            return (resId ushr 24) in 0x02..0x7f
        }
    }
}
