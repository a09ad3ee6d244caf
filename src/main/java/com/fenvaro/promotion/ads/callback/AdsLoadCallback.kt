/*
 * Reports how an ad load ended: the loaded ad object on success, or an error message on failure.
 */
package com.fenvaro.promotion.ads.callback

interface AdsLoadCallback {
    fun onAdsLoaded(ad: Any)
    fun onAdsFailedToLoad(errorMessage: String)
}
