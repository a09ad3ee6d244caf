/*
 * Contract for native ad rules that adds tearing down the native ad in a given container.
 */
package com.fenvaro.promotion.ads.rule

import android.view.ViewGroup

interface INativeAdsRule : IAdsRule {

    /**
     * 销毁NATIVE广告
     */
    fun destroyNativeAds(
        container: ViewGroup,
    )
}
