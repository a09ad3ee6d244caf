/*
 * Extends the promotion config with ad settings, returns its lists untyped, and looks keys up by
 * ad type and index.
 */
package com.fenvaro.promotion.ads.callback;

import com.fenvaro.promotion.config.IPromotionConfig;

import java.util.List;

public interface IAdsConfig extends IPromotionConfig {

    List adsSources();

    int interstitialAdsShowInterval();

    boolean isAdsMuted();

    List excludeAppOpenAdsActivities();

    boolean hasAds();

    String getAdsKey(int adsType, int index);

    boolean isDebug();

}
