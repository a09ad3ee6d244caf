/*
 * Native ad rule registered under id 302; it inherits all loading and teardown from NativeAdsRule.
 */
package com.fenvaro.promotion.ads.admob.nativeads

class Medium2NativeAdsRule : NativeAdsRule() {

    private val TAG = Medium2NativeAdsRule::class.java.simpleName

    override fun identify(): Int {
        return 302
    }
}
