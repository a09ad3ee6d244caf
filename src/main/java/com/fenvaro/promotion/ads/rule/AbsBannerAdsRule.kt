/*
 * Base for banner ad rules that fill one container ViewGroup through a three-step fallback of
 * high, common and low quality. Each update step returns an ad unit key together with a view, and
 * that view, not the original adLayout, is passed to the next step. An empty key or an onFailed
 * call from loadBanner moves on to the next step. adsLoadingSet tracks containers with a load in
 * progress, and this class removes a container from it only when the last step fails. adsLoadedMap
 * keeps a holder per filled container so that clear can destroy the ads and empty the containers.
 */
package com.fenvaro.promotion.ads.rule

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.fenvaro.promotion.ads.callback.BannerAdsCallback
import com.fenvaro.promotion.ads.callback.IAdsConfig
import com.fenvaro.promotion.ads.holder.AdsHolder
import java.lang.ref.WeakReference

abstract class AbsBannerAdsRule : IBannerAdsRule {
    open val TAG: String = AbsBannerAdsRule::class.java.simpleName

    /**
     * Containers whose banner load has started but not finished; keyed by the ViewGroup instance.
     */
    open val adsLoadingSet: MutableSet<ViewGroup> = mutableSetOf()
    /**
     * At most one holder per container, because a new entry for the same ViewGroup replaces the
     * old one.
     */
    open val adsLoadedMap: MutableMap<ViewGroup, AdsHolder> = mutableMapOf()

    open fun isDebug(application: Application): Boolean {
        return if (application is IAdsConfig) {
            application.isDebug()
        } else {
            false
        }
    }

    open fun hasAds(application: Application): Boolean {
        return if (application is IAdsConfig) {
            application.hasAds()
        } else {
            true
        }
    }

    /**
     * Returns the ad unit key, empty to skip this tier, and the view to load into, possibly
     * reconfigured from rootView.
     */
    abstract fun updateBannerToHighQuality(
        context: Context,
        rootView: View,
        source: Int
    ): Pair<String, View>

    abstract fun updateBannerToCommonQuality(
        context: Context,
        rootView: View,
        source: Int
    ): Pair<String, View>

    abstract fun updateBannerToLowQuality(
        context: Context,
        rootView: View,
        source: Int
    ): Pair<String, View>

    abstract fun loadBanner(
        viewGroup: ViewGroup,
        adLayout: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        bannerCallback: BannerAdsCallback?,
        onFailed: (String) -> Unit
    )

    abstract fun addBannerToViewGroup(
        viewGroup: ViewGroup?,
        adLayout: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        bannerCallback: BannerAdsCallback? = null
    )

    /**
     * Forgets pending loads first, then destroys each loaded ad before removing its views from the
     * container, and empties the map last.
     */
    override fun clear() {
        adsLoadingSet.clear()
        for (entry in adsLoadedMap.entries) {
            entry.value.destroy()
            entry.key.removeAllViews()
        }
        adsLoadedMap.clear()
    }

    open fun loadHighQualityBanner(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        adLayout: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        bannerCallback: BannerAdsCallback?
    ) {
        // The returned view is handed down the chain, so a later tier works on whatever this
        // update produced.
        val (adsKey, view) = updateBannerToHighQuality(context, adLayout, source)
        if (TextUtils.isEmpty(adsKey)) {
            if (isDebug(context)) TAG
            loadCommonQualityBanner(context, source, viewGroup, view, bgColor, closeIconRes, padding, bannerCallback)
        } else {
            // On failure the common tier retries in the same container with the same styling and
            // callback.
            loadBanner(viewGroup, view, bgColor, closeIconRes, padding, bannerCallback) {
                if (isDebug(context)) {
                    TAG
                    TAG
                }
                loadCommonQualityBanner(context, source, viewGroup, view, bgColor, closeIconRes, padding, bannerCallback)
            }
        }
    }

    open fun loadCommonQualityBanner(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        adLayout: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        bannerCallback: BannerAdsCallback?
    ) {
        val (adsKey, view) = updateBannerToCommonQuality(context, adLayout, source)
        if (TextUtils.isEmpty(adsKey)) {
            if (isDebug(context)) TAG
            loadLowQualityBanner(context, source, viewGroup, view, bgColor, closeIconRes, padding, bannerCallback)
        } else {
            // Failure here falls through to the low tier.
            loadBanner(viewGroup, view, bgColor, closeIconRes, padding, bannerCallback) {
                if (isDebug(context)) {
                    TAG
                    TAG
                }
                loadLowQualityBanner(context, source, viewGroup, view, bgColor, closeIconRes, padding, bannerCallback)
            }
        }
    }

    open fun loadLowQualityBanner(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        adLayout: View,
        bgColor: Int,
        closeIconRes: Int,
        padding: Int,
        bannerCallback: BannerAdsCallback?
    ) {
        val (adsKey, view) = updateBannerToLowQuality(context, adLayout, source)
        if (TextUtils.isEmpty(adsKey)) {
            if (isDebug(context)) TAG
            // Dropping the container from the loading set lets a later request load into it again.
            if (adsLoadingSet.contains(viewGroup)) {
                adsLoadingSet.remove(viewGroup)
            }
            // The callback is told only once every tier has failed or was skipped.
            bannerCallback?.onAdsFailedToLoad("AdUnitId is empty")
        } else {
            loadBanner(viewGroup, view, bgColor, closeIconRes, padding, bannerCallback) {
                if (isDebug(context)) {
                    TAG
                    TAG
                }
                if (adsLoadingSet.contains(viewGroup)) {
                    adsLoadingSet.remove(viewGroup)
                }
                // Reports the message from the final failed attempt.
                bannerCallback?.onAdsFailedToLoad(it)
            }
        }
    }

    /**
     * Builds a full-width vertical layout holding a single close icon, padded on all sides.
     */
    open fun generateCloseLayout(context: Context, closeIconRes: Int, padding: Int, bannerCallback: BannerAdsCallback?): WeakReference<LinearLayout> {
        val closeLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val closeImg = ImageView(context).apply {
                setImageResource(closeIconRes)
                setPadding(padding, padding, padding, padding)
            }
            removeAllViews()
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Places the icon at the end of the row and centres it vertically.
            layoutParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            addView(closeImg, layoutParams)
            // A click only forwards to the callback; with a null callback it does nothing.
            closeImg.setOnClickListener {
                bannerCallback?.onCloseClick()
            }
        }
        // Only a WeakReference is returned, so the caller must attach the layout or keep another
        // reference to it before it can be garbage collected.
        return WeakReference(closeLayout)
    }

    /**
     * Same lookup as the Application overload: any Context is resolved through applicationContext,
     * and anything that is not an Application counts as not debug.
     */
    fun isDebug(context: Context): Boolean {
        val application = context.applicationContext
        if (application is Application) {
            return isDebug(application)
        }
        return false
    }


}
