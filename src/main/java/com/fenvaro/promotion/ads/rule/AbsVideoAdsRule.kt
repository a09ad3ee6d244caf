/*
 * Base class for video ad rules that only adds an abstract Int identify().
 */
package com.fenvaro.promotion.ads.rule

abstract class AbsVideoAdsRule : IVideoAdsRule {
    private val TAG = AbsVideoAdsRule::class.java.simpleName

    abstract fun identify(): Int
}
