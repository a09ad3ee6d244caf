/*
 * Banner load callback whose defaults add the banner to a view group and ignore close clicks.
 */
package com.fenvaro.promotion.ads.callback;

import com.fenvaro.promotion.ads.holder.AdsHolder;

public abstract class BannerAdsCallback implements AdsLoadCallback {

    /**
     * The loaded banner; null when ads are switched off.
     */
    public abstract void onAdsLoaded(AdsHolder result);

    @Override
    public void onAdsLoaded(Object ad) {
        // Anything that is not an AdsHolder, null included, reaches the typed overload as null.
        onAdsLoaded(ad instanceof AdsHolder ? (AdsHolder) ad : null);
    }

     /**
     * 是否添加到ViewGroup，添加返回true，不添加返回false
     */
    public boolean addToViewGroup() {
        return true;
    }

    public void onCloseClick(){

    }

}
