package com.fenvaro.promotion.ads.admob.nativeads

import com.fenvaro.promotion.ads.engine.AbsNativeAdsEngine
import com.fenvaro.promotion.ads.engine.IAdsEngine

class NativeAdsEngine : AbsNativeAdsEngine() {

    class Builder {
        /**
         * Rules are registered before the engine is handed out, so lookups by id succeed at once.
         */
        fun build(): IAdsEngine {
            val engine = NativeAdsEngine()
            engine.createRules()
            return engine
        }
    }

    /**
     * Each rule goes in under its own identify() value (300 to 308 except 307); a repeated id
     * silently overwrites the earlier rule.
     */
    fun createRules() {
        Medium1NativeAdsRule().also {
            ruleArray.put(it.identify(), it)
        }
        Medium2NativeAdsRule().also {
            ruleArray.put(it.identify(), it)
        }
        DetailsNativeAdsRule().also {
            ruleArray.put(it.identify(), it)
        }
        SmallNativeAdsRule().also {
            ruleArray.put(it.identify(), it)
        }
        BannerNativeAdsRule().also {
            ruleArray.put(it.identify(), it)
        }
        ExitNativeAdsRule().also {
            ruleArray.put(it.identify(), it)
        }
        LoadNativeAdsRule().also {
            ruleArray.put(it.identify(), it)
        }
        FullscreenNativeAdsRule().also {
            ruleArray.put(it.identify(), it)
        }
    }

    companion object {
        /**
         * Returns a fresh Builder each call; every build() makes a new engine with its own rules.
         */
        fun newBuilder(): Builder {
            return Builder()
        }
    }
}
