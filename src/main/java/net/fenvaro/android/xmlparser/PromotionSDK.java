package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fenvaro.promotion.ads.helper.OnConsentListener;

import java.io.InputStream;
import java.util.ArrayList;

import net.fenvaro.android.xmlparser.gift.GiftConfig;
import net.fenvaro.android.xmlparser.utils.AppUtils;
import net.fenvaro.android.xmlparser.widget.dialog.ExitBottomDialog;
import net.fenvaro.promotionsdk.R;

/**
 * The promotion SDK: the list of promoted apps from the promotion server, the terms, the exit and
 * rate dialog, store pages and the update check. The server's address is a setting: the SDK
 * preference "promotion_base_url", else the string promotion_server_url (the backup server:
 * "promotion_base_url_backup", else promotion_server_url_backup).
 */
public abstract class PromotionSDK {
    public static String BASE_URL;
    public static String BASE_URL_ALI;
    /**
     * Set once the backup server is in use.
     */
    public static boolean IS_AMAZON = false;
    /**
     * Folder of the promoted apps' icons.
     */
    public static String DOWNLOAD_ICON_PATH;

    private static final String EXIT_DIALOG_TAG = "promotion_exit_dialog";
    private static final int REQUEST_CODE_UPDATE = 0x5D7;

    private static Application sApplication;
    private static String sListName = "/ToolAppList.xml";
    private static String sFileDir;
    private static ArrayList<GiftEntity> sAppInfoList;
    private static boolean sAdsShowedLastTime;
    private static boolean sExitAdShowed;
    private static String sDialogType = "";
    private static int sPlayIconIndex;
    private static long sLatestVersionCode;

    /**
     * Sets the SDK up for the app; listName is the path of the promotion list on the server.
     */
    public static void init(Activity activity, String listName) {
        setup(activity.getApplication());
        sListName = listName;
    }

    private static void setup(Application application) {
        if (sApplication == application) return;
        sApplication = application;
        BASE_URL = (String) SharePareUtils.getParam(application, "promotion_base_url",
                application.getString(R.string.promotion_server_url));
        BASE_URL_ALI = (String) SharePareUtils.getParam(application, "promotion_base_url_backup",
                application.getString(R.string.promotion_server_url_backup));
        sFileDir = application.getFilesDir().getAbsolutePath() + "/promotion";
        DOWNLOAD_ICON_PATH = sFileDir + "/icon/";
    }

    // ---------------------------------------------------------------- promotion list

    public static void startAppInfoLoadTask(Context context, LoadAppInfoListener listener) {
        Application application = (Application) context.getApplicationContext();
        setup(application);
        startAppInfoLoadTask(application, sFileDir, listener);
    }

    /**
     * Loads the promotion list into fileDir and parses it; the listener gets it on the main thread.
     */
    public static void startAppInfoLoadTask(Application application, String fileDir, LoadAppInfoListener listener) {
        setup(application);
        new DialogXmlParseTask(application, fileDir, fileDir, sListName, GiftXmlParser.GIFT_TYPE_ALL, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, BASE_URL + sListName);
    }

    /**
     * Keeps the loaded list; the app itself is left out of it.
     */
    public static void InitAppInfoList(ArrayList<GiftEntity> list) {
        ArrayList<GiftEntity> appList = new ArrayList<>();
        if (list != null) {
            for (GiftEntity entity : list) {
                if (sApplication == null || !sApplication.getPackageName().equals(entity.getPackageName())) {
                    appList.add(entity);
                }
            }
        }
        sAppInfoList = appList;
    }

    public static ArrayList<GiftEntity> GetAppInfoList() {
        return sAppInfoList;
    }

    /**
     * Shows on the activity's new-count badge, if it has one, how many promoted apps are not on
     * the device.
     */
    public static void UpdateNewcount(Activity activity) {
        TextView badge = activity.findViewById(R.id.newcount_tv);
        if (badge == null) return;
        int count = 0;
        if (sAppInfoList != null) {
            for (GiftEntity entity : sAppInfoList) {
                if (!AppUtils.isAppInstalled(activity, entity.getPackageName())) count++;
            }
        }
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 && !isPurchased(activity) ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the next promoted app that is not on the device in the slot of the side menu, or hides
     * the slot when there is none.
     */
    public static void startPlayIconInfo(Activity activity, View layout, AppCompatImageView iconImageView,
                                         AppCompatTextView appInfoTextView) {
        if (layout == null) return;
        GiftEntity gift = null;
        if (!isPurchased(activity) && sAppInfoList != null) {
            for (int i = 0; i < sAppInfoList.size() && gift == null; i++) {
                GiftEntity entity = sAppInfoList.get((sPlayIconIndex + i) % sAppInfoList.size());
                if (!AppUtils.isAppInstalled(activity, entity.getPackageName())) gift = entity;
            }
        }
        if (gift == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        sPlayIconIndex = sAppInfoList.indexOf(gift) + 1;
        layout.setVisibility(View.VISIBLE);
        if (appInfoTextView != null) {
            GiftConfig.setI18nGiftTitle(appInfoTextView, GiftConfig.getGiftTitleMap(activity), gift.getTitle(), gift.getTitle());
        }
        if (iconImageView != null) {
            iconImageView.setImageResource(R.drawable.gift_default_icon);
            android.graphics.Bitmap bitmap = new AsyncGiftImageLoader().loadImage(DOWNLOAD_ICON_PATH, gift,
                    (path, loaded) -> {
                        if (loaded != null) iconImageView.setImageBitmap(loaded);
                    });
            if (bitmap != null) iconImageView.setImageBitmap(bitmap);
        }
        GiftEntity promoted = gift;
        layout.setOnClickListener(v -> {
            setAdsShowedLastTime(true);
            intentToMarket(activity, promoted.getPackageName(),
                    "&referrer=utm_source%3Dslide_menu_ad%26utm_medium%3Dclick_download");
        });
    }

    public static void intentToMarket(Activity activity, String packageName, String referrer) {
        AppUtils.intentToMarket(activity, packageName + referrer);
    }

    /**
     * The kind of dialog that last promoted an app, sent along with a store visit.
     */
    public static String getDialogTypeParams() {
        return sDialogType;
    }

    // ---------------------------------------------------------------- settings

    public static boolean isPrivacyPolicyNotAccept(Context context) {
        return !(Boolean) SharePareUtils.getParam(context, "privacy_policy_accepted", false);
    }

    public static void setPrivacyPolicyAccept(Context context) {
        SharePareUtils.setParam(context, "privacy_policy_accepted", true);
    }

    /**
     * Whether ads were bought away; nothing here sells that, so it stays false.
     */
    public static boolean isPurchased(Context context) {
        return (Boolean) SharePareUtils.getParam(context, "is_purchased", false);
    }

    public static boolean isRemoveAds(Context context) {
        return (Boolean) SharePareUtils.getParam(context, "is_remove_ads", false);
    }

    /**
     * True when the user is sent out of the app to a promoted app: coming back shows no app-open
     * ad.
     */
    public static void setAdsShowedLastTime(boolean showed) {
        sAdsShowedLastTime = showed;
        if (showed && sApplication != null) {
            AdsHelper.getInstance(sApplication).setAppOpenAdsDoNotShowThisTime();
        }
    }

    public static void onResume(Activity activity) {
        sAdsShowedLastTime = false;
    }

    // ---------------------------------------------------------------- exit

    /**
     * Back on the main screen: the exit dialog, which also asks for a rating until one is given.
     */
    public static void exitRate(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            activity.finish();
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (manager.isStateSaved() || manager.findFragmentByTag(EXIT_DIALOG_TAG) != null) return;
        Bundle args = new Bundle();
        args.putBoolean("is_rated", PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("APP_RATE", false));
        args.putBoolean("show", !isPurchased(activity) && !isRemoveAds(activity));
        ExitBottomDialog dialog = new ExitBottomDialog();
        dialog.setArguments(args);
        sDialogType = "exit_rate";
        dialog.show(manager, EXIT_DIALOG_TAG);
    }

    public static void setExitAdShowed(boolean showed) {
        sExitAdShowed = showed;
    }

    public static boolean isExitAdShowed() {
        return sExitAdShowed;
    }

    /**
     * Ends the app after the exit ad has been closed.
     */
    public static void exitWithProgress(Activity activity) {
        sExitAdShowed = false;
        activity.finish();
    }

    public static void onDes(Application application) {
        AdsHelper.getInstance(application).destroyExitBannerLayout();
        AsyncImageLoader.mCache.clear();
    }

    public static void requestConsentInfoUpdate(Activity activity, OnConsentListener listener) {
        AdsHelper.getInstance(activity.getApplication()).requestConsentInfoUpdate(activity, listener);
    }

    // ---------------------------------------------------------------- update check

    /**
     * Looks the app up in the promotion list: a higher version there offers the store page, else
     * the app is up to date.
     */
    public static void checkInAppUpdate(Activity activity) {
        setup(activity.getApplication());
        String url = BASE_URL + sListName;
        new Thread(() -> {
            long latest = -1;
            try {
                InputStream inputStream = HttpService.getStream(url, null, 1);
                if (inputStream != null) {
                    for (GiftEntity entity : new GiftXmlParser(activity, GiftXmlParser.GIFT_TYPE_ALL).parse(inputStream)) {
                        if (activity.getPackageName().equals(entity.getPackageName())) latest = entity.versionCode;
                    }
                    inputStream.close();
                    latest = Math.max(latest, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            long latestVersionCode = latest;
            activity.runOnUiThread(() -> {
                if (activity.isFinishing() || activity.isDestroyed()) return;
                if (latestVersionCode < 0) {
                    Toast.makeText(activity, R.string.fenvaro_no_network, Toast.LENGTH_SHORT).show();
                } else if (latestVersionCode > getVersionCode(activity)) {
                    sLatestVersionCode = latestVersionCode;
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.promotion_update_available)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                setAdsShowedLastTime(true);
                                try {
                                    activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + activity.getPackageName())), REQUEST_CODE_UPDATE);
                                } catch (ActivityNotFoundException e) {
                                    AppUtils.intentToMarket(activity, activity.getPackageName());
                                }
                            })
                            .show();
                } else {
                    Toast.makeText(activity, R.string.up_to_date, Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    /**
     * Back from the store page of the update: tells whether the app is now up to date.
     */
    public static void onUpdateActivityResult(Activity activity, int requestCode, int resultCode) {
        if (requestCode != REQUEST_CODE_UPDATE) return;
        if (getVersionCode(activity) >= sLatestVersionCode) {
            Toast.makeText(activity, R.string.up_to_date, Toast.LENGTH_SHORT).show();
        }
    }

    private static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
