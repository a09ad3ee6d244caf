/*
 * Wraps a loaded NativeAd so shared holder code can hand it out as Any and release it through the
 * AdsHolder contract.
 */
package com.fenvaro.promotion.ads.admob.holder

import com.fenvaro.promotion.ads.holder.AdsHolder
import com.google.android.gms.ads.nativead.NativeAd

class NativeAdsHolder(val nativeAds : NativeAd) : AdsHolder() {
    override fun getAds(): Any {
        return nativeAds
    }

    override fun destroy() {
        nativeAds.destroy()
    }
}
