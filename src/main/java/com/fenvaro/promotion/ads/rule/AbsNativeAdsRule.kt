/*
 * Base class for native ad rules. It holds insertion-ordered collections keyed by any object:
 * loaded ad holders and keys still loading. Its clear does nothing.
 */
package com.fenvaro.promotion.ads.rule

import com.fenvaro.promotion.ads.holder.AdsHolder
import java.util.LinkedHashMap
import java.util.LinkedHashSet

abstract class AbsNativeAdsRule : INativeAdsRule {
    private val TAG = AbsNativeAdsRule::class.java.simpleName

    open val adsLoadedMap: MutableMap<Any, AdsHolder> = LinkedHashMap()
    open val adsLoadingSet: MutableSet<Any> = LinkedHashSet()

    override fun clear() {
    }

    abstract fun identify(): Int

}
