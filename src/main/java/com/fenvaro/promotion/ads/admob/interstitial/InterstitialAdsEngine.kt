/*
 * Interstitial engine that registers the common, launch and rewarded rules in ruleArray, each
 * under its identify value (100, 102 and 103).
 */
package com.fenvaro.promotion.ads.admob.interstitial

import com.fenvaro.promotion.ads.engine.AbsInterstitialAdsEngine
import com.fenvaro.promotion.ads.engine.IAdsEngine

class InterstitialAdsEngine : AbsInterstitialAdsEngine() {

    companion object {
        fun newBuilder(): Builder = Builder()
    }

    class Builder {
        fun build(): IAdsEngine {
            val engine = InterstitialAdsEngine()
            // createRules must run before the engine is returned. An engine made with the plain
            // constructor has no rules until createRules is called.
            engine.createRules()
            return engine
        }
    }

    fun createRules() {
        val commonInterstitialAdsRule = CommonInterstitialAdsRule()
        ruleArray.put(commonInterstitialAdsRule.identify(), commonInterstitialAdsRule)

        val launchInterstitialAdsRule = LaunchInterstitialAdsRule()
        ruleArray.put(launchInterstitialAdsRule.identify(), launchInterstitialAdsRule)

        val rewardedInterstitialAdsRule = RewardedInterstitialAdsRule()
        ruleArray.put(rewardedInterstitialAdsRule.identify(), rewardedInterstitialAdsRule)
    }
}
