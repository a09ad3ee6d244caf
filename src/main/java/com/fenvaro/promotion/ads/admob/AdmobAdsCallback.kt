/*
 * Keeps one callback registry per ad format. Each format function runs a configuration block
 * against that format's Callback, and doOnLoaded appends actions to a list kept in insertion
 * order.
 */
package com.fenvaro.promotion.ads.admob

object AdmobAdsCallback {

    internal val interstitialAdCallback = Callback()
    internal val appOpenAdCallback = Callback()
    internal val adViewCallback = Callback()
    internal val nativeAdCallback = Callback()
    internal val rewardedAdCallback = Callback()

    fun interstitialAd(cbs: Callback.() -> Unit) {
        interstitialAdCallback.cbs()
    }

    fun appOpenAd(cbs: Callback.() -> Unit) {
        appOpenAdCallback.cbs()
    }

    fun adView(cbs: Callback.() -> Unit) {
        adViewCallback.cbs()
    }

    fun nativeAd(cbs: Callback.() -> Unit) {
        nativeAdCallback.cbs()
    }

    fun rewardedAd(cbs: Callback.() -> Unit) {
        rewardedAdCallback.cbs()
    }


    class Callback {
        /**
         * Actions take Any, so each one must cast to the ad type it expects, and the list is
         * visible throughout the module.
         */
        internal val onLoadedCbs = mutableListOf<(Any) -> Unit>()
        fun doOnLoaded(action: (Any) -> Unit) {
            onLoadedCbs.add(action)
        }
    }


}
