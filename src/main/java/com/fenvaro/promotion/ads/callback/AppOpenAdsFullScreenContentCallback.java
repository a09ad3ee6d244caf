package com.fenvaro.promotion.ads.callback;

public interface AppOpenAdsFullScreenContentCallback extends AdsFullScreenContentCallback {
    /**
     * Called when fullscreen content failed to show.
     */
    default void onAdFailedToShowFullScreenContent(String error) {
    }
}
