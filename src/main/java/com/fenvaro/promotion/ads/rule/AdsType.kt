package com.fenvaro.promotion.ads.rule

/**
 * Marks an Int that selects one ad key of a rule.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AdsType
