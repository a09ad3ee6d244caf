package com.fenvaro.promotion.config;

/**
 * Settings the application gives the promotion SDK.
 */
public interface IPromotionConfig {

    /**
     * True when the app starts the SDK itself: the launch screen then neither shows the terms nor
     * waits for a launch ad.
     */
    boolean isManuallyInit();
}
