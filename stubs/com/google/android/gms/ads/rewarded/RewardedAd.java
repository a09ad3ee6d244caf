/* Stand-in for the Google Mobile Ads SDK (AdMob): a rewarded ad. Nothing in the app loads one. */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class RewardedAd {
    public abstract String getAdUnitId();

    public abstract OnPaidEventListener getOnPaidEventListener();

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract ResponseInfo getResponseInfo();
}
