/*
 * Contract for app-open ads. createAppOpenAds loads an ad for a given source and reports through
 * AppOpenAdsCallback. showAppOpenAds then displays it in an activity, optionally inside a
 * container, reporting full-screen events. Callers can ask whether an ad is loading, showing or
 * available, and whether ADMOB loaded it.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.fenvaro.promotion.ads.callback.AppOpenAdsCallback
import com.fenvaro.promotion.ads.callback.AppOpenAdsFullScreenContentCallback

interface IAppOpenAdsRule : IAdsRule {

    /**
     * 创建开屏广告
     *
     *  @param source 广告来源
     */
    fun createAppOpenAds(
        context: Context,
        @AdsSource source: Int,
        callback: AppOpenAdsCallback?,
    )

    /**
     * 展示开屏广告
     * @param container ViewGroup 展示广告的容器
     */
    fun showAppOpenAds(
        activity: Activity,
        container: ViewGroup?,
        callback: AppOpenAdsFullScreenContentCallback?,
    )

    /**
     * 是否正在加载广告
     */
    fun isAdsLoading(): Boolean

    /**
     * 是否正在展示广告
     */
    fun isAdsShowing(): Boolean

    /**
     * 是否有广告
     */
    fun isAdsAvailable(context: Context): Boolean

    /**
     * 判断当前广告是否由 ADMOB 加载
     */
    fun isAdmobSource(): Boolean

    fun identify(): Int
}
