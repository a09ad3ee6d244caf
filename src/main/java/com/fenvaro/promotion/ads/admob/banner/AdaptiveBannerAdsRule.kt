/*
 * Supplies a banner rule whose ads size themselves to the width. Each quality level passes its own
 * type code (4320, 4319, 4318) to the shared updateBannerQuality, and getAdSize turns a width into
 * an anchored adaptive size for the current orientation.
 */
package com.fenvaro.promotion.ads.admob.banner

import android.content.Context
import android.view.View

import com.google.android.gms.ads.AdSize

import kotlin.Pair

class AdaptiveBannerAdsRule : BannerAdsRule() {
    override val TAG: String = AdaptiveBannerAdsRule::class.java.simpleName

    override fun updateBannerToHighQuality(
        context: Context,
        adView: View,
        source: Int
    ): Pair<String, View> {
        return updateBannerQuality(context, adView, source, 4320)
    }

    override fun updateBannerToCommonQuality(
        context: Context,
        adView: View,
        source: Int
    ): Pair<String, View> {
        return updateBannerQuality(context, adView, source, 4319)
    }

    override fun updateBannerToLowQuality(
        context: Context,
        adView: View,
        source: Int
    ): Pair<String, View> {
        return updateBannerQuality(context, adView, source, 4318)
    }

    /**
     * The Int.MIN_VALUE default means no width was given, so the screen width is converted from
     * pixels to dp. For example, 1080 px at density 2.625 gives 411.
     */
    override fun getAdSize(context: Context, adsWidth: Int): AdSize {
        val width =
            if (adsWidth == Int.MIN_VALUE) context.resources.displayMetrics.let {
                (it.widthPixels / it.density).toInt()
            } else adsWidth
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width)
    }
}
