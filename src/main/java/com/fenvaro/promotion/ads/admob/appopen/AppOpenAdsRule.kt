/*
 * Loads and shows a Google Mobile Ads app-open ad, keeping at most one loaded ad and its load
 * time. createAppOpenAds returns early while a usable ad exists; otherwise it starts
 * loadHighQualityAds, which uses the quality key getters and loadAds. A successful load stores the
 * ad and its timestamp. showAppOpenAds displays the ad only when nothing is showing and the ad is
 * still available. Dismissal or a show failure clears the ad, so the next create call loads a
 * fresh one.
 */
package com.fenvaro.promotion.ads.admob.appopen

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.fenvaro.promotion.ads.callback.AdsLoadCallback
import com.fenvaro.promotion.ads.callback.AppOpenAdsCallback
import com.fenvaro.promotion.ads.callback.AppOpenAdsFullScreenContentCallback
import com.fenvaro.promotion.ads.rule.AbsAppOpenAdsRule
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

internal class AppOpenAdsRule : AbsAppOpenAdsRule() {
	private val TAG = AppOpenAdsRule::class.java.simpleName
	override fun getTAG(): String = TAG

	private var appOpenAd: AppOpenAd? = null
	private var lastLoadedTime: Long = 0L

	override fun isAdmobSource(): Boolean = true

	override fun createAppOpenAds(
		context: Context, quality: Int, callback: AppOpenAdsCallback?
	) {
		// Skips a new request while the stored ad is still valid, which avoids replacing a good
		// ad.
		if (isAdsAvailable(context)) return
		loadHighQualityAds(context, quality, callback)
	}

	// Key types: 8320 high, 8319 common, 8318 low quality
	override fun getHighQualityAdsKey(context: Context, quality: Int): String =
		getAdsKeyQuality(context, quality, 8320)

	override fun getCommonQualityAdsKey(context: Context, quality: Int): String =
		getAdsKeyQuality(context, quality, 8319)

	override fun getLowQualityAdsKey(context: Context, quality: Int): String =
		getAdsKeyQuality(context, quality, 8318)

	override fun loadAds(
		context: Context, adUnitId: String, callback: AdsLoadCallback?, failedBlock: (String) -> Unit
	) {
		val adRequest = AdRequest.Builder().build()
		AppOpenAd.load(
			context, adUnitId, adRequest,
			object : AppOpenAd.AppOpenAdLoadCallback() {
				override fun onAdLoaded(ad: AppOpenAd) {
					super.onAdLoaded(ad)
					if (isDebug(context)) getTAG()
					// Here only the success path clears isLoading; on failure the error text is
					// passed to failedBlock.
					isLoading = false
					// The load time drives the four-hour expiry checked in isAdsAvailable.
					lastLoadedTime = Date().time
					appOpenAd = ad

					callback?.onAdsLoaded(Unit)
				}

				override fun onAdFailedToLoad(loadAdError: LoadAdError) {
					super.onAdFailedToLoad(loadAdError)
					failedBlock(loadAdError.toString())
				}
			})
	}

	override fun showAppOpenAds(
		activity: Activity, group: ViewGroup?, callback: AppOpenAdsFullScreenContentCallback?
	) {
		if (isShowing) return
		if (!isAdsAvailable(activity)) {
			return
		}
		appOpenAd?.apply {
			// Set before showing, so a second call during display returns at the isShowing check.
			isShowing = true
			show(activity)
			fullScreenContentCallback = object : FullScreenContentCallback() {
				override fun onAdFailedToShowFullScreenContent(adError: AdError) {
					super.onAdFailedToShowFullScreenContent(adError)
					// Clearing the ad makes isAdsAvailable false, so the next createAppOpenAds
					// loads a replacement.
					appOpenAd = null
					isShowing = false;
					callback?.onAdFailedToShowFullScreenContent(adError.toString())
				}

				override fun onAdShowedFullScreenContent() {
					super.onAdShowedFullScreenContent()
					callback?.onAdShowedFullScreenContent()
				}

				override fun onAdDismissedFullScreenContent() {
					super.onAdDismissedFullScreenContent()
					appOpenAd = null
					isShowing = false
					callback?.onAdDismissedFullScreenContent()
				}
			}
		}
	}

	override fun isAdsAvailable(context: Context): Boolean {
		context.applicationContext?.apply {
			// When hasAds is false for the Application, a loaded ad is reported unavailable.
			// Contexts whose applicationContext is not an Application skip this check.
			if (this is Application && !hasAds(this)) return false
		}
		return appOpenAd != null && wasLoadTimeLessThanNHourAgo(4)
	}

	private fun getAdsKeyQuality(
		context: Context, quality: Int, keyType: Int
	): String {
		context.applicationContext?.apply {
			// Falls back to an empty key when applicationContext is not an Application or is null.
			return if (this is Application) {
				return getAdsKey(this, quality, keyType)
			} else {
				""
			}
		}
		return ""
	}

	fun wasLoadTimeLessThanNHourAgo(numHours: Int): Boolean {
		// Worked example: an ad loaded three hours ago gives 10,800,000 ms, which is below
		// 14,400,000 for four hours, so the result is true. Before any load, lastLoadedTime is 0,
		// so the difference is huge and the result is false.
		val dateDifference: Long = Date().time - lastLoadedTime
		val numMilliSecondsPerHour: Long = 3600000
		return dateDifference < numMilliSecondsPerHour * numHours
	}

	/**
	 * 500 is the key under which AppOpenAdsEngine stores this rule in ruleArray.
	 */
	override fun identify(): Int {
		return 500
	}
}
