package com.fenvaro.promotion.ads.admob.nativeads

import android.view.ViewGroup

import com.fenvaro.promotion.ads.rule.AbsNativeAdsRule

/**
 * Shared teardown for native rules that keep loaded ads per container view.
 */
abstract class NativeAdsRule : AbsNativeAdsRule() {

    override fun destroyNativeAds(viewGroup: ViewGroup) {
        // Drops a pending load for this container so a late result is not treated as still wanted.
        if (adsLoadingSet.contains(viewGroup)) {
            adsLoadingSet.remove(viewGroup)
        }
        // Nothing more to do when no ad was loaded into this container.
        val holder = adsLoadedMap[viewGroup]
        holder?.let {
            // Holder is destroyed before its views are removed and its map entry dropped.
            holder.destroy()
            viewGroup.removeAllViews()
            adsLoadedMap.remove(viewGroup)
        }
    }

}
