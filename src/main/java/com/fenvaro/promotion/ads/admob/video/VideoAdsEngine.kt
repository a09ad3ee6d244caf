/*
 * Builds a video ad engine whose rule table holds the rewarded video rule under id 400. Release,
 * inherited from AbsVideoAdsEngine, clears each registered rule.
 */
package com.fenvaro.promotion.ads.admob.video

import com.fenvaro.promotion.ads.engine.AbsVideoAdsEngine
import com.fenvaro.promotion.ads.engine.IAdsEngine

class VideoAdsEngine : AbsVideoAdsEngine() {

    class Builder {
        fun build(): IAdsEngine {
            val engine = VideoAdsEngine()
            engine.createRules()
            return engine
        }
    }

    /**
     * Only one rule is registered, so the table has a single entry, keyed by 400.
     */
    fun createRules() {
        RewardedVideoAdsRule().also {
            ruleArray.put(it.identify(), it)
        }
    }

    companion object {
        fun newBuilder(): Builder {
            return Builder()
        }
    }
}
