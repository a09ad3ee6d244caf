package net.fenvaro.android.xmlparser.application;

import android.app.Application;

import androidx.core.util.Pair;

import com.fenvaro.promotion.ads.callback.IAdsConfig;
import com.fenvaro.promotion.ads.callback.IAdsConfigDefaults;
import com.fenvaro.promotion.ads.helper.AdsHelper;

import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.SharePareUtils;
import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;
import net.fenvaro.promotionsdk.R;

/**
 * Base Application of an app using the promotion SDK: it configures the ads (IAdsConfig) and
 * starts the ads helper so that app-open ads follow the app in and out of the foreground.
 */
public abstract class AbstractApplication extends Application implements IAdsConfig {

    private static AbstractApplication sApplication;

    public static AbstractApplication getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        AdsHelper.getInstance(this);
    }

    /**
     * The store the app is published in; 0 is Google Play.
     */
    public int store() {
        return 0;
    }

    /**
     * The scenario reported with the exit banner.
     */
    public String exitBannerScenario() {
        return "exit";
    }

    /**
     * First the name of the promoted app the rate dialog offers, then the address that feedback
     * goes to; either may be empty.
     */
    public Pair<String, String> rateParams() {
        return new Pair<>("", "");
    }

    @Override
    public boolean isManuallyInit() {
        return false;
    }

    @Override
    public boolean isAdsMuted() {
        return IAdsConfigDefaults.isAdsMuted(this);
    }

    /**
     * The launch screen shows its own ads, so no app-open ad is shown over it.
     */
    @Override
    public List excludeAppOpenAdsActivities() {
        List<Class<?>> activities = new ArrayList<>();
        activities.add(AbstractLaunchActivity.class);
        return activities;
    }

    @Override
    public boolean hasAds() {
        return !PromotionSDK.isPurchased(this) && !PromotionSDK.isRemoveAds(this);
    }

    /**
     * Ad unit ids are settings of the SDK's preferences, named "ads_key_<adsType>_<index>"; unset,
     * a placement uses the app's ad unit id (string promotion_ads_unit_id).
     */
    @Override
    public String getAdsKey(int adsType, int index) {
        return (String) SharePareUtils.getParam(this, "ads_key_" + adsType + "_" + index,
                getString(R.string.promotion_ads_unit_id));
    }
}
