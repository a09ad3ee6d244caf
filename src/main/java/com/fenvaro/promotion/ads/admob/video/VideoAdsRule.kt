/*
 * Base for video ad rules that keeps the current rewarded ad. Clear drops that reference, and
 * AbsVideoAdsEngine.release calls clear for each registered rule.
 */
package com.fenvaro.promotion.ads.admob.video

import com.fenvaro.promotion.ads.rule.AbsVideoAdsRule
import com.google.android.gms.ads.rewarded.RewardedAd

abstract class VideoAdsRule : AbsVideoAdsRule() {

    protected var rewardedAd: RewardedAd? = null

    private val TAG = VideoAdsRule::class.java.simpleName

    override fun clear() {
        rewardedAd = null
    }
}
