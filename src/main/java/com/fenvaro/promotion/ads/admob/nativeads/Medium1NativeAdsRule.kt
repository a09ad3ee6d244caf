/*
 * Native ad rule registered under id 301; it inherits all loading and teardown from NativeAdsRule.
 */
package com.fenvaro.promotion.ads.admob.nativeads

class Medium1NativeAdsRule : NativeAdsRule() {

    private val TAG = Medium1NativeAdsRule::class.java.simpleName

    override fun identify(): Int {
        return 301
    }
}
