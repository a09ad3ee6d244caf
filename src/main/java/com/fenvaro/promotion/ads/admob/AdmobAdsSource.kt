/*
 * Ads source for the Google Mobile Ads SDK. Its builder creates an instance and fills engineArray
 * with the banner, interstitial, native and video engines under types 0–3. Type 4 is answered by
 * an app-open engine held in the companion, so every instance returns the same one. initAds hands
 * SDK setup to initAdmobAds, and getAdsActivities reports the SDK's AdActivity class name.
 */
package com.fenvaro.promotion.ads.admob

import android.content.Context
import com.fenvaro.promotion.ads.admob.appopen.AppOpenAdsEngine
import com.fenvaro.promotion.ads.admob.banner.BannerAdsEngine
import com.fenvaro.promotion.ads.admob.ext.initAdmobAds
import com.fenvaro.promotion.ads.admob.interstitial.InterstitialAdsEngine
import com.fenvaro.promotion.ads.admob.nativeads.NativeAdsEngine
import com.fenvaro.promotion.ads.admob.video.VideoAdsEngine
import com.fenvaro.promotion.ads.engine.IAdsEngine
import com.fenvaro.promotion.ads.engine.IAppOpenAdsEngine
import com.fenvaro.promotion.ads.source.AbsAdsSource
import com.fenvaro.promotion.ads.source.IAdsSource
import com.google.android.gms.ads.AdActivity

class AdmobAdsSource : AbsAdsSource() {
	companion object {
		/**
		 * This engine is built once, when the companion is initialised. It is cast from IAdsEngine
		 * so getEngine can return it for type 4.
		 */
		private val appOpenAdsEngine = AppOpenAdsEngine.newBuilder().build() as IAppOpenAdsEngine
		fun newBuilder() = Builder()
	}

	override fun initAds(context: Context) {
		context.initAdmobAds()
	}

	// Engine type 4 is the shared app-open engine
	override fun getEngine(type: Int): IAdsEngine? =
		if (type == 4) appOpenAdsEngine else super.getEngine(type)

	override fun getAdsActivities(): List<String?> = mutableListOf(AdActivity::class.java.name)

	// Engine types: 0 banner, 1 interstitial, 2 native, 3 video
	fun createAdsEngines() {
		engineArray.run {
			put(0, BannerAdsEngine.newBuilder().build())
			put(1, InterstitialAdsEngine.newBuilder().build())
			put(2, NativeAdsEngine.newBuilder().build())
			put(3, VideoAdsEngine.newBuilder().build())
		}
	}

	/**
	 * Returns the constant 0x1214 as this source's identifier.
	 */
	override fun identify(): Int {
		return 0x1214
	}

	class Builder internal constructor() {

		fun build(): IAdsSource {
			return AdmobAdsSource().apply {
				// Engines are filled in before the source is returned, so getEngine finds types
				// 0–3 in engineArray.
				createAdsEngines()
			}
		}
	}
}
