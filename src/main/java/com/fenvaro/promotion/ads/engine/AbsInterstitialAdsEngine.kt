/*
 * Base interstitial engine that forwards load, show and state queries to the IInterstitialAdsRule
 * stored under a rule id. Subclasses fill ruleArray. For an unknown id, a load reports
 * "InterstitialAd <id> not exit" through the callback, and show and both queries return false.
 */
package com.fenvaro.promotion.ads.engine

import android.app.Activity
import android.content.Context
import android.util.SparseArray

import com.fenvaro.promotion.ads.callback.AdsFullScreenContentCallback
import com.fenvaro.promotion.ads.callback.AdsLoadCallback
import com.fenvaro.promotion.ads.rule.IInterstitialAdsRule

abstract class AbsInterstitialAdsEngine : IInterstitialAdsEngine {

    protected val ruleArray = SparseArray<Any>()

    override fun createAds(context: Context, ruleId: Int, adsId: Int, callback: AdsLoadCallback?) {
        val rule = ruleArray.get(ruleId, null) as IInterstitialAdsRule?
        rule?.createInterstitialAds(context, adsId, callback)
            ?: callback?.onAdsFailedToLoad("InterstitialAd $ruleId not exit")
    }

    /**
     * The rule's Boolean is returned as is; false also comes back when no rule has the id, so
     * false alone does not tell the two cases apart.
     */
    override fun showAds(
        activity: Activity,
        ruleId: Int,
        scenario: String,
        callback: AdsFullScreenContentCallback?
    ): Boolean {
        val rule = ruleArray.get(ruleId, null) as IInterstitialAdsRule?
        return rule?.showAds(activity, scenario, callback) ?: false
    }

    /**
     * This query and isAdsLoaded return false for an unknown id.
     */
    override fun isAdsLoading(ruleId: Int): Boolean {
        val rule = ruleArray.get(ruleId, null) as IInterstitialAdsRule?
        return rule?.isAdsLoading() ?: false
    }

    override fun isAdsLoaded(ruleId: Int): Boolean {
        val rule = ruleArray.get(ruleId, null) as IInterstitialAdsRule?
        return rule?.isAdsLoaded() ?: false
    }

    /**
     * Clears each rule, casting every entry to IInterstitialAdsRule; the entries stay registered.
     */
    override fun release() {
        val size = ruleArray.size()
        for (i in 0 until size) {
            (ruleArray.valueAt(i) as IInterstitialAdsRule).clear()
        }
    }
}
