/*
 * Static fallback that reports ads as unmuted for any config.
 */
package com.fenvaro.promotion.ads.callback;

public abstract class IAdsConfigDefaults {
    public static boolean isAdsMuted(IAdsConfig config) {
        return false;
    }
}
