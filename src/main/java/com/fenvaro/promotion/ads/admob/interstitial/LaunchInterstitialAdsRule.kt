/*
 * Interstitial rule for launch, with key ids 5323, 5322 and 5321 for high, common and low quality.
 * identify returns 102, its key in the engine's ruleArray.
 */
package com.fenvaro.promotion.ads.admob.interstitial

import android.content.Context

class LaunchInterstitialAdsRule : InterstitialAdsRule() {

    override val TAG = LaunchInterstitialAdsRule::class.java.simpleName

    override fun getHighQualityAdsKey(context: Context, type: Int): String = getAdsKeyQuality(context, type, 5323)

    override fun getCommonQualityAdsKey(context: Context, type: Int): String = getAdsKeyQuality(context, type, 5322)

    override fun getLowQualityAdsKey(context: Context, type: Int): String = getAdsKeyQuality(context, type, 5321)

    fun identify(): Int = 102
}
