package com.fenvaro.promotion.ads.rule

/**
 * Marks an Int that identifies an ad network, as IAdsSource.identify() returns it.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AdsSource
