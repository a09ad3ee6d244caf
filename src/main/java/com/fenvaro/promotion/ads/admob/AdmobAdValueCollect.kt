/*
 * Attaches a paid-event listener to every ad format that AdmobAdsCallback reports as loaded, and
 * turns each paid event into Firebase Analytics events. init stores the context and registers one
 * doOnLoaded action per format, and each action casts the loaded object and attaches a
 * LocalPaidEventListener. On a paid event, the listener logs a per-impression revenue event. Then,
 * for USD only, it adds the micros to several counters in SharedPreferences and logs a total
 * whenever a counter reaches its threshold.
 */
package com.fenvaro.promotion.ads.admob

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdValue.PrecisionType
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object AdmobAdValueCollect {

    /**
     * Only init assigns this, so reading sharedPreferences before init throws because this
     * lateinit is still unassigned.
     */
    private lateinit var context: Context

    /**
     * Threshold in micros for the Total_Ads_Revenue_001 counter, so 10_000 micros is 0.01 in the
     * ad's currency. It can be read anywhere but assigned only inside this object.
     */
    var totalRevenueThreshold = 10_000
        private set

    /**
     * Created on first access, so it uses whichever context init stored. All five revenue counters
     * live in this one preferences file.
     */
    val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences("AdmobAdValueCollect", Context.MODE_PRIVATE)
    }

    /**
     * Scope whose coroutines run each paid event off the calling thread, because every launch
     * below overrides the dispatcher with Dispatchers.IO.
     */
    private val mainScore = MainScope()

    /**
     * Only appends actions to the callback lists, so calling it again adds a second set of actions
     * rather than replacing the first.
     */
    fun init(context: Context) {
        this.context = context

        AdmobAdsCallback.adView {
            doOnLoaded {
                // The cast throws ClassCastException if this list ever delivers an object of
                // another type, and the same holds for each format below.
                it as AdView
                it.onPaidEventListener =
                    LocalPaidEventListener(context, "Banner", it.adUnitId, it::getResponseInfo)
            }
        }
        AdmobAdsCallback.appOpenAd {
            doOnLoaded {
                it as AppOpenAd
                it.onPaidEventListener =
                    LocalPaidEventListener(context, "AppOpen", it.adUnitId, it::getResponseInfo)
            }
        }
        AdmobAdsCallback.interstitialAd {
            doOnLoaded {
                it as InterstitialAd
                it.onPaidEventListener =
                    LocalPaidEventListener(
                        context,
                        "Interstitial",
                        it.adUnitId,
                        it::getResponseInfo
                    )
            }
        }
        AdmobAdsCallback.rewardedAd {
            doOnLoaded {
                it as RewardedAd
                it.onPaidEventListener =
                    LocalPaidEventListener(context, "Rewarded", it.adUnitId, it::getResponseInfo)
            }
        }
        AdmobAdsCallback.nativeAd {
            doOnLoaded {
                it as NativeAd
                // Native ads pass null as ad_unit_name because no ad unit id is read from them
                // here.
                it.onPaidEventListener =
                    LocalPaidEventListener(context, "Native", null, it::getResponseInfo)
            }
        }
    }


    /**
     * One listener per loaded ad. The response info is read through a function reference, so the
     * ad source is looked up when the payment arrives rather than when the listener is built.
     */
    class LocalPaidEventListener(
        val context: Context,
        val adType: String,
        val adUnitName: String?,
        val responseInfo: () -> ResponseInfo?,
    ) : OnPaidEventListener {
        override fun onPaidEvent(adValue: AdValue) {
            // Every event gets its own coroutine, so several may run at once, and the synchronized
            // blocks below keep the counter updates from interleaving.
            mainScore.launch(Dispatchers.IO) {
                val valueMicros = adValue.valueMicros
                val currency = adValue.currencyCode
                // Converts micros to currency units, so 2_500 micros gives 0.0025.
                val value = valueMicros / 1000000.0
                "onPaidEvent: $currency$value"
                val bundle = Bundle()
                bundle.putDouble("value", value)
                bundle.putString("currency", currency)
                bundle.putString(
                    "precisionType", when (adValue.precisionType) {
                        PrecisionType.UNKNOWN -> "UNKNOWN"
                        PrecisionType.ESTIMATED -> "ESTIMATED"
                        PrecisionType.PUBLISHER_PROVIDED -> "PUBLISHER_PROVIDED"
                        PrecisionType.PRECISE -> "PRECISE"
                        else -> "Invalid"
                    }
                )
                // This is null when there is no response info or no loaded adapter info, and then
                // ad_source is stored as null.
                val adSourceName = responseInfo.invoke()?.loadedAdapterResponseInfo?.adSourceName
                bundle.putString("ad_source", adSourceName)
                bundle.putString("ad_format", adType)
                bundle.putString("ad_unit_name", adUnitName)
                // This per-impression event is logged for every currency, and only the counters
                // below are limited to USD.
                FirebaseAnalytics.getInstance(context)
                    .logEvent("Ad_Impression_Revenue", bundle)

                // Accumulate USD revenue in micros and report it each time a threshold is reached
                synchronized(AdmobAdValueCollect) {
                    if (currency == "USD") {
                        val data = sharedPreferences.getLong("totalRevenueMicros", 0) + valueMicros
                        if (data < totalRevenueThreshold) {
                            sharedPreferences.edit().putLong("totalRevenueMicros", data).apply()
                        } else {
                            // The whole sum, overshoot included, is reported, and nothing carries
                            // over into the next round.
                            sharedPreferences.edit().putLong("totalRevenueMicros", 0).apply()
                            val bundle = Bundle()
                            bundle.putDouble("value", data / 1000000.0)
                            bundle.putString("currency", "USD")
                            FirebaseAnalytics.getInstance(context)
                                .logEvent("Total_Ads_Revenue_001", bundle)
                        }
                    }
                }

                // Same pattern with a fixed 10_000 micro threshold and its own key, which is also
                // the event name.
                synchronized(AdmobAdValueCollect) {
                    if (currency == "USD") {
                        val data =
                            sharedPreferences.getLong("Ads_Revenue_Per001", 0) + valueMicros
                        if (data < 10_000) {
                            sharedPreferences.edit().putLong("Ads_Revenue_Per001", data).apply()
                        } else {
                            sharedPreferences.edit().putLong("Ads_Revenue_Per001", 0).apply()
                            val bundle = Bundle()
                            bundle.putDouble("value", data / 1000000.0)
                            bundle.putString("currency", "USD")
                            FirebaseAnalytics.getInstance(context)
                                .logEvent("Ads_Revenue_Per001", bundle)
                        }
                    }
                }

                synchronized(AdmobAdValueCollect) {
                    if (currency == "USD") {
                        val data =
                            sharedPreferences.getLong("Ads_Revenue_Per005", 0) + valueMicros
                        // The threshold is 50_000 micros. For example, 49_000 stored plus 1_000
                        // equals the threshold, and that already triggers the report because the
                        // check is strictly less than.
                        if (data < 50_000) {
                            sharedPreferences.edit().putLong("Ads_Revenue_Per005", data).apply()
                        } else {
                            sharedPreferences.edit().putLong("Ads_Revenue_Per005", 0).apply()
                            val bundle = Bundle()
                            bundle.putDouble("value", data / 1000000.0)
                            bundle.putString("currency", "USD")
                            FirebaseAnalytics.getInstance(context)
                                .logEvent("Ads_Revenue_Per005", bundle)
                        }
                    }
                }

                synchronized(AdmobAdValueCollect) {
                    if (currency == "USD") {
                        val data =
                            sharedPreferences.getLong("Ads_Revenue_Per010", 0) + valueMicros
                        // The threshold is 100_000 micros, with the same reset-and-report rule.
                        if (data < 100_000) {
                            sharedPreferences.edit().putLong("Ads_Revenue_Per010", data).apply()
                        } else {
                            sharedPreferences.edit().putLong("Ads_Revenue_Per010", 0).apply()
                            val bundle = Bundle()
                            bundle.putDouble("value", data / 1000000.0)
                            bundle.putString("currency", "USD")
                            FirebaseAnalytics.getInstance(context)
                                .logEvent("Ads_Revenue_Per010", bundle)
                        }
                    }
                }

                synchronized(AdmobAdValueCollect) {
                    if (currency == "USD") {
                        val data =
                            sharedPreferences.getLong("Ads_Revenue_Per050", 0) + valueMicros
                        // The threshold is 500_000 micros, the largest counter. One large payment
                        // can cross several thresholds at once and trigger every one of these
                        // events in the same run.
                        if (data < 500_000) {
                            sharedPreferences.edit().putLong("Ads_Revenue_Per050", data).apply()
                        } else {
                            sharedPreferences.edit().putLong("Ads_Revenue_Per050", 0).apply()
                            val bundle = Bundle()
                            bundle.putDouble("value", data / 1000000.0)
                            bundle.putString("currency", "USD")
                            FirebaseAnalytics.getInstance(context)
                                .logEvent("Ads_Revenue_Per050", bundle)
                        }
                    }
                }
            }
        }
    }
}
