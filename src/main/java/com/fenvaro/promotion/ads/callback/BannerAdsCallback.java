package com.fenvaro.promotion.ads.callback;

public interface BannerAdsCallback extends AdsLoadCallback {

     /**
     * 是否添加到ViewGroup，添加返回true，不添加返回false
     */
    default boolean addToViewGroup() {
        return true;
    }

    default void onCloseClick(){

    }

}
