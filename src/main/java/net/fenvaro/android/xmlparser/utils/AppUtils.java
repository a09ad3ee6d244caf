package net.fenvaro.android.xmlparser.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Store pages of apps.
 */
public abstract class AppUtils {
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * Opens this app's page in Google Play, where it can be rated.
     */
    public static void goToRate(Activity activity) {
        intentToMarket(activity, activity.getPackageName());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the page of packageName in Google Play, or in its web version when the Play Store is
     * missing. packageName may carry query parameters, e.g. "&referrer=...".
     */
    public static void intentToMarket(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (isAppInstalled(activity, GOOGLE_PLAY_PACKAGE)) {
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        start(activity, intent);
    }

    /**
     * Opens the page of packageName in whichever store the user picks.
     */
    public static void intentToDefaultMarket(Activity activity, String packageName) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
