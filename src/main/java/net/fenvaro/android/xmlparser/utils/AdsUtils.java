package net.fenvaro.android.xmlparser.utils;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import net.fenvaro.promotionsdk.R;

public abstract class AdsUtils {

    /**
     * Keeps the container of a collapsible banner as tall as the collapsed banner while the host
     * lives, so the screen does not jump when the banner loads or collapses.
     */
    public static void processCollapsibleBannerSize(Lifecycle lifecycle, ViewGroup viewGroup) {
        viewGroup.setMinimumHeight(viewGroup.getResources()
                .getDimensionPixelSize(R.dimen.promotion_ads_collapsible_banner_size));
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                viewGroup.setMinimumHeight(0);
            }
        });
    }
}
