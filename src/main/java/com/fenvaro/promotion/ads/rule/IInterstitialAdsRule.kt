/*
 * Contract for interstitial ads. createInterstitialAds loads an ad for a source, and showAds
 * displays it under a tag and returns whether showing succeeded. isAdsLoading and isAdsLoaded let
 * callers check the state before showing.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Activity
import android.content.Context
import com.fenvaro.promotion.ads.callback.AdsFullScreenContentCallback
import com.fenvaro.promotion.ads.callback.AdsLoadCallback

interface IInterstitialAdsRule : IAdsRule {

    /**
     * 加载插屏广告
     */
    fun createInterstitialAds(
        context: Context,
        @AdsSource source: Int,
        callback: AdsLoadCallback?,
    )

    /**
     * 显示插屏广告
     * @return 是否展示广告成功
     */
    fun showAds(
        activity: Activity,
        tag: String,
        callback: AdsFullScreenContentCallback?,
    ): Boolean

    /**
     * 是否正在加载广告
     */
    fun isAdsLoading(): Boolean

    /**
     * 广告是否加载成功
     */
    fun isAdsLoaded(): Boolean
}
