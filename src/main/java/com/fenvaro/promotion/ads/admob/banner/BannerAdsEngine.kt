/*
 * Builds a banner engine whose rule table maps integer codes to banner rules. The builder returns
 * an engine with that table already filled, since build runs createRules on a fresh instance.
 */
package com.fenvaro.promotion.ads.admob.banner

import com.fenvaro.promotion.ads.engine.AbsBannerAdsEngine
import com.fenvaro.promotion.ads.engine.IAdsEngine

class BannerAdsEngine : AbsBannerAdsEngine() {
    fun createRules() {
        ruleArray.apply {
            //自适应
            put(200, AdaptiveBannerAdsRule())

            put(202, LargeBannerAdsRule())

            put(201, MediumRectangleBannerAdsRule())

            //退屏
            put(204, ExitLargeBannerAdsRule())

            // Codes 203 and 204 both pass type codes 4324 to 4326 and differ only in ad size.
            put(203, ExitBannerAdsRule())

            //可折叠
            put(205, CollapsibleBannerAdsRule())

            //第一次出现
            put(206, FirstCollapsibleBannerAdsRule())
        }
    }

    class Builder {
        fun build(): IAdsEngine {
            return BannerAdsEngine().apply {
                createRules()
            }
        }
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
