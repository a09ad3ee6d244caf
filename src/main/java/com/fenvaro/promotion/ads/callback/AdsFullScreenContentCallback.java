package com.fenvaro.promotion.ads.callback;

/**
 * Notified when full-screen ad content is shown and when it is dismissed.
 */
public interface AdsFullScreenContentCallback {
    void onAdShowedFullScreenContent();

    void onAdDismissedFullScreenContent();

}
