/*
 * Shows an exit dialog that pairs a five-star rating prompt with either a native ad banner or one
 * promoted gift app, chosen from purchase state, ad-removal state, banner availability and which
 * promoted apps are already installed. onViewCreated finds the views and keeps the shared ones in
 * fields, calls showRate to wire up the stars, then picks a promotion branch that calls
 * setupGiftLayout or setupNativeAdsLayout. Every click goes to onClick, which dispatches on view
 * id. The dialog is dismissed rather than rebuilt after state restoration or an orientation
 * change.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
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

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fenvaro.promotion.ads.widget.view.MarqueeButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.fenvaro.android.xmlparser.AsyncGiftImageLoader;
import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.gift.GiftConfig;
import net.fenvaro.android.xmlparser.utils.AppUtils;
import net.fenvaro.android.xmlparser.utils.SystemUtils;
import net.fenvaro.promotionsdk.R;

/**
 * Registered as the click listener for the stars, the rate, exit and install buttons, the gift
 * layout and the content area, so onClick must handle each of those ids.
 */
public class BottomRateDialog extends DialogFragment implements View.OnClickListener {
    public SharedPreferences preferences;
    public Group rateGroup;
    public MarqueeButton rateButton;
    /**
     * Holds the five star views in display order; a star's position in this list is the zero-based
     * rating index used by onClick.
     */
    public List<View> rateStarsArray;
    /**
     * Maps each zero-based star index, 0 to 4, to its matching rating drawable.
     */
    public SparseIntArray rateStars;
    public ConstraintLayout giftLayout;
    public ArrayList giftEntities;
    public AppCompatTextView adTextView;
    /**
     * Set by setupGiftLayout to the first list entry and read when the gift layout or install
     * button is clicked; it stays null if no gift was set up.
     */
    public GiftEntity firstGiftEntity;
    public LottieAnimationView animationView;
    /**
     * Orientation recorded in onViewCreated, compared against in onConfigurationChanged.
     */
    public int orientation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation from saved state the dialog is dismissed at once instead of being
        // restored, and the return skips applying the dialog style.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
            return;
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Promotion_Dialog_Bottom_Exit);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back press both dismisses the dialog and finishes the host activity, so backing out of
        // this dialog leaves the screen.
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                dismissAllowingStateLoss();
                requireActivity().finish();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                // The dialog background color is applied to the navigation bar so the bar blends
                // with the bottom dialog.
                int rgColor = ContextCompat.getColor(getDialog().getContext(), R.color.promotion_exit_dialog_background_color);
                window.setNavigationBarColor((ColorUtils.setAlphaComponent(rgColor, 51)));
                window.setNavigationBarColor(rgColor);
            }
        }
        return inflater.inflate(R.layout.layout_dialog_bottom_rate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved so a later rotation can be detected and the dialog dismissed.
        orientation = getResources().getConfiguration().orientation;
        FrameLayout layoutContent = view.findViewById(R.id.layout_content);
        AppCompatTextView tvTitle = view.findViewById(R.id.tv_title);
        AppCompatTextView tvDescription = view.findViewById(R.id.tv_description);
        AppCompatImageView ivIcon = view.findViewById(R.id.iv_icon);
        AppCompatImageView ivRate1 = view.findViewById(R.id.iv_1_star);
        AppCompatImageView ivRate2 = view.findViewById(R.id.iv_2_star);
        AppCompatImageView ivRate3 = view.findViewById(R.id.iv_3_star);
        AppCompatImageView ivRate4 = view.findViewById(R.id.iv_4_star);
        AppCompatImageView ivRate5 = view.findViewById(R.id.iv_5_star);
        Group groupStar = view.findViewById(R.id.group_star);
        rateGroup = view.findViewById(R.id.group_rate);
        animationView = view.findViewById(R.id.animation_view);

        MarqueeButton btnExit = view.findViewById(R.id.btn_exit);
        rateButton = view.findViewById(R.id.btn_rate);
        MarqueeButton btnInstall = view.findViewById(R.id.btn_install);

        FrameLayout adContentLayout = view.findViewById(R.id.ads_content_layout);
        adTextView = view.findViewById(R.id.ad_tag_text_view);
        giftLayout = view.findViewById(R.id.layout_gift);

        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        boolean isPurchased = PromotionSDK.isPurchased(requireContext());
        // May be null or empty; each branch below checks this before any gift is shown.
        giftEntities = PromotionSDK.GetAppInfoList();

        List<View> mRate = Arrays.asList(ivRate1, ivRate2, ivRate3, ivRate4, ivRate5);
        // Must run before any click can reach onClick, because onClick reads rateStarsArray,
        // rateButton and animationView.
        showRate(groupStar, mRate);

        // Purchased users see only the rating prompt; gift, ad and ad tag are all hidden.
        if (isPurchased) {
            giftLayout.setVisibility(View.GONE);
            adContentLayout.setVisibility(View.GONE);
            adTextView.setVisibility(View.GONE);
        } else {
            boolean isRemoveAds = PromotionSDK.isRemoveAds(requireContext());
            // With ads removed, a gift may still be shown, but the native ad area never is.
            if (isRemoveAds) {
                adContentLayout.setVisibility(View.GONE);
                if (giftEntities == null || giftEntities.isEmpty()) {
                    giftLayout.setVisibility(View.GONE);
                    adTextView.setVisibility(View.GONE);
                } else {
                    setupGiftLayout(tvTitle, tvDescription, ivIcon, btnInstall);
                }
            } else {
                FrameLayout adsBannerLayout = AdsHelper
                        .getInstance(requireActivity().getApplication())
                        .getExitBannerLayout();
                // A banner counts as available only if its layout exists and already holds at
                // least one child view.
                boolean isAdsBannerHasAds = adsBannerLayout != null && adsBannerLayout.getChildCount() > 0;

                boolean hasGift = false;
                // After the loop hasGift is true only when at least one promoted app is not
                // installed: the loop breaks on the first uninstalled app with false, which the
                // negation turns to true, and if all are installed the last value true becomes
                // false.
                if (giftEntities != null && !giftEntities.isEmpty()) {
                    // Stops at the first app that is not installed yet
                    for (Object object : giftEntities) {
                        hasGift = AppUtils.isAppInstalled(requireActivity(), ((GiftEntity) object).getPackageName());
                        if (!hasGift) {
                            break;
                        }
                    }
                    hasGift = !hasGift;
                }

                if (hasGift && isAdsBannerHasAds) {
                    // random is 1 to 10 and the ad is shown when it exceeds 3, so the ad wins for
                    // 4 through 10, about 7 in 10, and the gift for 1 through 3, about 3 in 10.
                    int random = (new Random(System.currentTimeMillis())).nextInt(10) + 1;
                    int adsRate = 4;
                    if (random > adsRate - 1) {
                        setupNativeAdsLayout(adsBannerLayout, adContentLayout, true);
                        giftLayout.setVisibility(View.GONE);
                    } else {
                        adContentLayout.setVisibility(View.GONE);
                        setupGiftLayout(tvTitle, tvDescription, ivIcon, btnInstall);
                    }
                } else if (isAdsBannerHasAds) {
                    setupNativeAdsLayout(adsBannerLayout, adContentLayout, true);
                    giftLayout.setVisibility(View.GONE);
                } else {
                    // No banner is available here, so the gift is the only possible promotion;
                    // with no uninstalled gift everything is hidden.
                    if (hasGift) {
                        adContentLayout.setVisibility(View.GONE);
                        setupGiftLayout(tvTitle, tvDescription, ivIcon, btnInstall);
                    } else {
                        giftLayout.setVisibility(View.GONE);
                        adContentLayout.setVisibility(View.GONE);
                        adTextView.setVisibility(View.GONE);
                    }
                }
            }
        }

        view.findViewById(R.id.layout_exit).setOnClickListener(this);
        layoutContent.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        btnExit.setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation change away from the value seen in onViewCreated closes the dialog
        // rather than re-laying it out.
        if (newConfig.orientation != orientation) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Stars one to three only stage a rating: they enable the rate button, select every star
        // up to the tapped one, and store the zero-based index as the button tag for the rate
        // click.
        if (id == R.id.iv_1_star || id == R.id.iv_2_star || id == R.id.iv_3_star) {
            rateButton.setEnabled(true);
            // A running hint animation is stopped and hidden as soon as the user picks a star.
            if (animationView.isAnimating()) {
                animationView.setVisibility(View.INVISIBLE);
                animationView.cancelAnimation();
            }
            // indexOf works because rateStarsArray holds these same view objects; for the third
            // star index is 2, so stars 0, 1 and 2 become selected.
            int index = rateStarsArray.indexOf(view);
            for (int i = 0; i < rateStarsArray.size(); i++) {
                View rate = rateStarsArray.get(i);
                rate.setSelected(i <= index);
            }
            rateButton.setTag(index);
        } else if (id == R.id.layout_gift || id == R.id.btn_install) {
            // Does nothing unless setupGiftLayout has chosen a gift entity.
            if (firstGiftEntity != null) {
                PromotionSDK.setAdsShowedLastTime(true);
                PromotionSDK.intentToMarket(requireActivity(),
                        firstGiftEntity.getPackageName(), "&referrer=utm_source%3Dcoocent_exit_bottom_ad_" + PromotionSDK.getDialogTypeParams() + "%26utm_medium%3Dclick_download");
            }
        } else if (id == R.id.btn_rate) {
            // No tag means no star was picked yet, so a hint toast is shown and the dialog stays
            // open.
            if (rateButton.getTag() != null) {
                int index = (int) rateButton.getTag();
                int size = rateStarsArray.size();
                // With five stars size minus 2 is 3, so indices 0 to 2, the only ones stored by
                // the low-star branch, mark the app as rated before closing.
                if (index < size - 2) {
                    Toast.makeText(requireContext(), R.string.rate_submitted, Toast.LENGTH_SHORT).show();
                    preferences.edit().putBoolean("APP_RATE", true).apply();
                }
                dismissAllowingStateLoss();
            } else {
                Toast.makeText(requireContext(), R.string.dialog_fivestar_sub, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.layout_content) {
            dismissAllowingStateLoss();
        } else if (id == R.id.btn_exit) {
            // Dismisses and then finishes the host activity, same as the back press path.
            dismissAllowingStateLoss();
            requireActivity().finish();
        } else if (id == R.id.iv_4_star || id == R.id.iv_5_star) {
            PromotionSDK.setAdsShowedLastTime(true);
            if (SystemUtils.isGooglePlaySource(requireActivity().getApplication())) {
                AppUtils.goToRate(requireActivity());
            } else {
                AppUtils.intentToDefaultMarket(requireActivity(), requireContext().getPackageName());
            }
            Toast.makeText(requireContext(), R.string.fenvaro_rate_feedback_message, Toast.LENGTH_SHORT).show();
            // Both rating paths record the same APP_RATE flag in the default shared preferences.
            preferences.edit().putBoolean("APP_RATE", true).apply();
            dismissAllowingStateLoss();
        }
    }

    public final void showRate(Group groupStar, List<View> mRate) {
        rateGroup.setVisibility(View.VISIBLE);
        // Mirrors the hint animation horizontally for right-to-left layouts.
        if (SystemUtils.isRTL(requireContext())) {
            animationView.setScaleX(-1.0f);
        }
        // Copies the list because Arrays.asList returns a fixed-size view of its arguments.
        rateStarsArray = new ArrayList<>(mRate);
        rateStars = new SparseIntArray();
        rateStars.put(0, R.drawable.ic_rating_1_star);
        rateStars.put(1, R.drawable.ic_rating_2_star);
        rateStars.put(2, R.drawable.ic_rating_3_star);
        rateStars.put(3, R.drawable.ic_rating_4_star);
        rateStars.put(4, R.drawable.ic_rating_5_star);
        // The star group becomes visible only after the animation ends, and the animation view is
        // hidden at the same moment.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationView.setVisibility(View.INVISIBLE);
                groupStar.setVisibility(View.VISIBLE);
            }
        });
        for (View view : rateStarsArray) {
            view.setOnClickListener(this);
        }
    }

    public final void setupGiftLayout(AppCompatTextView tvTitle, AppCompatTextView tvDescription,
                                      AppCompatImageView ivIcon, MarqueeButton btnInstall) {
        // Guards callers that pass an empty list; the onViewCreated branches already check this
        // before calling.
        if (giftEntities == null || giftEntities.isEmpty()) {
            return;
        }

        // Ends true only if every app in the non-empty list is installed, since the loop breaks
        // with false at the first uninstalled one.
        boolean isAllInstalled = false;
        for (Object object : giftEntities) {
            isAllInstalled = AppUtils.isAppInstalled(requireActivity(),
                    ((GiftEntity) object).getPackageName());
            if (!isAllInstalled) {
                break;
            }
        }

        if (isAllInstalled) {
            giftLayout.setVisibility(View.GONE);
            adTextView.setVisibility(View.GONE);
        } else {
            giftLayout.setVisibility(View.VISIBLE);
            adTextView.setVisibility(View.VISIBLE);
        }

        // The first entry is always used as the promoted app, even when the layout was just hidden
        // because all apps are installed.
        firstGiftEntity = (GiftEntity) giftEntities.get(0);

        // Falls back to the entity's own title when no localized title is found in the map.
        GiftConfig.setI18nGiftTitle(
                tvTitle,
                GiftConfig.getGiftTitleMap(requireContext()),
                firstGiftEntity.getTitle(),
                firstGiftEntity.getTitle());

        GiftConfig.setI18nGiftDesc(
                tvDescription,
                GiftConfig.getGiftDescMap(requireContext()),
                firstGiftEntity.getAppInfoKey(),
                firstGiftEntity.getApp_info());

        AsyncGiftImageLoader asyncGiftImageLoader = new AsyncGiftImageLoader();
        // loadImage may return a cached bitmap right away; otherwise the callback sets the icon
        // once the image is loaded, and a null bitmap leaves the icon unchanged.
        Bitmap cacheImage = asyncGiftImageLoader.loadImage(
                PromotionSDK.DOWNLOAD_ICON_PATH,
                firstGiftEntity,
                (path, bitmap) -> {
                    if (bitmap != null) {
                        ivIcon.setImageBitmap(bitmap);
                    }
                });
        if (cacheImage != null) {
            ivIcon.setImageBitmap(cacheImage);
        }

        // The gift click handlers are attached only once a gift is actually set up.
        giftLayout.setOnClickListener(this);
        btnInstall.setOnClickListener(this);
    }

    public final void setupNativeAdsLayout(FrameLayout adsBannerLayout,
                                           FrameLayout adContentFrameLayout,
                                           boolean isSkipChangeTextColor) {
        // The shared banner layout may still sit in another container; a view with a parent cannot
        // be added elsewhere, so the old parent is emptied first, which also removes any sibling
        // views there.
        if (adsBannerLayout.getParent() != null) {
            ((ViewGroup) adsBannerLayout.getParent()).removeAllViews();
        }
        // Clears anything left from an earlier call so only the current banner is shown.
        adContentFrameLayout.removeAllViews();
        adContentFrameLayout.addView(adsBannerLayout);

        // Every call in this class passes true, so the recoloring below is skipped here and the
        // banner keeps its own colors.
        if (!isSkipChangeTextColor) {
            // Makes the native ad container's parent transparent so the dialog background shows
            // through.
            View nativeAdsLayout = adsBannerLayout.findViewById(R.id.native_ads_layout);
            if (nativeAdsLayout.getParent() != null && nativeAdsLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) nativeAdsLayout.getParent()).setBackgroundColor(Color.TRANSPARENT);
            }

            TextView tvAdsHeadline = adsBannerLayout.findViewById(R.id.ads_headline_text_view);
            TextView tvAdsBody = adsBannerLayout.findViewById(R.id.ads_body_text_view);

            // Headline and body are recolored with the dialog's primary and secondary text colors
            // to match its theme.
            int primary = ContextCompat.getColor(requireContext(),
                    R.color.promotion_exit_dialog_text_color_primary);
            int secondary = ContextCompat.getColor(requireContext(),
                    R.color.promotion_exit_dialog_text_color_secondary);
            tvAdsHeadline.setTextColor(primary);
            tvAdsBody.setTextColor(secondary);
        }
    }
}
