/*
 * Maps rule ids to native ad rules and forwards each load request to the rule registered under the
 * requested id. The Builder creates the engine and fills its rule table before handing it out. An
 * engine constructed directly, without createRules, has an empty table and fails every request.
 * Lookups use the SparseArray inherited from AbsNativeAdsEngine, which also routes destroy and
 * release calls to the same rules.
 */
package com.fenvaro.promotion.ads.admob.nativeads

import android.content.Context
import android.view.ViewGroup

import com.fenvaro.promotion.ads.callback.NativeAdsCallback
import com.fenvaro.promotion.ads.engine.AbsNativeAdsEngine
import com.fenvaro.promotion.ads.engine.IAdsEngine

class NativeAdsEngine : AbsNativeAdsEngine() {

    /**
     * build() returns the engine typed as IAdsEngine, so a caller needs it as INativeAdsEngine to
     * reach createNativeAds.
     */
    class Builder {
        fun build(): IAdsEngine {
            val engine = NativeAdsEngine()
            engine.createRules()
            return engine
        }
    }

    /**
     * Each rule is stored under its own identify() value: 300 to 306 and 308, with no 307. A rule
     * whose id is already present would replace the earlier entry in the SparseArray.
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

    /**
     * Only the rules on NativeAdsRule load ads; any other id reports failure through the callback.
     */
    override fun createNativeAds(
        context: Context,
        ruleId: Int,
        adsId: Int,
        viewGroup: ViewGroup,
        callback: NativeAdsCallback?
    ) {
        // The safe cast gives null both for an unknown id and for LoadNativeAdsRule (305), which
        // is not a NativeAdsRule. Because the rule's call returns Unit, the elvis branch runs only
        // in that null case. Example: ruleId 307 has no entry, so the callback receives "NativeAd
        // 307 not exit".
        val rule = ruleArray.get(ruleId, null) as? NativeAdsRule
        rule?.createNativeAds(context, adsId, viewGroup, callback)
            ?: callback?.onAdsFailedToLoad("NativeAd $ruleId not exit")
    }

    companion object {
        fun newBuilder(): Builder {
            return Builder()
        }
    }
}
