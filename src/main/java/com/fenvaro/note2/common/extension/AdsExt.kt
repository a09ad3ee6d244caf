/*
 * Wraps AdsHelper so screens can create and destroy banner ads inside a given container with one
 * call. Each collapsible-banner helper first checks the container, then resolves the application
 * from the container's context, then asks AdsHelper to load into it, and finally has AdsUtils
 * adjust the banner size against the host lifecycle. A successful load increments App's
 * shown-banner count before running the optional caller callback. Failed loads are ignored, so the
 * callback runs only on success.
 */
package com.fenvaro.note2.common.extension

import android.app.Activity
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle

import com.fenvaro.note2.common.App
import com.fenvaro.promotion.ads.getApplication
import com.fenvaro.promotion.ads.callback.BannerAdsCallback
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.promotion.ads.holder.AdsHolder

import net.fenvaro.android.xmlparser.utils.AdsUtils

/** 隐私声明链接 */
const val PRIVACY_URL = "https://privacy.example/policy"

/**
 * 初始化目前设置的广告（自适应横幅广告）
 */
fun showAdaptiveBanner(viewGroup: ViewGroup, callback: (() -> Unit)? = null) {
    // The adaptive banner gets its AdsHelper from App.application, while the collapsible helpers
    // resolve the application from the container's context.
    AdsHelper.getInstance(App.application).createAdaptiveBanner(viewGroup.context, viewGroup, callback = object : BannerAdsCallback() {
        override fun onAdsLoaded(result: AdsHolder) {
            App.addShowAlwaysCollapsibleBannerCount()
            callback?.invoke()
        }

        override fun onAdsFailedToLoad(errorMsg: String) {
            // 加载失败时不做处理
        }
    })
}

fun destroyAdaptiveBanner(viewGroup: ViewGroup) {
    AdsHelper.getInstance(App.application).destroyAdaptiveBanner(viewGroup)
}

/**
 * 初始化常驻可折叠横幅广告。
 * @param lifecycle 宿主生命周期
 * @param viewGroup 广告容器
 */
fun createAlwaysCollapsibleBanner(lifecycle: Lifecycle, viewGroup: ViewGroup?, loadedCallback: (() -> Unit)? = null) {
    if (viewGroup == null) return
    // If the context yields no application, nothing is requested and the size processing below is
    // skipped too.
    viewGroup.context.getApplication()?.let { application ->
        AdsHelper.getInstance(application).createAlwaysCollapsibleBanner(
            viewGroup.context,
            viewGroup,
            callback = object : BannerAdsCallback() {
                override fun onAdsLoaded(result: AdsHolder) {
                    App.addShowAlwaysCollapsibleBannerCount()
                    loadedCallback?.invoke()
                }

                override fun onAdsFailedToLoad(errorMsg: String) {
                    // 加载失败时不做处理
                }
            }
        )
        // Size processing runs right after the load request, whether or not the ad has loaded yet,
        // and is tied to the host lifecycle.
        AdsUtils.processCollapsibleBannerSize(lifecycle, viewGroup)
    }
}

/**
 * The JvmName is needed because this extension compiles to a static method taking Lifecycle,
 * ViewGroup and a function, the same JVM signature as the top-level function it calls.
 */
@JvmName("createAlwaysCollapsibleBannerOn")
fun Lifecycle.createAlwaysCollapsibleBanner(viewGroup: ViewGroup?, loadedCallback: (() -> Unit)? = null) =
    createAlwaysCollapsibleBanner(this, viewGroup, loadedCallback)

/**
 * Without a JvmName, this nullable-receiver extension and
 * destroyAlwaysCollapsibleBanner(ViewGroup?) would compile to the same static signature and clash.
 */
@JvmName("destroyAlwaysCollapsibleBannerOf")
fun ViewGroup?.destroyAlwaysCollapsibleBanner() = destroyAlwaysCollapsibleBanner(this)

/**
 * 销毁常驻可折叠横幅广告
 */
fun destroyAlwaysCollapsibleBanner(viewGroup: ViewGroup?) {
    if (viewGroup == null) return
    viewGroup.context.getApplication()?.let {
        AdsHelper.getInstance(it).destroyAlwaysCollapsibleBanner(viewGroup)
    }
}

/**
 * 初始化第一次可折叠横幅广告。
 * @param lifecycle 宿主生命周期
 * @param viewGroup 广告容器
 */
fun createFirstCollapsibleBanner(lifecycle: Lifecycle, viewGroup: ViewGroup?, loadedCallback: (() -> Unit)? = null) {
    if (viewGroup == null) return
    viewGroup.context.getApplication()?.let { application ->
        AdsHelper.getInstance(application).createFirstCollapsibleBanner(
            viewGroup.context,
            viewGroup,
            callback = object : BannerAdsCallback() {
                override fun onAdsLoaded(result: AdsHolder) {
                    App.addShowAlwaysCollapsibleBannerCount()
                    loadedCallback?.invoke()
                }

                override fun onAdsFailedToLoad(errorMsg: String) {
                    // 加载失败时不做处理
                }
            }
        )
        AdsUtils.processCollapsibleBannerSize(lifecycle, viewGroup)
    }
}

/**
 * 销毁第一次可折叠横幅广告
 */
fun destroyFirstCollapsibleBanner(viewGroup: ViewGroup?) {
    if (viewGroup == null) return
    viewGroup.context.getApplication()?.let {
        AdsHelper.getInstance(it).destroyFirstCollapsibleBanner(viewGroup)
    }
}

/**
 * 插屏广告未启用，直接回调
 */
fun showInterstitialAds(activity: Activity, listener: () -> Unit) {
    // The listener runs at once on the calling thread, so callers that continue navigation inside
    // it proceed immediately.
    listener()
}

/**
 * Renamed on the JVM for the same signature clash as the Activity-taking overload above.
 */
@JvmName("showInterstitialAdsOn")
fun Activity.showInterstitialAds(listener: () -> Unit) = showInterstitialAds(this, listener)
