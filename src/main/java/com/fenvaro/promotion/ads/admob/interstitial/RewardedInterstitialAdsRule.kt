/*
 * Interstitial rule with key ids 5326, 5325 and 5324 for high, common and low quality. identify
 * returns 103, its key in InterstitialAdsEngine's ruleArray.
 */
package com.fenvaro.promotion.ads.admob.interstitial

import android.content.Context

class RewardedInterstitialAdsRule : InterstitialAdsRule() {

    override val TAG = RewardedInterstitialAdsRule::class.java.simpleName

    override fun getHighQualityAdsKey(context: Context, type: Int): String = getAdsKeyQuality(context, type, 5326)

    override fun getCommonQualityAdsKey(context: Context, type: Int): String = getAdsKeyQuality(context, type, 5325)

    override fun getLowQualityAdsKey(context: Context, type: Int): String = getAdsKeyQuality(context, type, 5324)

    fun identify(): Int = 103
}
