/* Stand-in for the Google Mobile Ads SDK (AdMob): the image or video of a native ad. */
package com.google.android.gms.ads;

public interface MediaContent {
    /** Width over height. */
    float getAspectRatio();
}
