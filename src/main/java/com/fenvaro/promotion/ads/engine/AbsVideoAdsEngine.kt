/*
 * Base video engine that holds rules in ruleArray and, on release, clears each one cast to
 * IVideoAdsRule.
 */
package com.fenvaro.promotion.ads.engine

import android.util.SparseArray

import com.fenvaro.promotion.ads.rule.IVideoAdsRule

abstract class AbsVideoAdsEngine : IAdsEngine {

    protected val ruleArray = SparseArray<Any>()

    override fun release() {
        val size = ruleArray.size()
        for (i in 0 until size) {
            (ruleArray.valueAt(i) as IVideoAdsRule).clear()
        }
    }
}
