/*
 * Wraps a loaded ad object so that callers can fetch it and destroy it.
 */
package com.fenvaro.promotion.ads.holder

abstract class AdsHolder {
    abstract fun getAds(): Any?
    abstract fun destroy()
}
