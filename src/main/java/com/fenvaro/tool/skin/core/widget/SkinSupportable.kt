/*
 * Views implement this to reapply skin resources and report whether skinning applies to them.
 */
package com.fenvaro.tool.skin.core.widget

interface SkinSupportable {
    fun applySkin()
    val skinnable:Boolean

}
