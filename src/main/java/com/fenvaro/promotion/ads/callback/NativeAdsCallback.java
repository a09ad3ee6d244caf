/*
 * Adds native-ad hooks to the load callback; every method has a default body, so implementers
 * override only the events they need.
 */
package com.fenvaro.promotion.ads.callback;

import com.fenvaro.promotion.ads.holder.AdsHolder;

/**
 * Native ad callback interface
 */
public interface NativeAdsCallback extends AdsLoadCallback {
    void onAdsLoaded(AdsHolder result);

    @Override
    default void onAdsLoaded(Object ad) {
        onAdsLoaded(ad instanceof AdsHolder ? (AdsHolder) ad : null);
    }

    /**
     * Add to ViewGroup
     * Default: true
     */
    default boolean addToViewGroup() {
        return true;
    }

    /**
     * Native ad loaded
     */
    default void onNativeAdsLoaded() {
    }

    /**
     * Close button click
     */
    default void onCloseClick() {
    }
}
