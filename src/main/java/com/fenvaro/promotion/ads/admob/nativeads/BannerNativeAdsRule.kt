/*
 * Native ad rule registered under id 304; it uses NativeAdsRule's loading and teardown unchanged.
 */
package com.fenvaro.promotion.ads.admob.nativeads

class BannerNativeAdsRule : NativeAdsRule() {

    private val TAG = BannerNativeAdsRule::class.java.simpleName

    override fun identify(): Int {
        return 304
    }
}
