/*
 * Extends the collapsible rule only in its requests, which add a random collapsible_request_id
 * next to the bottom collapsible setting.
 */
package com.fenvaro.promotion.ads.admob.banner

import android.os.Bundle

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest

import java.util.UUID

class FirstCollapsibleBannerAdsRule : CollapsibleBannerAdsRule() {
    override val TAG: String = FirstCollapsibleBannerAdsRule::class.java.simpleName

    override fun createAdRequest(): AdRequest {

        val extras = Bundle()
        extras.putString("collapsible", "bottom")
        // A new UUID is made on each createAdRequest call, so each request gets its own ID.
        extras.putString("collapsible_request_id", UUID.randomUUID().toString())
        return AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
    }
}
