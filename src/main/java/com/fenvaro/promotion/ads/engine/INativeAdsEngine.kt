package com.fenvaro.promotion.ads.engine

import android.content.Context
import android.view.ViewGroup

import com.fenvaro.promotion.ads.callback.NativeAdsCallback

interface INativeAdsEngine : IAdsEngine {
    /**
     * Loads a native ad of the rule into the container; a missing rule is reported through
     * callback.onAdsFailedToLoad.
     */
    fun createNativeAds(context: Context, ruleId: Int, adsId: Int, viewGroup: ViewGroup, callback: NativeAdsCallback?)

    /**
     * Releases whatever native ad the rule holds for this container.
     */
    fun destroyNativeAds(ruleId: Int, viewGroup: ViewGroup)
}
