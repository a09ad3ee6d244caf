/*
 * Wraps an AdMob AdView so generic holder code can get it as Any and destroy it.
 */
package com.fenvaro.promotion.ads.admob.holder

import com.fenvaro.promotion.ads.holder.AdsHolder
import com.google.android.gms.ads.AdView

class BannerAdsHolder(val adView: AdView) : AdsHolder() {

    override fun getAds(): Any = adView

    override fun destroy() = adView.destroy()

}
