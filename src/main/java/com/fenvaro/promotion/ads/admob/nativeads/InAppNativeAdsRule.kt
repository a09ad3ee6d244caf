/*
 * Sets up the in-app native ad rule. Every quality tier resolves its key through getAdsKeyQuality
 * with the same argument. Content views always use the in-app layout.
 */
package com.fenvaro.promotion.ads.admob.nativeads

import android.content.Context
import com.fenvaro.promotion.ads.admob.R

/**
 * A NativeAds rule class for in-app native ads
 */
class InAppNativeAdsRule : NativeAdsRule() {
    private val TAG = javaClass.simpleName
    override fun getTAG(): String {
        return TAG
    }

    /**
     * High, common and low all pass 6328, so the tiered fallback asks getAdsKeyQuality for the
     * same key each time.
     */
    override fun getHighQualityAdsKey(context: Context, adType: Int): String {
        return getAdsKeyQuality(context,adType, 6328)
    }

    override fun getCommonQualityAdsKey(context: Context, adType: Int): String {
        return getAdsKeyQuality(context,adType, 6328)
    }

    override fun getLowQualityAdsKey(context: Context, adType: Int): String {
        return getAdsKeyQuality(context,adType, 6328)
    }

    /**
     * The ratio is ignored; every ratio maps to one layout.
     */
    override fun nativeAdsViewContentLayoutResId(ratio: Float): Int{
        return R.layout.promotion_ads_layout_native_content_in_app
    }

    override fun identify() : Int {
        return 309;
    }
}
