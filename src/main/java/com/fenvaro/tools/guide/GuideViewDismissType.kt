package com.fenvaro.tools.guide

/**
 * Where a tap dismisses a guide.
 */
enum class GuideViewDismissType {
    // A tap anywhere on the guide
    DISMISS_IN_ALL_AREA
}
