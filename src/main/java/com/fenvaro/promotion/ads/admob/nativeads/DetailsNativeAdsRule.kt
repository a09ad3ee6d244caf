/*
 * Native ad rule registered under id 303; it inherits all loading and teardown from NativeAdsRule.
 */
package com.fenvaro.promotion.ads.admob.nativeads

class DetailsNativeAdsRule : NativeAdsRule() {
    private val TAG = DetailsNativeAdsRule::class.java.simpleName

    override fun identify(): Int {
        return 303
    }
}
