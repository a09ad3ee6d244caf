/*
 * Base banner engine that finds the rule registered under a rule id and passes the request on to
 * it, with the container, scenario, size and request count. For an unknown id, create reports
 * "Banner <id> not exit" and destroy does nothing. Release clears each rule without removing it
 * from ruleArray.
 */
package com.fenvaro.promotion.ads.engine

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup

import com.fenvaro.promotion.ads.callback.BannerAdsCallback
import com.fenvaro.promotion.ads.rule.IBannerAdsRule

abstract class AbsBannerAdsEngine : IBannerAdsEngine {

    protected val ruleArray = SparseArray<Any>()

    override fun createBanner(
        context: Context,
        ruleId: Int,
        adsId: Int,
        viewGroup: ViewGroup,
        scenario: String,
        width: Int,
        height: Int,
        requestNumber: Int,
        callback: BannerAdsCallback?
    ) {
        // The cast yields null only for a missing id; an entry that is not an IBannerAdsRule
        // throws instead.
        val rule = ruleArray.get(ruleId, null) as IBannerAdsRule?
        rule?.createBanner(
            context,
            adsId,
            viewGroup,
            scenario,
            width,
            height,
            requestNumber,
            callback
        ) ?: callback?.onAdsFailedToLoad("Banner $ruleId not exit")
    }

    override fun destroyBanner(ruleId: Int, viewGroup: ViewGroup) {
        val rule = ruleArray.get(ruleId, null) as IBannerAdsRule?
        rule?.destroyBanner(viewGroup)
    }

    /**
     * Every entry is cast to IBannerAdsRule and cleared; the rules stay registered.
     */
    override fun release() {
        val size = ruleArray.size()
        for (i in 0 until size) {
            (ruleArray.valueAt(i) as IBannerAdsRule).clear()
        }
    }

}
