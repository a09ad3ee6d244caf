package com.fenvaro.tools.guide

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

/**
 * Collects the options of a guide that points at targetView, and builds it.
 */
class GuideTipViewBuild(val activity: Activity, val targetView: View) {
    internal var guideName: String = ""
    internal var isAutoDismiss = false
    internal var isShowDashPath = true
    internal var maskBgColor = Color.parseColor("#99000000")
    internal var container: ViewGroup? = null
    internal var clickDismissType = GuideViewDismissType.DISMISS_IN_ALL_AREA
    internal var customOffsetX = 0
    internal var customOffsetY = 0
    internal var customView: View? = null
    internal var isDebug = false
    internal var dismissListener: DismissListener? = null

    /**
     * The name under which the guide is recorded as shown.
     */
    fun setGuideName(guideName: String) = apply { this.guideName = guideName }

    /**
     * With auto dismiss, the guide goes away by itself a few seconds after it shows.
     */
    fun setAutoDismiss(isAutoDismiss: Boolean) = apply { this.isAutoDismiss = isAutoDismiss }

    /**
     * Draws a dashed frame around the target.
     */
    fun setShowDashPath(isShowDashPath: Boolean) = apply { this.isShowDashPath = isShowDashPath }

    /**
     * Colour of the mask over everything but the target, as "#AARRGGBB" or "#RRGGBB".
     */
    fun setMaskBgColorStr(color: String) = apply { maskBgColor = Color.parseColor(color) }

    /**
     * The view group the guide covers; the activity's window when none is set.
     */
    fun setContainerForGuide(container: ViewGroup) = apply { this.container = container }

    fun setClickDismissType(type: GuideViewDismissType) = apply { clickDismissType = type }

    /**
     * view is shown with its top-left corner at (x, y) from the target's top-left corner.
     */
    fun setGuideCustomLayoutAndLocation(x: Int, y: Int, view: View) = apply {
        customOffsetX = x
        customOffsetY = y
        customView = view
    }

    /**
     * Logs the guide's steps.
     */
    fun openDebug(isDebug: Boolean) = apply { this.isDebug = isDebug }

    fun setOnDismissListener(listener: DismissListener) = apply { dismissListener = listener }

    fun build(): GuideTipView = GuideTipView(this)
}
