/*
 * Large banner rule: each quality method passes updateBannerQuality its own key id (4323 high,
 * 4322 common, 4321 low), and every ad uses one fixed size.
 */
package com.fenvaro.promotion.ads.admob.banner

import android.content.Context
import android.view.View

import com.google.android.gms.ads.AdSize

class LargeBannerAdsRule : BannerAdsRule() {

    override val TAG = LargeBannerAdsRule::class.java.simpleName

    override fun updateBannerToHighQuality(context: Context, adView: View, type: Int): Pair<String, View> =
        updateBannerQuality(context, adView, type, 4323)

    override fun updateBannerToCommonQuality(context: Context, adView: View, type: Int): Pair<String, View> =
        updateBannerQuality(context, adView, type, 4322)

    override fun updateBannerToLowQuality(context: Context, adView: View, type: Int): Pair<String, View> =
        updateBannerQuality(context, adView, type, 4321)

    /**
     * Width is AdSize.FULL_WIDTH and height is 250 dp, whatever the context or type.
     */
    override fun getAdSize(context: Context, type: Int): AdSize = AdSize(AdSize.FULL_WIDTH, 250)
}
