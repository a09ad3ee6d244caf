package com.fenvaro.promotion.ads.callback;

public abstract class AppOpenAdsFullScreenContentCallback extends AdsFullScreenContentCallback {
    /**
     * Called when fullscreen content failed to show.
     */
    public void onAdFailedToShowFullScreenContent(String error) {
    }
}
