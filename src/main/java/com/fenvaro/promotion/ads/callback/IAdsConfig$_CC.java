package com.fenvaro.promotion.ads.callback;

/**
 * Holds the default body of isAdsMuted as a static method taking the config.
 */
public abstract class IAdsConfig$_CC {
    /**
     * Ads are not muted by default.
     */
    public static boolean $default$isAdsMuted(IAdsConfig config) {
        return false;
    }
}
