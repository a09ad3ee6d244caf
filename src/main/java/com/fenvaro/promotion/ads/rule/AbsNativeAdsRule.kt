package com.fenvaro.promotion.ads.rule

import java.util.LinkedHashMap
import java.util.LinkedHashSet

abstract class AbsNativeAdsRule : INativeAdsRule {
    val TAG = AbsNativeAdsRule::class.java.simpleName

    /**
     * Insertion-ordered; clear() does not empty these maps, so subclasses must override it to
     * release entries.
     */
    open val adsLoadedMap: MutableMap<Any, Any> = LinkedHashMap()
    open val adsLoadingSet: MutableSet<Any> = LinkedHashSet()

    override fun clear() {
    }

}
