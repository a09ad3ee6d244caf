/*
 * Declares the checks that decide whether interstitial, app-open and banner ads may be created or
 * shown, and whether the promote-app dialog may appear.
 */
package com.fenvaro.promotion.ads.helper.rule

interface IAdsDisplayRule {
    fun reduceInterstitialAdsShowTime()
    fun setPromoteAppDialogShowed(isShowed: Boolean)
    fun evaluateShowPromoteAppDialog(source: Int, isBackPressedFinished: Boolean): Boolean
    fun evaluateShowInterstitialAds(isForce: Boolean): Boolean
    fun evaluateShowAppOpenAds(): Boolean
    fun evaluateCreateAppOpenAds(source: Int): Boolean
    fun evaluateCreateBannerAds(source: Int): Boolean
    fun evaluateCreateInterstitialAds(source: Int): Boolean
}
