/*
 * Interstitial ads are loaded by falling back through three quality tiers. loadHighQualityAds sets
 * isLoading, asks the subclass for the high-tier key, and moves to the common tier when that key
 * is empty or loadAds reports failure through onFailed. The common tier falls back to the low tier
 * in the same way. Only the low tier ends the chain, by clearing isLoading and passing the failure
 * to the callback. Key, debug and has-ads lookups go through the Application when it implements
 * IAdsConfig.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.fenvaro.promotion.ads.callback.AdsLoadCallback
import com.fenvaro.promotion.ads.callback.IAdsConfig

abstract class AbsInterstitialAdsRule : IInterstitialAdsRule {

    /**
     * Open so that subclasses can log under their own tag.
     */
    open val TAG: String = AbsInterstitialAdsRule::class.java.simpleName
    /**
     * This class sets this to true only at the start of loadHighQualityAds, and resets it only on
     * the low tier's failure paths; calling the common or low loader directly leaves it unchanged.
     */
    var isLoading = false

    override fun isAdsLoading(): Boolean {
        return isLoading
    }

    /**
     * Returns an empty string when the application does not implement IAdsConfig, and the tier
     * loaders treat an empty string as having no key.
     */
    open fun getAdsKey(
        application: Application,
        @AdsSource source: Int,
        @AdsType type: Int,
    ): String {
        (application as? IAdsConfig)?.let {
            return it.getAdsKey(source, type)
        }
        return ""
    }

    open fun isDebug(application: Application): Boolean {
        // Defaults to false when the application does not implement IAdsConfig.
        return (application as? IAdsConfig)?.isDebug ?: false
    }

    /**
     * Defaults to true when the application does not implement IAdsConfig, unlike isDebug, which
     * defaults to false.
     */
    open fun hasAds(application: Application): Boolean {
        (application as? IAdsConfig)?.let {
            return it.hasAds()
        }
        return true
    }

    fun loadHighQualityAds(
        context: Context,
        @AdsSource source: Int,
        callback: AdsLoadCallback?,
    ) {
        // Set before the key lookup so that isAdsLoading reports true for the whole chain,
        // including the common and low fallbacks.
        isLoading = true
        val adsKey = getHighQualityAdsKey(context, source)
        if (TextUtils.isEmpty(adsKey)) {
            if (isDebug(context)) {
                Log.d(TAG, "loadHighQualityAds ---> adsKey is empty")
            }
            //加载普通质量的广告
            loadCommonQualityAds(context, source, callback)
            return
        }
        // onFailed receives the failure message. The callback is handed to the subclass, which
        // must invoke onFailed on failure or the fallback never runs.
        loadAds(context, adsKey, callback) {
            if (isDebug(context)) {
                Log.d(TAG, "onAdsFailedToLoad ---> high_quality_ads")
                Log.d(TAG, "loadHighQualityAds ---> $it")
            }
            //加载普通质量的广告
            loadCommonQualityAds(context, source, callback)
        }
    }

    fun loadCommonQualityAds(
        context: Context,
        @AdsSource source: Int,
        callback: AdsLoadCallback?,
    ) {
        val adsKey = getCommonQualityAdsKey(context, source)
        if (TextUtils.isEmpty(adsKey)) {
            if (isDebug(context)) {
                Log.d(TAG, "loadCommonQualityAds ---> adsKey is empty")
            }
            //加载低质量的广告
            loadLowQualityAds(context, source, callback)
            return
        }
        loadAds(context, adsKey, callback) {
            if (isDebug(context)) {
                Log.d(TAG, "onAdsFailedToLoad ---> common_quality_ads")
                Log.d(TAG, "loadCommonQualityAds ---> $it")
            }
            //加载低质量的广告
            loadLowQualityAds(context, source, callback)
        }
    }

    fun loadLowQualityAds(
        context: Context,
        @AdsSource source: Int,
        callback: AdsLoadCallback?,
    ) {
        val adsKey = getLowQualityAdsKey(context, source)
        if (TextUtils.isEmpty(adsKey)) {
            if (isDebug(context)) {
                Log.d(TAG, "loadLowQualityAds ---> adsKey is empty")
            }
            // For example, if all three keys are empty, the calls go high, common, then low, and
            // the callback gets "AdUnitId is empty" exactly once.
            isLoading = false
            callback?.onAdsFailedToLoad("AdUnitId is empty")
            return
        }
        loadAds(context, adsKey, callback) {
            if (isDebug(context)) {
                Log.d(TAG, "onAdsFailedToLoad ---> low_quality_ads")
                Log.d(TAG, "loadLowQualityAds ---> $it")
            }
            // The low tier's failure message reaches the callback unchanged, while messages from
            // the higher tiers are only logged.
            isLoading = false
            callback?.onAdsFailedToLoad(it)
        }
    }

    /**
     * Resolves the Application from applicationContext and yields false if that context is not an
     * Application.
     */
    fun isDebug(context: Context) =
        (context.applicationContext as? Application)?.let {
            isDebug(it)
        } ?: false

    abstract fun getHighQualityAdsKey(
        context: Context,
        @AdsSource source: Int,
    ): String

    abstract fun getCommonQualityAdsKey(
        context: Context,
        @AdsSource source: Int,
    ): String

    abstract fun getLowQualityAdsKey(
        context: Context,
        @AdsSource source: Int,
    ): String

    /**
     * Implementations load the given key, report results through the callback, and call onFailed
     * with a message on failure so the next tier can run.
     */
    abstract fun loadAds(
        context: Context,
        adsKey: String,
        callback: AdsLoadCallback?,
        onFailed: (String) -> Unit,
    )

}
