/* Stand-in for the Google Mobile Ads SDK (AdMob): the activity the SDK presents full-screen ads in.
 * The stand-in shows its placeholder ads in a dialog, so this activity is never started. */
package com.google.android.gms.ads;

import android.app.Activity;

public final class AdActivity extends Activity {
}
