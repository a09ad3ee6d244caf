package com.fenvaro.promotion.ads.rule

/**
 * Marks an Int that selects a banner size.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AdsSize
