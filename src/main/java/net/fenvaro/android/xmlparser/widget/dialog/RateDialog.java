/*
 * Shows a five-star rating dialog that can also offer feedback by email and promote a gift app
 * from the promotion SDK's app list. A caller goes through showRate, which reuses or creates the
 * fragment and adds it with a state-loss-tolerant commit. Arguments read in onCreate supply the
 * gift package name and the feedback address. onViewCreated binds the views, builds the star
 * tables and calls setupGiftLayout. After that, onClick drives everything: star taps record the
 * rating on the rate button's tag, and the rate button reads that tag back to decide between a
 * thank-you toast and opening the store.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.promotion.ads.widget.view.MarqueeButton;
import com.fenvaro.note2.common.weight.MarqueeTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import net.fenvaro.android.xmlparser.AsyncGiftImageLoader;
import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.gift.GiftConfig;
import net.fenvaro.android.xmlparser.utils.AppUtils;
import net.fenvaro.promotionsdk.R;

public class RateDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = RateDialog.class.getName();

    /**
     * Each gift name gets its own fragment tag, so showing with "x" and then "y" can put up two
     * separate dialogs. A null gift name uses the bare class tag. If a fragment with the tag is
     * already added, the call does nothing. If the fragment exists but is not added, it is shown
     * again with its old arguments.
     */
    public static void showRate(FragmentManager manager, String emailAddress, String giftName) {
        String dialogTag = TAG;

        if (giftName != null) {
            dialogTag += "_" + giftName;
        }

        RateDialog rateDialog = (RateDialog) manager.findFragmentByTag(dialogTag);
        if (rateDialog == null) {
            rateDialog = new RateDialog();
            Bundle args = new Bundle();
            args.putString("gift_name", giftName);
            args.putString("email", emailAddress);
            rateDialog.setArguments(args);
        } else if (rateDialog.isAdded()) {
            return;
        }

        rateDialog.showAllowingStateLoss(manager, dialogTag);
    }

    /**
     * Feedback recipient. When empty or null, the feedback button does nothing.
     */
    public String emailAddress;
    /**
     * Package to look for in the SDK app list. When null, the gift panel and feedback button are
     * hidden and never revealed.
     */
    public String giftPackageName;
    /**
     * Set by setupGiftLayout to the matched entry or the list's first entry. It stays null when
     * the gift panel is skipped, and the install clicks then do nothing.
     */
    public GiftEntity giftEntity;

    /**
     * Star views in order, so a view's index equals its star count minus one.
     */
    public List rateStarViewList;
    /**
     * Maps a star index 0 to 4 to the matching rating illustration drawable.
     */
    public SparseIntArray rateStarsArray;
    public SharedPreferences preferences;
    public LottieAnimationView animationView;
    public AppCompatImageView starImageView;
    public Group starGroup;
    public ConstraintLayout giftContainerLayout;
    public AppCompatButton feedbackButton;
    public ConstraintLayout rateContentLayout;
    public FrameLayout rateButtonLayout;
    public AppCompatTextView rateTextView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            giftPackageName = arguments.getString("gift_name", null);
            emailAddress = arguments.getString("email");
        }
        // Uses the dialog style from the promotion resources. Set here, before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Promotion_Dialog_Rate);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // A touch outside the dialog does not dismiss it.
            getDialog().setCanceledOnTouchOutside(false);
        }
        return inflater.inflate(R.layout.promotion_layout_dialog_rate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        starGroup = view.findViewById(R.id.star_group);
        starImageView = view.findViewById(R.id.star_image_view);
        AppCompatImageView oneStarImageView = view.findViewById(R.id.one_star_image_view);
        AppCompatImageView twoStarImageView = view.findViewById(R.id.two_star_image_view);
        AppCompatImageView threeStarImageView = view.findViewById(R.id.three_star_image_view);
        AppCompatImageView fourStarImageView = view.findViewById(R.id.four_star_image_view);
        AppCompatImageView fiveStarImageView = view.findViewById(R.id.five_star_image_view);

        View closeImageView  = view.findViewById(R.id.close_image_view);
        animationView = view.findViewById(R.id.animation_view);
        feedbackButton = view.findViewById(R.id.feedback_button);
        rateButtonLayout = view.findViewById(R.id.rate_button_layout);
        rateTextView = view.findViewById(R.id.rate_text_view);
        giftContainerLayout  = view.findViewById(R.id.gift_container_layout);
        rateContentLayout = view.findViewById(R.id.rate_content_layout);

        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // Stays disabled until a star is tapped, so the rate handler normally sees a tag already
        // set.
        rateButtonLayout.setEnabled(false);

        rateStarViewList = new ArrayList<>(Arrays.asList(oneStarImageView, twoStarImageView,
                threeStarImageView, fourStarImageView, fiveStarImageView));

        rateStarsArray = new SparseIntArray();
        rateStarsArray.put(0, R.drawable.ic_rating_1_star);
        rateStarsArray.put(1, R.drawable.ic_rating_2_star);
        rateStarsArray.put(2, R.drawable.ic_rating_3_star);
        rateStarsArray.put(3, R.drawable.ic_rating_4_star);
        rateStarsArray.put(4, R.drawable.ic_rating_5_star);

        // Pairs with the removal in onDestroy.
        animationView.addAnimatorListener(animatorListenerAdapter);

        setupGiftLayout();

        // The gift click listeners are attached inside setupGiftLayout, and only when a gift is
        // shown.
        for (View starView : (List<View>) rateStarViewList) {
            starView.setOnClickListener(this);
        }
        closeImageView.setOnClickListener(this);
        rateButtonLayout.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.one_star_image_view || viewId == R.id.two_star_image_view ||
                viewId == R.id.three_star_image_view || viewId == R.id.four_star_image_view ||
                viewId == R.id.five_star_image_view) {

            rateButtonLayout.setEnabled(true);
            rateTextView.setEnabled(true);

            // The index here decides both the selection and the stored rating. Tapping the third
            // star gives 2.
            int checkedIndex = rateStarViewList.indexOf(v);

            for (int i = 0; i < rateStarViewList.size(); i++) {
                View view = (View) rateStarViewList.get(i);
                // Selects every star up to and including the tapped one. For index 2, stars 0, 1
                // and 2 are selected and 3 and 4 are cleared.
                view.setSelected(i <= checkedIndex);
            }

            rateButtonLayout.setTag(checkedIndex);

            // A default of 0 means no drawable is applied if the index has no entry, for example
            // -1.
            int ratingResId = rateStarsArray.get(checkedIndex, 0);
            if (ratingResId != 0) {
                starImageView.setImageResource(ratingResId);
            }

            List appList = PromotionSDK.GetAppInfoList();
            // The gift panel and feedback button slide in only for ratings below five, when the
            // app is not purchased and a gift is configured. They open on the first such tap and
            // are never hidden again, even if five stars are picked later.
            if (!PromotionSDK.isPurchased(requireContext())
                    && appList != null && !appList.isEmpty() && giftPackageName != null &&
                    viewId != R.id.five_star_image_view && giftContainerLayout.getVisibility() != View.VISIBLE) {

                Transition transition = new AutoTransition();
                transition.setDuration(300);
                transition.setInterpolator(new FastOutSlowInInterpolator());
                // Must run before the visibility changes so the transition animates them over 300
                // ms.
                TransitionManager.beginDelayedTransition(rateContentLayout, transition);
                giftContainerLayout.setVisibility(View.VISIBLE);
                feedbackButton.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.rate_button_layout) {
            if (rateButtonLayout.getTag() != null) {
                int rateStars = (int) rateButtonLayout.getTag();

                // With five entries, only index 4 (five stars) reaches the store. Index 2 gives
                // only the submitted toast.
                if (rateStars < (rateStarsArray.size() - 1)) {
                    Toast.makeText(requireContext(), R.string.rate_submitted, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(requireContext(), R.string.dialog_fivestar_sub, Toast.LENGTH_SHORT).show();
                    AppUtils.goToRate(requireActivity());
                }

                // Any submitted rating, high or low, records that the user has rated.
                preferences.edit().putBoolean("APP_RATE", true).apply();
            }

            // Dismisses even when no rating was stored.
            dismissAllowingStateLoss();
        } else if (viewId == R.id.feedback_button) {
            if (TextUtils.isEmpty(emailAddress)) {
                return;
            }

            // The subject stays "Feedback" alone if the package lookup fails. Otherwise it becomes
            // "Feedback to <label> v<version>".
            StringBuilder subject = new StringBuilder("Feedback");
            // The leading blank lines leave room at the top of the mail for the user's own text.
            StringBuilder body = new StringBuilder("\n\n\n\n\n");
            //app info
            String appVersion;
            try {
                PackageInfo info = requireContext().getPackageManager()
                        .getPackageInfo(requireContext().getPackageName(), 0);
                // labelRes is 0 when the app label is a plain string rather than a resource;
                // loadLabel handles both forms.
                String appName = info.applicationInfo.loadLabel(requireContext().getPackageManager()).toString();
                appVersion = info.versionName;
                subject.append(" to ").append(appName).append(" v").append(appVersion);
                body.append(appName).append(" v").append(appVersion).append("\n\n");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            //device info
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int widthPixel = metrics.widthPixels;
            int heightPixel = metrics.heightPixels;

            ActivityManager activityManager = (ActivityManager) requireContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            body.append("Package Name: ").append(requireContext().getPackageName()).append("\n")
                    .append("Model: ").append(Build.MODEL).append("\n")
                    .append("OS: ").append("Android ").append(Build.VERSION.RELEASE).append("\n")
                    .append("CPU: ").append(Build.HARDWARE).append(", ").append(Arrays.toString(Build.SUPPORTED_ABIS)).append("\n")
                    .append("Screen Size: ").append(widthPixel).append("×").append(heightPixel).append("\n")
                    .append("Screen Density: ").append(metrics.densityDpi).append("\n")
                    .append("Total Memory: ").append(memoryInfo.totalMem / 1024 / 1024).append("M\n")
                    .append("Free Memory: ").append(memoryInfo.availMem / 1024 / 1024).append("M\n")
                    .append(TimeZone.getDefault().getDisplayName(false, 0));

            Uri uri = Uri.parse("mailto:");
            String[] emails = {emailAddress};
            // ACTION_SENDTO with a mailto: URI limits the chooser to email handlers. The
            // recipient, subject and body travel as extras.
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_EMAIL, emails);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject.toString());
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            startActivity(Intent.createChooser(intent, "Choose Email Client..."));
        }  else if (viewId == R.id.close_image_view) {
            dismissAllowingStateLoss();
        } else if (viewId == R.id.rate_gift_bg_view || viewId == R.id.gift_install_button) {
            if (giftEntity != null) {
                // The store target is the gift's package name with a referrer query appended. That
                // query embeds the SDK's dialog type parameter.
                AppUtils.intentToMarket(requireActivity(), giftEntity.getPackageName()
                        + "&referrer=utm_source%3Dcoocent_exit_rate_ad_"
                        + PromotionSDK.getDialogTypeParams() + "%26utm_medium%3Dclick_download"
                );
            }
        }
    }

    /**
     * Fills the gift panel from the SDK app list, or hides the panel and the feedback button when
     * there is no list or gift name. It must run after the views are bound in onViewCreated.
     */
    public final void setupGiftLayout() {
        List appList = PromotionSDK.GetAppInfoList();
        if (appList == null || appList.isEmpty() || giftPackageName == null) {
            feedbackButton.setVisibility(View.GONE);
            giftContainerLayout.setVisibility(View.GONE);
            return;
        }

        AppCompatImageView giftIconImageView = giftContainerLayout.findViewById(R.id.gift_icon_image_view);
        MarqueeTextView giftTitleTextView = giftContainerLayout.findViewById(R.id.gift_title_text_view);
        MarqueeTextView giftDescTextView = giftContainerLayout.findViewById(R.id.gift_desc_text_view);
        MarqueeButton giftInstallButton = giftContainerLayout.findViewById(R.id.gift_install_button);

        for (Object item : appList) {
            // The first entry whose package matches giftPackageName wins.
            if (TextUtils.equals(((GiftEntity) item).getPackageName(), giftPackageName)) {
                giftEntity = (GiftEntity) item;
                break;
            }
        }

        if (giftEntity == null) {
            // With no match, the first app in the list is promoted instead.
            giftEntity = (GiftEntity) appList.get(0);
        }

        GiftConfig.setI18nGiftTitle(giftTitleTextView, GiftConfig.getGiftTitleMap(requireContext()),
                giftEntity.getTitle(), giftEntity.getTitle());
        GiftConfig.setI18nGiftDesc(giftDescTextView, GiftConfig.getGiftDescMap(requireContext()),
                giftEntity.getAppInfoKey(), giftEntity.getApp_info());

        AsyncGiftImageLoader asyncGiftImageLoader = new AsyncGiftImageLoader();
        // A bitmap returned right away is applied at once. The callback sets the icon when an
        // image is delivered later. A null bitmap leaves the icon unchanged either way.
        Bitmap cacheBitmap = asyncGiftImageLoader.loadImage(PromotionSDK.DOWNLOAD_ICON_PATH, giftEntity, (imageUrl, bitmap) -> {
            if (bitmap != null) {
                giftIconImageView.setImageBitmap(bitmap);
            }
        });
        if (cacheBitmap != null) {
            giftIconImageView.setImageBitmap(cacheBitmap);
        }

        // Both the panel background and the install button lead to the store branch in onClick.
        giftContainerLayout.findViewById(R.id.rate_gift_bg_view).setOnClickListener(this);
        giftInstallButton.setOnClickListener(this);
    }

    /**
     * Hides the star group while the animation view plays. When the animation ends, it shows the
     * stars and hides the animation.
     */
    public final AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            starGroup.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            starGroup.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers a destroy before onViewCreated has bound the view.
        if (animationView != null) {
            animationView.removeAnimatorListener(animatorListenerAdapter);
        }
    }

    /**
     * Sets DialogFragment's private flags "mDismissed" and "mShownByMe" through reflection, then
     * adds this fragment with commitAllowingStateLoss, so showing works even after the host has
     * saved its state. Any exception, including a missing field, is printed and the dialog is not
     * added.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(this, false);
            Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(this, true);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
