/*
 * Native ad rule registered under id 300; it inherits all loading and teardown from NativeAdsRule.
 */
package com.fenvaro.promotion.ads.admob.nativeads

class SmallNativeAdsRule : NativeAdsRule() {

    private val TAG = SmallNativeAdsRule::class.java.simpleName

    override fun identify(): Int {
        return 300
    }
}
