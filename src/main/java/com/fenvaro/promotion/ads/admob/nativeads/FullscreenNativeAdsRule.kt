/*
 * Native ad rule registered under id 306; it adds nothing to NativeAdsRule beyond its id.
 */
package com.fenvaro.promotion.ads.admob.nativeads

class FullscreenNativeAdsRule : NativeAdsRule() {
    private val TAG = FullscreenNativeAdsRule::class.java.simpleName

    override fun identify(): Int {
        return 306
    }
}
