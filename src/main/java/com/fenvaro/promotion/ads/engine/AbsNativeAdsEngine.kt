/*
 * Base native engine that routes destroy calls to the rule under a rule id, ignoring unknown ids,
 * and clears every rule on release. Loading is left to subclasses.
 */
package com.fenvaro.promotion.ads.engine

import android.util.SparseArray
import android.view.ViewGroup

import com.fenvaro.promotion.ads.rule.INativeAdsRule

abstract class AbsNativeAdsEngine : INativeAdsEngine {

    protected val ruleArray = SparseArray<Any>()

    override fun destroyNativeAds(ruleId: Int, viewGroup: ViewGroup) {
        val rule = ruleArray.get(ruleId, null) as INativeAdsRule?
        rule?.destroyNativeAds(viewGroup)
    }

    /**
     * Every entry must be an INativeAdsRule, or the cast throws.
     */
    override fun release() {
        val size = ruleArray.size()
        for (i in 0 until size) {
            (ruleArray.valueAt(i) as INativeAdsRule).clear()
        }
    }
}
