/* Stand-in for the Google Mobile Ads SDK (AdMob): revenue events (a placeholder ad earns none). */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
