/*
 * Rule with id 305 that extends AbsNativeAdsRule rather than NativeAdsRule.
 * NativeAdsEngine.createNativeAds therefore reports every load for it as a failure, and destroying
 * its ads does nothing.
 */
package com.fenvaro.promotion.ads.admob.nativeads

import android.view.ViewGroup

import com.fenvaro.promotion.ads.rule.AbsNativeAdsRule

class LoadNativeAdsRule : AbsNativeAdsRule() {

    private val TAG = LoadNativeAdsRule::class.java.simpleName

    override fun identify(): Int {
        return 305
    }

    override fun destroyNativeAds(viewGroup: ViewGroup) {}
}
