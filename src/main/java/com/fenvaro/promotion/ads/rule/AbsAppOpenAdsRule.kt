/*
 * Base for app-open ad rules, which load an ad through a three-step fallback of high, common and
 * low quality ad unit keys. loadHighQualityAds sets isLoading and returns at once if it is already
 * set, so only one chain runs at a time. Each step moves on to the next when its key is empty or
 * when the subclass's loadAds calls onFailed. This class clears isLoading only when the low step
 * has no key or fails. Settings come from the Application when it implements IAdsConfig, with
 * fixed defaults otherwise.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.fenvaro.promotion.ads.callback.AdsLoadCallback
import com.fenvaro.promotion.ads.callback.IAdsConfig

abstract class AbsAppOpenAdsRule : IAppOpenAdsRule {
    private val TAG: String = AbsAppOpenAdsRule::class.java.simpleName

    /**
     * Guards against starting a second load chain; the step methods share it, and other code may
     * also set it because it is public.
     */
    var isLoading = false
    var isShowing = false

    /**
     * Returns an empty key when the application does not implement IAdsConfig, which the load
     * steps treat as having no ad unit.
     */
    open fun getAdsKey(application: Application, source: Int, type: Int): String {
        return if (application is IAdsConfig) {
            application.getAdsKey(source, type)
        } else {
            ""
        }
    }

    open fun isDebug(application: Application): Boolean {
        return if (application is IAdsConfig) {
            application.isDebug()
        } else {
            false
        }
    }

    /**
     * Without IAdsConfig, ads are assumed to be enabled.
     */
    open fun hasAds(application: Application): Boolean {
        return if (application is IAdsConfig) {
            application.hasAds()
        } else {
            true
        }
    }

    override fun isAdsLoading(): Boolean {
        return isLoading
    }

    override fun isAdsShowing(): Boolean {
        return isShowing
    }

    override fun clear() {

    }

    /**
     * Each key getter may return an empty string to skip its tier.
     */
    abstract fun getHighQualityAdsKey(context: Context, source: Int): String

    abstract fun getCommonQualityAdsKey(context: Context, source: Int): String

    abstract fun getLowQualityAdsKey(context: Context, source: Int): String

    /**
     * onFailed receives an error message, and the step methods use it to move to the next tier.
     */
    abstract fun loadAds(context: Context, adsKey: String, adsCallback: AdsLoadCallback?, onFailed: (String) -> Unit)

    abstract fun getTAG(): String

    /**
     * Only this entry point checks and sets isLoading; calling the common or low step directly
     * skips that guard.
     */
    fun loadHighQualityAds(context: Context, source: Int, adsCallback: AdsLoadCallback?) {
        if (isLoading) return
        isLoading = true
        val adsKey = getHighQualityAdsKey(context, source)
        if (TextUtils.isEmpty(adsKey)) {
            if (isDebug(context)) getTAG()
            loadCommonQualityAds(context, source, adsCallback)
        } else {
            // Failure of the high-quality key falls through to the common-quality key with the
            // same source and callback.
            loadAds(context, adsKey, adsCallback) {
                if (isDebug(context)) {
                    getTAG()
                    getTAG()
                }
                loadCommonQualityAds(context, source, adsCallback)
            }
        }
    }

    fun loadCommonQualityAds(context: Context, source: Int, adsCallback: AdsLoadCallback?) {
        val adsKey = getCommonQualityAdsKey(context, source)
        if (TextUtils.isEmpty(adsKey)) {
            if (isDebug(context)) getTAG()
            loadLowQualityAds(context, source, adsCallback)
        } else {
            // Failure here falls through to the low-quality key.
            loadAds(context, adsKey, adsCallback) {
                if (isDebug(context)) {
                    getTAG()
                    getTAG()
                }
                loadLowQualityAds(context, source, adsCallback)
            }
        }
    }

    fun loadLowQualityAds(context: Context, source: Int, adsCallback: AdsLoadCallback?) {
        val adsKey = getLowQualityAdsKey(context, source)
        if (TextUtils.isEmpty(adsKey)) {
            if (isDebug(context)) getTAG()
            // Clearing the flag before reporting lets the callback start a new load at once.
            isLoading = false
            adsCallback?.onAdsFailedToLoad("AdUnitId is empty")
        } else {
            loadAds(context, adsKey, adsCallback) {
                if (isDebug(context)) {
                    getTAG()
                    getTAG()
                }
                isLoading = false
                // The message from the last failed attempt is passed to the caller unchanged.
                adsCallback?.onAdsFailedToLoad(it)
            }
        }
    }

    /**
     * Resolves the applicationContext so that any Context, such as an Activity, can be used;
     * anything that is not an Application counts as not debug.
     */
    fun isDebug(context: Context): Boolean {
        val application = context.applicationContext
        if (application is Application) {
            return isDebug(application)
        }
        return false
    }
}
