/*
 * Receives the guide's click dismiss type when a GuideTipView is dismissed.
 */
package com.fenvaro.tools.guide

fun interface DismissListener {
    fun onDismiss(guideViewDismissType: GuideViewDismissType)
}
