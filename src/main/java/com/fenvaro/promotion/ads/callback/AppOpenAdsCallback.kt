/*
 * App open load callback that adds no methods to AdsLoadCallback.
 */
package com.fenvaro.promotion.ads.callback

interface AppOpenAdsCallback : AdsLoadCallback
