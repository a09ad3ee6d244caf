/*
 * Medium rectangle banner rule: the quality methods pass updateBannerQuality key ids 4323, 4322
 * and 4321, the same ids as the large banner rule, and the size is fixed.
 */
package com.fenvaro.promotion.ads.admob.banner

import android.content.Context
import android.view.View

import com.google.android.gms.ads.AdSize

class MediumRectangleBannerAdsRule : BannerAdsRule() {

    override val TAG = MediumRectangleBannerAdsRule::class.java.simpleName

    override fun updateBannerToHighQuality(context: Context, adView: View, type: Int): Pair<String, View> =
        updateBannerQuality(context, adView, type, 4323)

    override fun updateBannerToCommonQuality(context: Context, adView: View, type: Int): Pair<String, View> =
        updateBannerQuality(context, adView, type, 4322)

    override fun updateBannerToLowQuality(context: Context, adView: View, type: Int): Pair<String, View> =
        updateBannerQuality(context, adView, type, 4321)

    /**
     * AdSize.MEDIUM_RECTANGLE is the standard 300 by 250 dp size; context and type are ignored.
     */
    override fun getAdSize(context: Context, type: Int): AdSize = AdSize.MEDIUM_RECTANGLE
}
