/*
 * Interstitial rule that resolves its high, common and low quality keys with ids 5320, 5319 and
 * 5318 through getAdsKeyQuality.
 */
package com.fenvaro.promotion.ads.admob.interstitial

import android.content.Context

class CommonInterstitialAdsRule : InterstitialAdsRule() {
    override val TAG = CommonInterstitialAdsRule::class.java.simpleName

    override fun getHighQualityAdsKey(context: Context, type: Int): String = getAdsKeyQuality(context, type, 5320)

    override fun getCommonQualityAdsKey(context: Context, type: Int): String = getAdsKeyQuality(context, type, 5319)

    override fun getLowQualityAdsKey(context: Context, type: Int): String = getAdsKeyQuality(context, type, 5318)

    /**
     * InterstitialAdsEngine registers this rule in ruleArray under 100.
     */
    fun identify(): Int = 100
}
