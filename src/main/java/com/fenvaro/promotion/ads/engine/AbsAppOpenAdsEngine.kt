/*
 * Base app open ad engine that keeps rules in a SparseArray keyed by rule id and forwards each
 * call to the rule under the given id. Subclasses fill ruleArray. Every lookup casts the entry to
 * IAppOpenAdsRule, so an entry of another type throws ClassCastException. For an unknown id,
 * create reports failure through the callback, show does nothing, and each query returns false.
 */
package com.fenvaro.promotion.ads.engine

import android.app.Activity
import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup

import com.fenvaro.promotion.ads.callback.AppOpenAdsCallback
import com.fenvaro.promotion.ads.callback.AppOpenAdsFullScreenContentCallback
import com.fenvaro.promotion.ads.rule.IAppOpenAdsRule

abstract class AbsAppOpenAdsEngine : IAppOpenAdsEngine {

    /**
     * Entries are typed as Any; subclasses register their rules here under the rules' ids.
     */
    protected val ruleArray = SparseArray<Any>()

    override fun createAppOpenAds(
        context: Context,
        ruleId: Int,
        adsId: Int,
        callback: AppOpenAdsCallback?
    ) {
        // When no rule has ruleId, the elvis branch reports "AppOpenAd <id> not exit" to the
        // callback.
        val rule = ruleArray.get(ruleId, null) as IAppOpenAdsRule?
        rule?.createAppOpenAds(context, adsId, callback)
            ?: callback?.onAdsFailedToLoad("AppOpenAd $ruleId not exit")
    }

    override fun showAppOpenAds(
        activity: Activity,
        ruleId: Int,
        viewGroup: ViewGroup?,
        callback: AppOpenAdsFullScreenContentCallback?
    ) {
        // For an unknown id nothing is shown and the callback is not told.
        val rule = ruleArray.get(ruleId, null) as IAppOpenAdsRule?
        rule?.showAppOpenAds(activity, viewGroup, callback)
    }

    /**
     * This query and the ones below return false when no rule has the id.
     */
    override fun isAdmobSource(ruleId: Int): Boolean {
        val rule = ruleArray.get(ruleId, null) as IAppOpenAdsRule?
        return rule?.isAdmobSource() ?: false
    }

    override fun isAdsAvailable(context: Context, ruleId: Int): Boolean {
        val rule = ruleArray.get(ruleId, null) as IAppOpenAdsRule?
        return rule?.isAdsAvailable(context) ?: false
    }

    override fun isAdsLoading(ruleId: Int): Boolean {
        val rule = ruleArray.get(ruleId, null) as IAppOpenAdsRule?
        return rule?.isAdsLoading() ?: false

    }

    override fun isAdsShowing(ruleId: Int): Boolean {
        val rule = ruleArray.get(ruleId, null) as IAppOpenAdsRule?
        return rule?.isAdsShowing() ?: false
    }

    /**
     * Clears every registered rule but leaves each one in ruleArray, so lookups by id still find
     * them afterwards.
     */
    override fun release() {
        val size = ruleArray.size()
        for (i in 0 until size) {
            (ruleArray.valueAt(i) as IAppOpenAdsRule).clear()
        }
    }
}
