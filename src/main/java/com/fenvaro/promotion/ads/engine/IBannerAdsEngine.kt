/*
 * Contract for banner engines: create a banner in a container for a rule id, with a scenario,
 * width, height and request count, and later destroy the banner held by that container.
 */
package com.fenvaro.promotion.ads.engine

import android.content.Context
import android.view.ViewGroup

import com.fenvaro.promotion.ads.callback.BannerAdsCallback

interface IBannerAdsEngine : IAdsEngine {
    fun createBanner(
        context: Context,
        ruleId: Int,
        adsId: Int,
        viewGroup: ViewGroup,
        scenario: String,
        width: Int,
        height: Int,
        requestNumber: Int,
        callback: BannerAdsCallback?
    )

    fun destroyBanner(ruleId: Int, viewGroup: ViewGroup)
}
