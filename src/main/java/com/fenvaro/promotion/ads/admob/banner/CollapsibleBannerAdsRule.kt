/*
 * Provides the collapsible banner rule. Its quality levels use type codes 4329, 4328 and 4327, its
 * requests carry the AdMob collapsible extra set to bottom, and its size adapts to the width like
 * the adaptive rule. It is open so that a subclass can reuse everything except the request.
 */
package com.fenvaro.promotion.ads.admob.banner

import android.content.Context
import android.os.Bundle
import android.view.View

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize

import kotlin.Pair

open class CollapsibleBannerAdsRule : BannerAdsRule() {
    override val TAG: String = CollapsibleBannerAdsRule::class.java.simpleName

    override fun updateBannerToHighQuality(
        context: Context,
        adView: View,
        source: Int
    ): Pair<String, View> {
        return updateBannerQuality(context, adView, source, 4329)
    }

    override fun updateBannerToCommonQuality(
        context: Context,
        adView: View,
        source: Int
    ): Pair<String, View> {
        return updateBannerQuality(context, adView, source, 4328)
    }

    override fun updateBannerToLowQuality(
        context: Context,
        adView: View,
        source: Int
    ): Pair<String, View> {
        // With no ID configured, 4329 falls back to 4320 and 4328 to 4319. 4327 matches no case
        // and falls back to 4318.
        return updateBannerQuality(context, adView, source, 4327)
    }

    override fun createAdRequest(): AdRequest {
        val extras = Bundle()
        extras.putString("collapsible", "bottom")
        return AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
    }


    override fun getAdSize(context: Context, adsWidth: Int): AdSize {
        val width =
            if (adsWidth == Int.MIN_VALUE) context.resources.displayMetrics.let {
                (it.widthPixels / it.density).toInt()
            } else adsWidth

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width)
    }
}
