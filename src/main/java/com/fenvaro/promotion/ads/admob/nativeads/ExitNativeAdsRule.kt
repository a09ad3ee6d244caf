/*
 * Native ad rule registered under id 308; it inherits all loading and teardown from NativeAdsRule.
 */
package com.fenvaro.promotion.ads.admob.nativeads

class ExitNativeAdsRule : NativeAdsRule() {
    private val TAG = ExitNativeAdsRule::class.java.simpleName

    override fun identify(): Int {
        return 308
    }
}
