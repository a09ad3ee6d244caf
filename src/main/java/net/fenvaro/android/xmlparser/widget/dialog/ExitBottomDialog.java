/*
 * Shows a bottom-sheet exit dialog that asks the user to rate the app with five stars, advertises
 * promoted apps, and carries an exit banner ad. onCreate reads the launch flags and onViewCreated
 * binds the views, then picks one of two states: a rating state with star taps, or a gift-grid
 * state that the rate button also switches to once a rating is handled. The flags isRate and
 * showAd, the star tables and the cached views are shared by onClick and setGiftVisible. A
 * receiver registered in onViewCreated and removed in onDestroy lets a broadcast close the dialog
 * from outside, and any recreation or orientation change simply dismisses it.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.promotion.ads.callback.BannerAdsCallback;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fenvaro.promotion.ads.holder.AdsHolder;
import com.fenvaro.promotion.ads.widget.view.MarqueeButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenvaro.android.xmlparser.AsyncGiftImageLoader;
import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.gift.GiftConfig;
import net.fenvaro.android.xmlparser.gift.GiftRateAdapter;
import net.fenvaro.android.xmlparser.utils.AppUtils;
import net.fenvaro.android.xmlparser.utils.SystemUtils;
import net.fenvaro.promotionsdk.R;

public class ExitBottomDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Star views in order, so a view's list index is its rating minus one and indexes rateStars;
     * built only in the unrated state, so it stays null when the dialog opens already rated.
     */
    public List<AppCompatImageView> rateStarsArray;

    /**
     * Maps a zero-based star index to the drawable shown in rateStarImageSwitcher, e.g. index 2
     * gives ic_rating_3_star.
     */
    public SparseIntArray rateStars;

    /**
     * True once the user has rated (from the "is_rated" argument or after pressing the rate button
     * with a star chosen); from then on the rate button only dismisses.
     */
    public boolean isRate;
    /**
     * From the "show" argument; the exit button shows the launch interstitial only when this is
     * true.
     */
    public boolean showAd;

    public MarqueeButton rateButton;
    public Group rateGroup;

    /**
     * Raw list from PromotionSDK.GetAppInfoList(); its elements are cast to GiftEntity, and it may
     * be null or empty, which hides the gift card and makes the rate button close the activity.
     */
    public ArrayList giftEntities;
    public ConstraintLayout giftLayout;
    public ConstraintLayout ratedGiftLayout;
    public LottieAnimationView animationView;
    public SharedPreferences preferences;
    public ImageSwitcher rateStarImageSwitcher;
    /**
     * First promoted app, shown in the single gift card; null when there are no gifts, which turns
     * the card and install button into no-ops.
     */
    public GiftEntity firstGiftEntity;

    public BroadcastReceiver exitReceiver;
    public ConstraintLayout exitLayout;
    /**
     * Orientation at view creation, compared in onConfigurationChanged to dismiss on rotation.
     */
    public int orientation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance is dismissed at once instead of rebuilt, so the dialog never
        // reappears after process or activity recreation.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
            return;
        }
        isRate = false;
        showAd = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments leave both flags false, so the dialog starts in the rating state
            // with no interstitial on exit.
            isRate = bundle.getBoolean("is_rated");
            showAd = bundle.getBoolean("show");
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Promotion_Dialog_Bottom_Exit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                int color = ContextCompat.getColor(getDialog().getContext(), R.color.promotion_exit_dialog_background_color);
                window.setNavigationBarColor(ColorUtils.setAlphaComponent(color, 51));
                window.setNavigationBarColor(color);
            }
        }
        return inflater.inflate(R.layout.layout_dialog_bottom_exit_rate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout contentLayout = view.findViewById(R.id.layout_content);
        // The exit container also hosts the shared banner ad added by addAds and emptied in
        // onDestroy.
        exitLayout = view.findViewById(R.id.layout_exit);
        rateGroup = view.findViewById(R.id.group_rate);
        Group starGroup = view.findViewById(R.id.group_star);
        rateStarImageSwitcher = view.findViewById(R.id.is_star);
        AppCompatImageView star1 = view.findViewById(R.id.iv_1_star);
        AppCompatImageView star2 = view.findViewById(R.id.iv_2_star);
        AppCompatImageView star3 = view.findViewById(R.id.iv_3_star);
        AppCompatImageView star4 = view.findViewById(R.id.iv_4_star);
        AppCompatImageView star5 = view.findViewById(R.id.iv_5_star);
        animationView = view.findViewById(R.id.animation_view);
        giftLayout = view.findViewById(R.id.layout_gift);
        AppCompatTextView titleTextView = view.findViewById(R.id.tv_title);
        AppCompatTextView descTextView = view.findViewById(R.id.tv_description);
        AppCompatImageView iconImageView = view.findViewById(R.id.iv_icon);
        MarqueeButton installButton = view.findViewById(R.id.btn_install);
        rateButton = view.findViewById(R.id.btn_rate);
        MarqueeButton exitButton = view.findViewById(R.id.btn_exit);
        ratedGiftLayout = view.findViewById(R.id.layout_rated_gift);
        RecyclerView recyclerView = view.findViewById(R.id.rv_gift);

        orientation = getResources().getConfiguration().orientation;

        boolean isPurchased = PromotionSDK.isPurchased(requireContext());
        Application application = requireActivity().getApplication();
        // Banner ads are skipped entirely for users who removed ads or purchased; otherwise a
        // banner already cached in the AdsHelper singleton is reused, and only when none exists is
        // one created.
        if (!PromotionSDK.isRemoveAds(requireContext()) && !isPurchased) {
            if (AdsHelper.getInstance(application).getExitBannerLayout() != null) {
                addAds(application);
            } else {
                String exitScenario = "";
                if (application instanceof AbstractApplication) {
                    exitScenario = ((AbstractApplication) application).exitBannerScenario();
                }
                AdsHelper.getInstance(application).createExitBannerLayout(
                        requireActivity(), exitScenario, -1, new BannerAdsCallback() {
                            @Override
                            public void onAdsLoaded(AdsHolder adsHolder) {
                                // The load callback's view work is posted to the main looper so it
                                // runs on the UI thread whatever thread the callback uses, and the
                                // banner is re-checked because it may have been destroyed
                                // meanwhile.
                                new Handler(Looper.getMainLooper()).post(
                                        () -> {
                                            if (AdsHelper.getInstance(application).getExitBannerLayout() != null) {
                                                addAds(application);
                                            }
                                        }
                                );
                            }

                            @Override
                            public void onAdsFailedToLoad(String errorMessage) {
                                // On failure the half-built banner is destroyed so a later dialog
                                // tries a fresh load rather than reusing an empty layout.
                                AdsHelper.getInstance(application).destroyExitBannerLayout();
                            }
                        }
                );
            }
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        giftEntities = PromotionSDK.GetAppInfoList();
        // The factory supplies the two image views the switcher alternates between; the 5-star
        // image is the starting picture before any tap.
        rateStarImageSwitcher.setFactory(() -> {
            AppCompatImageView appCompatImageView = new AppCompatImageView(requireContext());
            appCompatImageView.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return appCompatImageView;
        });
        rateStarImageSwitcher.setImageResource(R.drawable.ic_rating_5_star);
        rateStarImageSwitcher.setInAnimation(requireContext(), R.anim.anim_exit_dialog_enter_switch_image);
        rateStarImageSwitcher.setOutAnimation(requireContext(), R.anim.anim_exit_dialog_exit_switch_image);

        // An already-rated dialog goes straight to the gift-grid state, so the star views, gift
        // card and their click listeners are never set up.
        if (isRate) {
            setGiftVisible();
        } else {
            rateGroup.setVisibility(View.VISIBLE);
            ratedGiftLayout.setVisibility(View.GONE);
            if (SystemUtils.isRTL(requireContext())) {
                // Mirrors the Lottie animation horizontally for right-to-left layouts.
                animationView.setScaleX(-1f);
            }
            // The single gift card is hidden for purchasers or when there is nothing to promote.
            giftLayout.setVisibility((isPurchased || (giftEntities == null || giftEntities.isEmpty())) ? View.GONE : View.VISIBLE);
            rateStarsArray = new ArrayList<>(Arrays.asList(star1, star2, star3, star4, star5));
            rateStars = new SparseIntArray();
            rateStars.put(0, R.drawable.ic_rating_1_star);
            rateStars.put(1, R.drawable.ic_rating_2_star);
            rateStars.put(2, R.drawable.ic_rating_3_star);
            rateStars.put(3, R.drawable.ic_rating_4_star);
            rateStars.put(4, R.drawable.ic_rating_5_star);
            if (giftEntities != null && !giftEntities.isEmpty()) {
                firstGiftEntity = (GiftEntity) giftEntities.get(0);
                GiftConfig.setI18nGiftTitle(titleTextView, GiftConfig.getGiftTitleMap(requireContext()), firstGiftEntity.getTitle(), firstGiftEntity.getTitle());
                GiftConfig.setI18nGiftDesc(descTextView, GiftConfig.getGiftDescMap(requireContext()), firstGiftEntity.getAppInfoKey(), firstGiftEntity.getApp_info());

                // The loader may return a cached bitmap directly and also report through the
                // callback; both paths set the icon, so whichever arrives with a non-null bitmap
                // wins.
                Bitmap iconBitmap = new AsyncGiftImageLoader().loadImage(PromotionSDK.DOWNLOAD_ICON_PATH,
                        firstGiftEntity, (path, bitmap) -> {
                            if (bitmap != null) {
                                iconImageView.setImageBitmap(bitmap);
                            }
                        });
                if (iconBitmap != null) {
                    iconImageView.setImageBitmap(iconBitmap);
                }
            }
            // When the intro animation finishes it is hidden and the tappable stars are revealed
            // in its place.
            animationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animationView.setVisibility(View.INVISIBLE);
                    starGroup.setVisibility(View.VISIBLE);
                }
            });
            for (View view1 : rateStarsArray) {
                view1.setOnClickListener(this);
            }
            giftLayout.setOnClickListener(this);
            installButton.setOnClickListener(this);
        }
        // The gift grid is built in both states: four columns with vertical scrolling disabled, so
        // the list stays fixed inside the dialog.
        recyclerView.setHasFixedSize(true);
        // 设置RecycleView布局
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(
                requireContext(), 4, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(mLayoutManager);
        // 设置RecycleView Adapter
        GiftRateAdapter adapter = new GiftRateAdapter(requireContext(), giftEntities,
                R.layout.item_exit_fullscreen_gift, 8, false);
        recyclerView.setAdapter(adapter);
        // 设置RecycleView Adapter OnItem点击
        adapter.setOnGiftRateItemOnClickListener(entity -> {
            // Tapping any promoted app records that an ad was shown and opens its store page with
            // a referrer naming this exit dialog and the dialog type.
            PromotionSDK.setAdsShowedLastTime(true);
            PromotionSDK.intentToMarket(requireActivity(), entity.getPackageName(),
                    "&referrer=utm_source%3Dcoocent_exit_bottom_ad_" + PromotionSDK.getDialogTypeParams() +
                            "%26utm_medium%3Dclick_download");
        });
        contentLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        // The action is scoped by package name, so only broadcasts carrying this app's own dismiss
        // action close the dialog.
        final String filterAction = requireContext().getPackageName() + ".DISMISS_RATE";
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), filterAction)) {
                    dismissAllowingStateLoss();
                }
            }
        };
        IntentFilter exitIntentFilter = new IntentFilter();
        exitIntentFilter.addAction(filterAction);
        // Registered on the context for the dialog's view lifetime; onDestroy unregisters it
        // through the activity.
        ContextCompat.registerReceiver(requireContext(), exitReceiver, exitIntentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any change of orientation closes the dialog rather than laying it out again.
        if(newConfig.orientation != orientation) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_1_star || id == R.id.iv_2_star
                || id == R.id.iv_3_star || id == R.id.iv_4_star
                || id == R.id.iv_5_star) {
            // A star tap enables the rate button, stops the intro animation if still running, and
            // records the choice; e.g. tapping the third star gives index 2, selects stars 0 to 2,
            // shows the 3-star image and tags the rate button with 2.
            rateButton.setEnabled(true);
            if (animationView.isAnimating()) {
                animationView.setVisibility(View.INVISIBLE);
                animationView.cancelAnimation();
            }
            int index = rateStarsArray.indexOf(v);
            for (int i = 0; i < rateStarsArray.size(); i++) {
                rateStarsArray.get(i).setSelected(i <= index);
            }
            rateStarImageSwitcher.setImageResource(rateStars.get(index));
            rateButton.setTag(index);
        } else if (id == R.id.layout_gift || id == R.id.btn_install) {
            if (firstGiftEntity != null) {
                PromotionSDK.setAdsShowedLastTime(true);
                PromotionSDK.intentToMarket(requireActivity(), firstGiftEntity.getPackageName(),
                        "&referrer=utm_source%3Dcoocent_exit_bottom_ad_" + PromotionSDK.getDialogTypeParams() +
                                "%26utm_medium%3Dclick_download");
            }
        } else if (id == R.id.btn_rate) {
            // Once rated, this button reads cancel (see setGiftVisible) and only dismisses.
            if (isRate) {
                dismissAllowingStateLoss();
            } else {
                // With no star chosen the tag is null, so no rating is stored and the flow moves
                // straight on to the gifts or exit.
                if (rateButton.getTag() != null) {
                    int rateIndex = (int) rateButton.getTag();
                    // Ratings below five stars (index 0 to 3 of 5) are stored locally with a
                    // thank-you toast; only index 4 opens the store's rating page; both set
                    // "APP_RATE" in the default preferences.
                    if (rateIndex < rateStarsArray.size() - 1) {
                        isRate = true;
                        Toast.makeText(requireContext(), R.string.rate_submitted, Toast.LENGTH_SHORT).show();
                        preferences.edit().putBoolean("APP_RATE", true).apply();
                    } else if (rateIndex == rateStarsArray.size() - 1) {
                        PromotionSDK.setAdsShowedLastTime(true);
                        isRate = true;
                        AppUtils.goToRate(requireActivity());
                        Toast.makeText(requireContext(), R.string.fenvaro_rate_feedback_message, Toast.LENGTH_SHORT).show();
                        preferences.edit().putBoolean("APP_RATE", true).apply();
                    }
                }
                // After rating, the gift grid is shown when there is something to promote and the
                // user has not purchased; otherwise the dialog and its activity both close.
                if (giftEntities != null && !giftEntities.isEmpty() && !PromotionSDK.isPurchased(requireContext())) {
                    setGiftVisible();
                } else {
                    dismissAllowingStateLoss();
                    requireActivity().finish();
                }
            }
        } else if (id == R.id.layout_content) {
            dismissAllowingStateLoss();
        } else if (id == R.id.btn_exit) {
            dismissAllowingStateLoss();
            boolean isClosed = false;
            AdsHelper adsHelper = AdsHelper.getInstance(requireActivity().getApplication());
            // The exit button dismisses first, then shows the launch interstitial when allowed and
            // loaded; the activity is left open only if the interstitial actually showed.
            if (showAd && adsHelper.isLaunchInterstitialAdsLoaded()) {
                boolean isShow = adsHelper.showLaunchInterstitialAds(requireActivity());
                PromotionSDK.setExitAdShowed(isShow);
                if (isShow) {
                    isClosed = true;
                }
            }
            if (!isClosed) {
                requireActivity().finish();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only while the activity is still reachable, and the field
        // is cleared so a second call does nothing.
        if (exitReceiver != null) {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(exitReceiver);
                exitReceiver = null;
            }
        }
        if (exitLayout != null) {
            // Detaches the shared banner from this dialog so the cached layout has no parent and
            // can be added again by a later dialog.
            exitLayout.removeAllViews();
        }
    }

    /**
     * Switches to the gift-grid state: hides the rating controls and the single gift card, shows
     * the grid, and restyles the rate button as an enabled cancel button so that onClick's isRate
     * branch dismisses.
     */
    private void setGiftVisible() {
        giftLayout.setVisibility(View.INVISIBLE);
        rateGroup.setVisibility(View.INVISIBLE);
        ratedGiftLayout.setVisibility(View.VISIBLE);
        rateButton.setBackground(ContextCompat.getDrawable(
                requireContext(), R.drawable.drawable_bg_exit_activity_exit_btn));
        rateButton.setTextColor(ContextCompat.getColor(
                requireContext(), R.color.promotion_exit_dialog_text_color_secondary));
        rateButton.setText(android.R.string.cancel);
        rateButton.setContentDescription(getString(android.R.string.cancel));
        rateButton.setEnabled(true);
    }

    /**
     * Moves the banner cached by AdsHelper into exitLayout; does nothing once the fragment is
     * detached or when the banner is missing or empty.
     */
    public final void addAds(Application application) {
        if (getContext() != null) {
            FrameLayout adsLayout = AdsHelper.getInstance(application).getExitBannerLayout();
            if (adsLayout == null || adsLayout.getChildCount() == 0) return;
            // A view can have only one parent, so the banner is first removed from wherever it was
            // last shown.
            if (adsLayout.getParent() != null) {
                ((ViewGroup) adsLayout.getParent()).removeView(adsLayout);
            }
            // Zero width with start and end tied to the parent (id 0) stretches the banner across
            // the container, and bottomToTop places it directly above the rating area.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomToTop = R.id.layout_rate;
            layoutParams.startToStart = 0;
            layoutParams.endToEnd = 0;
            exitLayout.addView(adsLayout, layoutParams);
            exitLayout.setBackgroundColor(ContextCompat.getColor(getContext(),
                    R.color.promotion_exit_dialog_background_color));
        }
    }
}
