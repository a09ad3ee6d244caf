/*
 * Contract for app open ad engines: load an ad for a rule id, then show it from an activity. It
 * also answers per rule id whether an ad is available, loading, showing or from the AdMob source.
 */
package com.fenvaro.promotion.ads.engine

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import com.fenvaro.promotion.ads.callback.AppOpenAdsCallback
import com.fenvaro.promotion.ads.callback.AppOpenAdsFullScreenContentCallback

interface IAppOpenAdsEngine : IAdsEngine {
    fun createAppOpenAds(context: Context, ruleId: Int, adsId: Int, callback: AppOpenAdsCallback?)
    /**
     * The container is optional here, unlike in the native and banner engines.
     */
    fun showAppOpenAds(
        activity: Activity, ruleId: Int, viewGroup: ViewGroup?,
        callback: AppOpenAdsFullScreenContentCallback?
    )

    /**
     * Only this query takes a Context; the others need just the rule id.
     */
    fun isAdsAvailable(context: Context, ruleId: Int): Boolean
    fun isAdsLoading(ruleId: Int): Boolean
    fun isAdsShowing(ruleId: Int): Boolean
    fun isAdmobSource(ruleId: Int): Boolean
}
