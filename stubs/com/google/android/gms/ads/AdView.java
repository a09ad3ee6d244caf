/* Stand-in for the Google Mobile Ads SDK (AdMob): a banner view. Loading puts a plain placeholder
 * view in it, or fails for a malformed ad unit id (see internal.PlaceholderAds). */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.internal.PlaceholderAds;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;
    private final VideoController videoController = new VideoController();

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** The SDK's internal video controller; the stand-in only keeps the muted flag. */
    public VideoController zza() {
        return videoController;
    }

    public void loadAd(AdRequest request) {
        LoadAdError error = adSize == null
                ? new LoadAdError(PlaceholderAds.ERROR_CODE_INVALID_REQUEST, "The ad size must be set")
                : PlaceholderAds.checkAdUnitId(adUnitId);
        PlaceholderAds.post(() -> {
            if (destroyed) return;
            if (error != null) {
                if (adListener != null) adListener.onAdFailedToLoad(error);
                return;
            }
            removeAllViews();
            TextView placeholder = PlaceholderAds.placeholderView(getContext());
            addView(placeholder, new LayoutParams(dp(adSize.getWidth()), dp(adSize.getHeight()), Gravity.CENTER));
            responseInfo = PlaceholderAds.responseInfo();
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    private int dp(int value) {
        if (value < 0) return LayoutParams.MATCH_PARENT;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public static final class VideoController {
        private boolean muted;

        public void mute(boolean muted) {
            this.muted = muted;
        }
    }
}
