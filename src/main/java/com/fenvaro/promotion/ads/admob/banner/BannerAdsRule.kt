/*
 * Holds the AdMob logic shared by the banner rules. createBanner checks that ads are allowed,
 * builds an AdView and marks the container as loading. loadBanner sends the request, and when an
 * ad arrives it wraps the ad in a BannerAdsHolder and places it through onBannerLoaded and
 * addBannerToViewGroup. A loading set and a loaded map, both keyed by container, decide whether a
 * finished ad is shown or destroyed. Subclasses supply type codes, size and request.
 */
package com.fenvaro.promotion.ads.admob.banner

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.fenvaro.promotion.ads.admob.holder.BannerAdsHolder
import com.fenvaro.promotion.ads.callback.BannerAdsCallback
import com.fenvaro.promotion.ads.callback.IAdsConfig
import com.fenvaro.promotion.ads.holder.AdsHolder
import com.fenvaro.promotion.ads.rule.AbsBannerAdsRule
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import java.lang.ref.WeakReference

import kotlin.Pair

abstract class BannerAdsRule : AbsBannerAdsRule() {
    /**
     * Asks an application that implements IAdsConfig for the unit ID of a source and type code.
     * Any other application yields an empty string.
     */
    open fun getAdsKey(application: Application, source: Int, type: Int): String {
        return if (application is IAdsConfig) {
            (application as IAdsConfig).getAdsKey(source, type)
        } else ""
    }

    override fun createBanner(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        scenario: String,
        type: Int,
        bgColor: Int,
        closeIconRes: Int,
        callback: BannerAdsCallback?
    ) {
        val applicationContext = context.applicationContext
        // The ads check runs only when the application context is an Application. When the check
        // fails, the callback gets null and no view or request is made.
        if (applicationContext is Application
            && !hasAds(applicationContext)
        ) {
            callback?.onAdsLoaded(null)
            return
        }

        val adView = AdView(context).apply {
            adSize = getAdSize(context)
            zza().mute(true)
        }

        // Marking the container as loading before the request is what lets onAdLoaded accept the
        // ad. destroyBanner removes this mark, so an ad that arrives later is destroyed instead of
        // shown.
        adsLoadingSet.add(viewGroup)

        loadHighQualityBanner(
            context,
            source,
            viewGroup,
            adView,
            type,
            bgColor,
            closeIconRes,
            callback
        )
    }

    override fun loadBanner(
        viewGroup: ViewGroup,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerAdsCallback?,
        failedBlock: (String) -> Unit
    ) {
        // A view that is not an AdView is ignored: nothing loads, and neither callback nor
        // failedBlock runs.
        if (adView is AdView) {
            adView.apply {
                loadAd(createAdRequest())
                // The listener holds the container only weakly, so a pending request does not keep
                // it alive. If the container is gone when the ad loads, the ad is destroyed.
                val weakReference = WeakReference(viewGroup)
                adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        val view = weakReference.get()
                        view?.also {
                            // A container that already has a holder takes the new ad in its place,
                            // and the old ad is destroyed only if it is a different object. A
                            // first load is accepted only while the container is still marked as
                            // loading; otherwise the ad is destroyed unused.
                            if (adsLoadedMap.containsKey(view)) {
                                val adsHolder = adsLoadedMap[view] as AdsHolder?

                                adsLoadingSet.remove(view)
                                val bannerAdsHolder = BannerAdsHolder(adView as AdView)
                                adsLoadedMap[view] = bannerAdsHolder
                                //如果新的广告与老的广告不是同一个，则销毁
                                if (adsHolder != null && adsHolder.getAds() != bannerAdsHolder.getAds()) {
                                    adsHolder.destroy()
                                }
                                onBannerLoaded(
                                    view, adView, bgColor, closeIconRes, padding,
                                    bannerAdsHolder, callback
                                )
                            } else if (adsLoadingSet.contains(view)) {
                                adsLoadingSet.remove(view)
                                val bannerAdsHolder = BannerAdsHolder(adView as AdView)
                                adsLoadedMap[view] = bannerAdsHolder
                                onBannerLoaded(
                                    view, adView, bgColor, closeIconRes, padding,
                                    bannerAdsHolder, callback
                                )
                            } else {
                                (adView as AdView).destroy()
                            }
                        } ?: run {
                            (adView as AdView).destroy()
                        }
                    }
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        super.onAdFailedToLoad(adError)
                        // Nothing is retried here; the error's string form goes to failedBlock.
                        failedBlock.invoke(adError.toString())
                    }
                }
            }
        }
    }

    override fun destroyBanner(viewGroup: ViewGroup) {
        if (adsLoadingSet.contains(viewGroup)) {
            adsLoadingSet.remove(viewGroup)
        }
        // Only a container with a stored holder has its ad destroyed and its child views removed.
        val adsHolder = adsLoadedMap[viewGroup] as AdsHolder?
        adsHolder?.also {
            it.destroy()
            viewGroup.removeAllViews()
            adsLoadedMap.remove(viewGroup)
        }
    }

    /**
     * Returns the chosen unit ID together with the view that should load it. That view may be a
     * new AdView, so callers must continue with the returned view.
     */
    fun updateBannerQuality(
        context: Context,
        adView: View,
        source: Int,
        type: Int
    ): Pair<String, View> {
        var key = ""
        if (context.applicationContext is Application) {
            key = getAdsKey(context.applicationContext as Application, source, type)
            // Example: type 4328 with no ID configured falls back to 4319, and 4329 falls back to
            // 4320. Type 4327, or any other code, falls back to 4318. If that is empty too, the
            // key stays empty.
            if (TextUtils.isEmpty(key)) {
                //未配置时回退到自适应横幅对应的广告id
                val fallbackType = when (type) {
                    4328 -> 4319
                    4329 -> 4320
                    else -> 4318
                }
                key = getAdsKey(
                    context.applicationContext as Application,
                    source,
                    fallbackType
                )
            }
        }

        val oldAdView = (adView as AdView)
        val adUnitId = oldAdView.adUnitId
        // A view that already has a unit ID is not given a new one. Instead it is destroyed, and a
        // fresh AdView of the default size takes the key. A view with no ID is reused as it is,
        // and an empty key leaves the ID unset.
        return if (!adUnitId.isNullOrEmpty()) {
            oldAdView.destroy()
            AdView(context).apply {
                adSize = getAdSize(context)
                zza().mute(true)
                if (!TextUtils.isEmpty(key)) {
                    this.adUnitId = key
                }
            }.let {
                key to it
            }
        } else {
            if (!TextUtils.isEmpty(key)) {
                oldAdView.adUnitId = key
            }
            key to adView
        }

    }

    open fun createAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /**
     * With a non-zero closeIconRes, the ad is wrapped in the layout from generateCloseLayout. With
     * no icon, or when no layout comes back, the ad is added directly. Every path empties the
     * container first, so it holds only this banner.
     */
    override fun addBannerToViewGroup(
        viewGroup: ViewGroup?,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: BannerAdsCallback?
    ) {
        viewGroup?.also { viewGroup ->
            viewGroup.setBackgroundColor(bgColor)
            if (closeIconRes != 0) {
                val closeLayout = generateCloseLayout(
                    adView.context,
                    closeIconRes,
                    padding,
                    callback
                ).get() as ViewGroup?
                closeLayout?.also {
                    it as LinearLayout
                    // A view may have only one parent, so any container still holding the ad is
                    // emptied before the ad moves into the close layout.
                    val parent = adView.parent
                    if (parent is ViewGroup) parent.removeAllViews()
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER
                    }
                    it.addView(adView, layoutParams)

                    viewGroup.removeAllViews()
                    generateLayoutParams(viewGroup)?.also {
                        viewGroup.addView(closeLayout, it)
                    } ?: run {
                        viewGroup.addView(closeLayout)
                    }
                } ?: run {
                    viewGroup.removeAllViews()
                    generateLayoutParams(viewGroup)?.also {
                        viewGroup.addView(adView, it)
                    } ?: run {
                        viewGroup.addView(adView)
                    }
                }
            } else {
                viewGroup.removeAllViews()
                generateLayoutParams(viewGroup)?.also {
                    viewGroup.addView(adView, it)
                } ?: run {
                    viewGroup.addView(adView)
                }
            }
        }
    }

    /**
     * Gives wrap-content params, centred in frame and linear containers and only horizontally
     * centred in a RelativeLayout. Other container types get null, and callers then add the view
     * with that container's defaults.
     */
    fun generateLayoutParams(viewGroup: ViewGroup): ViewGroup.LayoutParams? {
        var layoutParams: ViewGroup.LayoutParams? = null
        when (viewGroup) {
            is FrameLayout -> {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.gravity = Gravity.CENTER
            }
            is LinearLayout -> {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.gravity = Gravity.CENTER
            }
            is RelativeLayout -> {
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            else -> {}
        }
        return layoutParams
    }

    /**
     * The callback hears of the holder first and then decides, through addToViewGroup, whether the
     * ad is placed. With no callback, the ad is always placed.
     */
    fun onBannerLoaded(
        viewGroup: ViewGroup,
        adView: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        bannerAdsHolder: AdsHolder,
        callback: BannerAdsCallback?
    ) {
        callback?.also {
            it.onAdsLoaded(bannerAdsHolder)
            if (it.addToViewGroup()) {
                addBannerToViewGroup(viewGroup, adView, bgColor, closeIconRes, padding, callback)
            }
        } ?: run {
            addBannerToViewGroup(viewGroup, adView, bgColor, closeIconRes, padding, null)
        }
    }

    /**
     * Int.MIN_VALUE stands for no given width. Adaptive subclasses then use the screen width in
     * dp, while fixed-size subclasses ignore the width.
     */
    abstract fun getAdSize(context: Context, adsWidth: Int = Int.MIN_VALUE): AdSize
}
