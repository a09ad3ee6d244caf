/* Stand-in for the Google Mobile Ads SDK (AdMob): the answer of one ad source. */
package com.google.android.gms.ads;

public final class AdapterResponseInfo {
    private final String adSourceName;

    public AdapterResponseInfo(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public String getAdSourceName() {
        return adSourceName;
    }
}
