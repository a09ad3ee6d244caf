/*
 * Defines a fixed-size banner rule whose quality levels pass type codes 4326, 4325 and 4324 to
 * updateBannerQuality.
 */
package com.fenvaro.promotion.ads.admob.banner

import android.content.Context
import android.view.View

import com.google.android.gms.ads.AdSize

import kotlin.Pair

class ExitBannerAdsRule : BannerAdsRule() {
    override val TAG: String = ExitBannerAdsRule::class.java.simpleName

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
     * None of these codes matches a fallback case, so an unconfigured one falls back to 4318.
     */
    override fun updateBannerToLowQuality(
        context: Context,
        adView: View,
        source: Int
    ): Pair<String, View> {
        return updateBannerQuality(context, adView, source, 4324)
    }

    /**
     * Always 300 by 100 dp; adsWidth is ignored, so the width sentinel has no effect.
     */
    override fun getAdSize(context: Context, adsWidth: Int): AdSize {
        return AdSize(300, 100)
    }

}
