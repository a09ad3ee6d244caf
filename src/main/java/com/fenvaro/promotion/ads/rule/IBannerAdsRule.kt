/*
 * Contract for banner ads. createBanner places a banner in the given container using an explicit
 * key, an AdsSize constant and a width and height, then reports through BannerAdsCallback.
 * destroyBanner is called with a container.
 */
package com.fenvaro.promotion.ads.rule

import android.content.Context
import android.view.ViewGroup
import com.fenvaro.promotion.ads.callback.BannerAdsCallback

interface IBannerAdsRule : IAdsRule {

    /**
     * 创建Banner广告
     *
     * @param source 广告来源
     */
    fun createBanner(
        context: Context,
        @AdsSource source: Int,
        container: ViewGroup,
        adsKey: String,
        @AdsSize adsSize: Int,
        adWidth: Int,
        adHeight: Int,
        callback: BannerAdsCallback?,
    )

    /**
     * 销毁BANNER广告
     */
    fun destroyBanner(container: ViewGroup)
}
