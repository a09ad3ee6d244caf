/*
 * The contract for views that can resolve their skinned resources again on demand.
 */
package com.fenvaro.tools.skin.core

interface SkinSupportable {
    val skinnable: Boolean
    fun applySkin()
}
