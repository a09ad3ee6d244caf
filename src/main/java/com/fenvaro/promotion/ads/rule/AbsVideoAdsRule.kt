package com.fenvaro.promotion.ads.rule

/**
 * Adds only a log tag to IVideoAdsRule.
 */
abstract class AbsVideoAdsRule : IVideoAdsRule {
    val TAG = AbsVideoAdsRule::class.java.simpleName
}
