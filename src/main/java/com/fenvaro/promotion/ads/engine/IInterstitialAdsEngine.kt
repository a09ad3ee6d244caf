/*
 * Contract for interstitial engines: load an ad for a rule id, show it from an activity for a
 * scenario, and ask whether one is loading or loaded.
 */
package com.fenvaro.promotion.ads.engine

import android.app.Activity
import android.content.Context

import com.fenvaro.promotion.ads.callback.AdsFullScreenContentCallback
import com.fenvaro.promotion.ads.callback.AdsLoadCallback

interface IInterstitialAdsEngine : IAdsEngine {
    fun createAds(context: Context, ruleId: Int, adsId: Int, callback: AdsLoadCallback?)
    /**
     * In AbsInterstitialAdsEngine the result is also false when no rule has the id.
     */
    fun showAds(
        activity: Activity,
        ruleId: Int,
        scenario: String,
        callback: AdsFullScreenContentCallback?
    ): Boolean

    fun isAdsLoading(ruleId: Int): Boolean
    fun isAdsLoaded(ruleId: Int): Boolean
}
