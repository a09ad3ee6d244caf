package com.fenvaro.promotion.ads.admob.nativeads

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.fenvaro.promotion.ads.admob.R
import com.fenvaro.promotion.ads.admob.holder.NativeAdsHolder
import com.fenvaro.promotion.ads.callback.IAdsConfig
import com.fenvaro.promotion.ads.callback.NativeAdsCallback
import com.fenvaro.promotion.ads.rule.AbsNativeAdsRule
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

import java.lang.ref.WeakReference

/**
 * Loads a native ad for a container through the high, common and low quality keys in turn and
 * shows it in the rule's content layout.
 * Shared teardown for native rules that keep loaded ads per container view.
 */
abstract class NativeAdsRule : AbsNativeAdsRule() {

    open fun getTAG(): String = NativeAdsRule::class.java.simpleName

    // Key types: 6320 high, 6319 common, 6318 low quality, unless a rule names its own
    open fun getHighQualityAdsKey(context: Context, adType: Int): String = getAdsKeyQuality(context, adType, 6320)

    open fun getCommonQualityAdsKey(context: Context, adType: Int): String = getAdsKeyQuality(context, adType, 6319)

    open fun getLowQualityAdsKey(context: Context, adType: Int): String = getAdsKeyQuality(context, adType, 6318)

    /**
     * The layout the ad's texts are bound into; ratio is the width over height of the ad's media,
     * 0 for an ad without media.
     */
    open fun nativeAdsViewContentLayoutResId(ratio: Float): Int = R.layout.promotion_ads_layout_native_content

    /**
     * An application that is no IAdsConfig gives an empty key, which skips the tier.
     */
    fun getAdsKeyQuality(context: Context, adType: Int, keyId: Int): String {
        val application = context.applicationContext
        return if (application is IAdsConfig) application.getAdsKey(adType, keyId) else ""
    }

    fun createNativeAds(context: Context, adType: Int, viewGroup: ViewGroup, callback: NativeAdsCallback?) {
        // Marks the container as waiting; a loaded ad is shown only in a container still waiting
        // or already showing one.
        adsLoadingSet.add(viewGroup)
        loadNativeAds(context, adType, viewGroup, 0, callback)
    }

    /**
     * Tier 0 is high, 1 common, 2 low quality. An empty key or a failed load moves on to the next
     * tier; only the low tier's failure reaches the callback.
     */
    private fun loadNativeAds(context: Context, adType: Int, viewGroup: ViewGroup, tier: Int, callback: NativeAdsCallback?) {
        val adsKey = when (tier) {
            0 -> getHighQualityAdsKey(context, adType)
            1 -> getCommonQualityAdsKey(context, adType)
            else -> getLowQualityAdsKey(context, adType)
        }
        val onFailed = { errorMessage: String ->
            if (tier < 2) {
                loadNativeAds(context, adType, viewGroup, tier + 1, callback)
            } else {
                adsLoadingSet.remove(viewGroup)
                callback?.onAdsFailedToLoad(errorMessage)
            }
        }
        if (TextUtils.isEmpty(adsKey)) {
            onFailed("AdUnitId is empty")
            return
        }
        // The container is held weakly so a pending load does not keep a closed screen alive.
        val weakReference = WeakReference(viewGroup)
        AdLoader.Builder(context, adsKey)
            .forNativeAd { onNativeAdsLoaded(weakReference.get(), it, callback) }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    onFailed(adError.toString())
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    private fun onNativeAdsLoaded(viewGroup: ViewGroup?, nativeAd: NativeAd, callback: NativeAdsCallback?) {
        // A container that was destroyed or let go meanwhile no longer wants the ad.
        if (viewGroup == null || !(adsLoadingSet.remove(viewGroup) || adsLoadedMap.containsKey(viewGroup))) {
            nativeAd.destroy()
            return
        }
        val holder = NativeAdsHolder(nativeAd)
        // The new ad replaces one the container already shows.
        adsLoadedMap.put(viewGroup, holder)?.destroy()
        callback?.onAdsLoaded(holder)
        // Without a callback the ad is always shown.
        if (callback?.addToViewGroup() != false) {
            val content = LayoutInflater.from(viewGroup.context).inflate(
                nativeAdsViewContentLayoutResId(nativeAd.mediaContent?.aspectRatio ?: 0f), viewGroup, false
            )
            content.findViewById<TextView>(R.id.ads_headline_text_view)?.text = nativeAd.headline
            content.findViewById<TextView>(R.id.ads_body_text_view)?.text = nativeAd.body
            content.findViewById<Button>(R.id.ads_call_to_action_button)?.text = nativeAd.callToAction
            viewGroup.removeAllViews()
            viewGroup.addView(content)
            callback?.onNativeAdsLoaded()
        }
    }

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
