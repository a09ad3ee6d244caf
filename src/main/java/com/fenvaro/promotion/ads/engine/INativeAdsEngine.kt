package com.fenvaro.promotion.ads.engine

import android.view.ViewGroup

interface INativeAdsEngine : IAdsEngine {
    /**
     * Releases whatever native ad the rule holds for this container.
     */
    fun destroyNativeAds(ruleId: Int, viewGroup: ViewGroup)
}
