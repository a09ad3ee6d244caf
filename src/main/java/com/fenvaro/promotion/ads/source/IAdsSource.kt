/*
 * Contract for an ad network source. It identifies itself by an AdsSource value, initializes with
 * a Context, lists its ad activity class names, hands out engines by source, and tears itself
 * down.
 */
package com.fenvaro.promotion.ads.source

import android.content.Context
import com.fenvaro.promotion.ads.engine.IAdsEngine

interface IAdsSource {

    /**
     * 广告源标识(具体内容详见 AdsSource 注解类)
     */
    fun identify(): Int

    /**
     * 初始化广告
     */
    fun initAds(context: Context)

    /**
     * 获取Ad Activity
     * eg.(Admob => AdActivity.class.getName())
     */
    fun getAdsActivities(): List<String?>

    /**
     * 获取引擎
     */
    fun getEngine(@AdsSource source: Int): IAdsEngine?

    /**
     * 销毁广告源
     */
    fun destroyAdsSource()
}
