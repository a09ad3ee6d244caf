/* Stand-in for the Google Mobile Ads SDK (AdMob): names the AdMob network in request extras. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
