/*
 * Defines a fixed-size banner rule that uses the same type codes, 4326 to 4324, as
 * ExitBannerAdsRule.
 */
package com.fenvaro.promotion.ads.admob.banner

import android.content.Context
import android.view.View

import com.google.android.gms.ads.AdSize

import kotlin.Pair

class ExitLargeBannerAdsRule : BannerAdsRule() {
    override val TAG: String = ExitLargeBannerAdsRule::class.java.simpleName

    override fun updateBannerToHighQuality(
        context: Context,
        adView: View,
        source: Int
    ): Pair<String, View> {
        return updateBannerQuality(context, adView, source, 4326)
    }

    override fun updateBannerToCommonQuality(
        context: Context,
        adView: View,
        source: Int
    ): Pair<String, View> {
        return updateBannerQuality(context, adView, source, 4325)
    }

    /**
     * Like those codes, this one falls back to 4318 when no ID is configured.
     */
    override fun updateBannerToLowQuality(
        context: Context,
        adView: View,
        source: Int
    ): Pair<String, View> {
        return updateBannerQuality(context, adView, source, 4324)
    }

    /**
     * Always 300 by 250 dp, whatever adsWidth is passed.
     */
    override fun getAdSize(context: Context, adsWidth: Int): AdSize {
        return AdSize(300, 250)
    }
}
