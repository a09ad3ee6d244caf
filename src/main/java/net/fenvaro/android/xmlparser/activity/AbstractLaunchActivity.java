/*
 * Launch screen that either shows a terms-of-service panel awaiting acceptance or goes straight to
 * a loading bar, then waits for an ad before opening the activity from getActivityClass. Accepting
 * records the acceptance through PromotionSDK, requests consent via AdsHelper and starts ad
 * loading; when no panel is pending, loading starts on the first window focus. A CountDownTimer
 * polls every 50 ms and calls showAds once an ad is ready or loading has failed and at least
 * mMinLastTime has passed. Failing that, onFinish decides at the end of the countdown. Subclasses
 * choose the ad strategy through adsOption and autoCreateInterstitialAd.
 */
package net.fenvaro.android.xmlparser.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fenvaro.promotion.ads.helper.OnConsentListener;
import com.fenvaro.promotion.config.IPromotionConfig;

import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.utils.SystemUtils;
import net.fenvaro.promotionsdk.R;

public abstract class AbstractLaunchActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Values for adsOption: no ad, interstitial only, app-open only, or app-open preferred with
     * interstitial as fallback.
     */
    protected static final int ADS_OPTION_DO_NOT_SHOW_AD = 0x00;
    protected static final int ADS_OPTION_INTERSTITIAL_AD = 0x01;
    protected static final int ADS_OPTION_APP_OPEN_AD = 0x02;
    protected static final int ADS_OPTION_APP_OPEN_AD_FIRST = 0x03;


    protected Button mStartButton;
    protected Button mExitButton;
    protected RelativeLayout mContainer;
    protected TextView mTermOfServiceContentTextView;
    private ScrollView mTermOfServiceScrollView;

    /**
     * Length of the normal countdown; lowered to mMinLastTime when the application reports manual
     * init.
     */
    protected long mMaxLastTime = 5000L;//最大启动展示时长
    /**
     * Least time before an early hand-off, and the length of the countdown restarted in onResume.
     */
    protected long mMinLastTime = 200L;//最小启动展示时长

    /**
     * Set once a countdown has begun, so onPause and onResume know to stop and restart it.
     */
    private boolean mCountDownStarted = false;
    private CountDownTimer mCountDownTimer;

    /**
     * While true, onWindowFocusChanged does not start ad loading; in that case the accept button
     * starts it.
     */
    private boolean mShouldShowPrivacyPolicy = false;
    /**
     * Makes focus changes start ad loading only once.
     */
    private boolean isCalledLoadAds = false;
    private boolean isManuallyInit = false;

    /**
     * Set only when createAds actually began loading; until then isAdsLoadFailed reports false, so
     * the countdown cannot end early before any request exists.
     */
    private boolean isCreateAdsStarted = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int os = Build.VERSION.SDK_INT;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

         // Stable layout plus hidden-navigation layout lets content draw behind the transparent
         // navigation bar.
         window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                |  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);

        if (os >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            //允许内容延伸到刘海区域
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);

        }

        // Version 1 applies when the application is not an AbstractApplication or its store() is
        // 0. Below, the panel check is skipped only for version 1 with manual init.
        int privacyPolicyVersion = 0;
        if (!(getApplication() instanceof AbstractApplication)
                || ((AbstractApplication) getApplication()).store() == 0) {
            privacyPolicyVersion = 1;
        }

        if (getApplication() instanceof IPromotionConfig) {
            isManuallyInit = ((IPromotionConfig) getApplication()).isManuallyInit();
            // With manual init both bounds are 200 ms, so the tick threshold max - min is 0 and
            // the decision falls to onFinish.
            mMaxLastTime = isManuallyInit ? mMinLastTime : mMaxLastTime;
        }

        // Hook for subclasses, run before any content view is set.
        initParams();


        if (privacyPolicyVersion != 0) {
            if (!isManuallyInit) {
                showPrivacyPolicyContent();
            } else {
                // Manual init skips the panel but sets this flag, so focus changes do not start ad
                // loading.
                mShouldShowPrivacyPolicy = true;
                startCountDown(mMaxLastTime);
                mCountDownStarted = true;
            }
        } else {
            showPrivacyPolicyContent();
        }
    }

    public void initParams() {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCountDownStarted) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCountDownStarted) {
            if (mCountDownTimer == null) {
                // onPause nulled the timer, so it restarts here with only mMinLastTime. With the
                // defaults 5000 and 200, the threshold is 4800, so every tick of this 200 ms timer
                // passes the time check.
                startCountDown(mMinLastTime);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied on each focus gain to keep the window fullscreen with the navigation bar
            // hidden.
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        if (!mShouldShowPrivacyPolicy) {
            if (!isCalledLoadAds) {
                createAds();
                isCalledLoadAds = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_button) {
            // Disabled so that a second tap cannot repeat acceptance and the consent request.
            v.setClickable(false);
            PromotionSDK.setPrivacyPolicyAccept(AbstractLaunchActivity.this);
            mContainer.setVisibility(View.GONE);
            setContentLoadingView();
            // If consent succeeds, ads start loading and the countdown begins; if it fails, ads
            // are skipped and the target activity opens directly.
            AdsHelper.getInstance(getApplication()).requestConsentInfoForLaunch(this, new OnConsentListener() {
                @Override
                public void onConsentInfoUpdateSuccess() {
                    createAds();
                    startCountDown(mMaxLastTime);
                    mCountDownStarted = true;
                }

                @Override
                public void onConsentInfoUpdateFailure(String message) {
                    intentToActivity();
                    finish();
                }
            });
        } else if (v.getId() == R.id.exit_button) {
            finish();
            // Exiting also tears down the AdsHelper instance.
            AdsHelper.getInstance(getApplication()).destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results other than OK, are ignored.
        if (requestCode == 4369) {
            if (resultCode == RESULT_OK) {
                intentToActivity();
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public int getLayoutId() {
        return R.layout.activity_launcher;
    }

    public void initView() {
        mContainer = findViewById(R.id.container_layout);
        mTermOfServiceScrollView = findViewById(R.id.term_of_service_scroll_view);
        mTermOfServiceContentTextView = findViewById(R.id.term_of_service_content_text_view);
        mStartButton = findViewById(R.id.start_button);
        mExitButton = findViewById(R.id.exit_button);

        setupTermsOfServiceContent();
        // Posted so that it runs after layout, when the scroll view's height is known; content
        // taller than promotion_term_of_service_height is capped to that height and scrolls.
        mTermOfServiceScrollView.post(() -> {
            int maxHeight = getResources().getDimensionPixelSize(R.dimen.promotion_term_of_service_height);
            if (mTermOfServiceScrollView.getHeight() > maxHeight) {
                ViewGroup.LayoutParams layoutParams = mTermOfServiceScrollView.getLayoutParams();
                layoutParams.height = maxHeight;
                mTermOfServiceScrollView.setLayoutParams(layoutParams);
            }
        });

        mStartButton.setOnClickListener(this);
        mExitButton.setOnClickListener(this);
    }

    public void setupTermsOfServiceContent() {
        // Tapping the link in the terms text calls intentToPrivacyPolicy.
        SystemUtils.setupTermOfServiceContent(mTermOfServiceContentTextView, v -> intentToPrivacyPolicy());
    }

    public abstract Class getActivityClass();

    public void intentToActivity() {
        Intent intent = new Intent(this, getActivityClass());
        startActivity(intent);
        // Zero animations make the switch to the target activity immediate.
        overridePendingTransition(0, 0);
    }

    public abstract void intentToPrivacyPolicy();

    public final void showPrivacyPolicyContent() {
        // Re-reads acceptance from PromotionSDK; if the policy was already accepted, the screen
        // goes straight to the loading state.
        mShouldShowPrivacyPolicy = PromotionSDK.isPrivacyPolicyNotAccept(this);
        if (mShouldShowPrivacyPolicy) {
            setContentView(getLayoutId());
            initView();
            // The slide-in animation runs only if the container was not already visible.
            if (mContainer.getVisibility() != View.VISIBLE) {
                mContainer.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
                mContainer.startAnimation(animation);
            }
        } else {
            // With manual init no loading bar is set, so no content view is set on this path.
            if (!isManuallyInit) {
                setContentLoadingView();
            }
            startCountDown(mMaxLastTime);
            mCountDownStarted = true;
        }
    }

    public final void startCountDown(long time) {
        // Polls every 50 ms; the timer's own isCanceled flag keeps any later tick or onFinish from
        // acting once showAds has run.
        mCountDownTimer = new CountDownTimer(time, 50) {
            public boolean isCanceled = false;

            @Override
            public void onTick(long millisUntilFinished) {
                if (isCanceled) return;
                // Load failure also ends the wait early, so a failed load does not run out the
                // whole countdown.
                if (isAdsLoaded(false) || isAdsLoadFailed()) {
                    // Remaining time <= max - min means at least mMinLastTime has passed. With
                    // 5000 - 200 = 4800, a tick reporting 4850 ms left keeps waiting and one
                    // reporting 4790 proceeds. This uses mMaxLastTime even when the timer started
                    // with a shorter duration.
                    if (millisUntilFinished <= (mMaxLastTime - mMinLastTime)) {
                        mCountDownTimer.cancel();
                        isCanceled = true;
                        showAds();
                    }
                }
            }

            @Override
            public void onFinish() {
                if (isCanceled) return;
                // At expiry, isAdsLoaded(true) also accepts an interstitial under the
                // app-open-first option; with no ad ready, the target activity opens directly.
                if (isAdsLoaded(true)) {
                    showAds();
                } else {
                    intentToActivity();
                    finish();
                }
            }
        };
        mCountDownTimer.start();
    }

    public void setContentLoadingView() {
        // Replaces the content with an indeterminate horizontal bar at the bottom, placed with
        // margins from dimension resources.
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.promotion_launch_loading_tint_color)));
        progressBar.setIndeterminate(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.promotion_loading_progress_bar_height));
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.promotion_loading_view_margin_bottom);
        int margin1 = getResources().getDimensionPixelSize(R.dimen.promotion_loading_view_margin_horizontal);
        layoutParams.setMarginStart(margin1);
        layoutParams.setMarginEnd(margin1);
        setContentView(progressBar, layoutParams);
    }

    public final void showAds() {
        if (adsOption() == ADS_OPTION_INTERSTITIAL_AD) {
            intentToActivity();
            // The target activity is started and this one finished before the interstitial is
            // shown, so the ad appears over the target. The launch-ad flag is set only when the
            // show call reports success.
            finish();
            if (autoCreateInterstitialAd()) {
                if (AdsHelper.getInstance(getApplication()).showInterstitialAds(this)) {
                    AdsHelper.getInstance(getApplication()).setLaunchAdsShowed(true);
                }
            }
        } else if (adsOption() == ADS_OPTION_APP_OPEN_AD) {
            showAppOpenAds();
        } else if (adsOption() == ADS_OPTION_APP_OPEN_AD_FIRST) {
            // App-open is tried first and the interstitial second; with neither available, the
            // target activity opens directly.
            if (AdsHelper.getInstance(getApplication()).isAppOpenAdsAvailable(this)) {
                showAppOpenAds();
            } else if (isInterstitialAdLoaded()) {
                intentToActivity();
                finish();
                if (autoCreateInterstitialAd()) {
                    if (AdsHelper.getInstance(getApplication()).showInterstitialAds(this)) {
                        AdsHelper.getInstance(getApplication()).setLaunchAdsShowed(true);
                    }
                }
            } else {
                intentToActivity();
                finish();
            }
        } else {
            intentToActivity();
            finish();
        }
    }

    public final void showAppOpenAds() {
        intentToActivity();
        // The launch-ad flag comes from availability checked before the show call, not from the
        // outcome of that call.
        if (AdsHelper.getInstance(getApplication()).isAppOpenAdsAvailable(this)) {
            AdsHelper.getInstance(getApplication()).setLaunchAdsShowed(true);
        }
        AdsHelper.getInstance(getApplication()).showAppOpenAds(this);
        finish();
    }

    //--------------------- 广告初始化逻辑

    public final void createAds() {
        // Nothing loads under manual init or when AdsHelper says ads cannot be requested;
        // isCreateAdsStarted then stays false.
        if (!isManuallyInit && AdsHelper.getInstance(getApplication()).canRequestAds(this)) {
            AdsHelper.getInstance(getApplication()).initAds();
            isCreateAdsStarted = true;
            createInterstitialAd();
            initAppOpenAd();
        }
    }

    public final void initAppOpenAd() {
        AdsHelper.getInstance(getApplication()).loadAppOpenAds();
    }

    public final void createInterstitialAd() {
        if (!autoCreateInterstitialAd()) return;
        // Skips the request when an interstitial is already loaded or still loading.
        if (!AdsHelper.getInstance(getApplication()).isInterstitialAdsLoaded()
                && !AdsHelper.getInstance(getApplication()).isInterstitialAdsLoading()) {
            AdsHelper.getInstance(getApplication()).createInterstitialAds(this);
        }
    }

    public final boolean isAdsLoaded(boolean isFinish) {
        boolean isLoaded;
        if (adsOption() == ADS_OPTION_INTERSTITIAL_AD) {
            isLoaded = isInterstitialAdLoaded();
        } else if (adsOption() == ADS_OPTION_APP_OPEN_AD) {
            isLoaded = AdsHelper.getInstance(getApplication()).isAppOpenAdsAvailable(this);
        } else if (adsOption() == ADS_OPTION_APP_OPEN_AD_FIRST) {
            // During ticks this option accepts only an app-open ad and keeps waiting for one; at
            // expiry either ad type counts.
            if (!isFinish) {
                isLoaded = AdsHelper.getInstance(getApplication()).isAppOpenAdsAvailable(this);
            } else {
                isLoaded = isInterstitialAdLoaded() || AdsHelper.getInstance(getApplication()).isAppOpenAdsAvailable(this);
            }
        } else {
            isLoaded = false;
        }
        return isLoaded;
    }

    public final boolean isInterstitialAdLoaded() {
        // False for options that never use interstitials, or when automatic interstitial creation
        // is off.
        if (adsOption() != ADS_OPTION_INTERSTITIAL_AD && adsOption() != ADS_OPTION_APP_OPEN_AD_FIRST) return false;
        if (!autoCreateInterstitialAd()) return false;
        return AdsHelper.getInstance(getApplication()).isInterstitialAdsLoaded();
    }

    public final boolean isAdsLoadFailed() {
        boolean isLoadFailed;
        if (adsOption() == ADS_OPTION_INTERSTITIAL_AD) {
            isLoadFailed = !AdsHelper.getInstance(getApplication()).isInterstitialAdsLoading() && !isInterstitialAdLoaded();
        } else if (adsOption() == ADS_OPTION_APP_OPEN_AD) {
            isLoadFailed = !AdsHelper.getInstance(getApplication()).isAppOpenAdsLoading() && !AdsHelper.getInstance(getApplication()).isAppOpenAdsAvailable(this);
        } else if (adsOption() == ADS_OPTION_APP_OPEN_AD_FIRST) {
            isLoadFailed = !AdsHelper.getInstance(getApplication()).isInterstitialAdsLoading() && !isInterstitialAdLoaded()
                    && !AdsHelper.getInstance(getApplication()).isAppOpenAdsLoading() && !AdsHelper.getInstance(getApplication()).isAppOpenAdsAvailable(this);
        } else {
            isLoadFailed = false;
        }
        // Failure needs every ad type the option uses to be neither loading nor available. It
        // counts only after createAds has started loading.
        return isLoadFailed && isCreateAdsStarted;
    }

    //--------------------- 广告可选配置

    public int adsOption() {
        // Default strategy; subclasses change it by overriding.
        return ADS_OPTION_APP_OPEN_AD_FIRST;
    }

    public boolean autoCreateInterstitialAd() {
        // When this returns false, interstitials are not requested, not counted as loaded and not
        // shown.
        return true;
    }

}
