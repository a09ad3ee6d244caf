/*
 * Video ad rule registered under id 400; it adds nothing to VideoAdsRule beyond that id.
 */
package com.fenvaro.promotion.ads.admob.video

class RewardedVideoAdsRule : VideoAdsRule() {
    override fun identify(): Int {
        return 400
    }
}
