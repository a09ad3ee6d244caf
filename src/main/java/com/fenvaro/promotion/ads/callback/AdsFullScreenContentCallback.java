/*
 * Subclasses receive both the shown and the dismissed events for full-screen ads.
 */
package com.fenvaro.promotion.ads.callback;

public abstract class AdsFullScreenContentCallback {
    public abstract void onAdShowedFullScreenContent();

    public abstract void onAdDismissedFullScreenContent();

}
