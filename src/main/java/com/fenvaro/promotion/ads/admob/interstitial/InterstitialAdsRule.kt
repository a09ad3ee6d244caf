/*
 * Base for the AdMob interstitial rules. createInterstitialAds checks hasAds and starts with the
 * high quality key. loadAds keeps a successful ad in interstitialAd, and showAds displays it once
 * and then drops it. Subclasses only supply the per-quality key ids, which they resolve through
 * getAdsKeyQuality.
 */
package com.fenvaro.promotion.ads.admob.interstitial

import android.app.Activity
import android.app.Application
import android.content.Context

import com.fenvaro.promotion.ads.callback.AdsFullScreenContentCallback
import com.fenvaro.promotion.ads.callback.AdsLoadCallback
import com.fenvaro.promotion.ads.rule.AbsInterstitialAdsRule
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

abstract class InterstitialAdsRule : AbsInterstitialAdsRule() {

    /**
     * Set on a successful load and cleared on dismissal, on a failed show, or by clear(). A
     * non-null value is what isAdsLoaded reports.
     */
    var interstitialAd: InterstitialAd? = null

    override fun createInterstitialAds(context: Context, type: Int, callback: AdsLoadCallback?) {
        val application = context.applicationContext
        // The hasAds gate applies only when applicationContext is an Application. Otherwise
        // loading goes ahead.
        if (application is Application && hasAds(application).not()) return
        // Loading starts at the high quality key. Failures from loadAds go to failedBlock, not to
        // callback.
        loadHighQualityAds(context, type, callback)
    }

    override fun loadAds(context: Context, adUnitId: String, callback: AdsLoadCallback?, failedBlock: (msg: String) -> Unit) {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(context, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                // The failure branch does not reset isLoading or call callback. It only passes the
                // error text to failedBlock.
                failedBlock.invoke(adError.toString())
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                super.onAdLoaded(interstitialAd)
                // A new ad replaces any earlier unshown one.
                this@InterstitialAdsRule.interstitialAd = interstitialAd
                isLoading = false
                callback?.onAdsLoaded(Unit)
            }
        })
    }

    override fun showAds(activity: Activity, scenario: String, callback: AdsFullScreenContentCallback?): Boolean {
        val application = activity.application
        if (hasAds(application).not()) return false
        // Returns false without showing when ads are disabled or nothing has been loaded yet.
        val ad = interstitialAd ?: return false
        // The callback is set before show is called.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                callback?.onAdShowedFullScreenContent()
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                // The ad is single-use. After it is dismissed, isAdsLoaded returns false until
                // another load succeeds.
                interstitialAd = null
                callback?.onAdDismissedFullScreenContent()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                interstitialAd = null
                // The caller cannot tell a failed show from a dismissal, because both call
                // onAdDismissedFullScreenContent.
                callback?.onAdDismissedFullScreenContent()
            }
        }
        ad.show(activity)
        // Returns true once show is requested, before the SDK confirms the ad was displayed.
        return true
    }

    override fun isAdsLoaded(): Boolean = interstitialAd != null

    override fun clear() {
        isLoading = false
        interstitialAd = null
    }

    fun getAdsKeyQuality(context: Context, type: Int, keyId: Int): String {
        val application = context.applicationContext
        // Returns "" when applicationContext is not an Application.
        return if (application is Application) getAdsKey(application, type, keyId) else ""
    }
}
