/*
 * Base ad source that keeps its engines in a SparseArray keyed by the AdsSource int. getEngine
 * returns the matching engine or null, and destroyAdsSource releases every stored engine.
 */
package com.fenvaro.promotion.ads.source

import android.util.SparseArray
import com.fenvaro.promotion.ads.engine.IAdsEngine

abstract class AbsAdsSource : IAdsSource {

    val engineArray = SparseArray<IAdsEngine>()

    override fun getEngine(@AdsSource source: Int): IAdsEngine? {
        return engineArray.get(source, null)
    }

    override fun destroyAdsSource() {
        engineArray.apply {
            val size = size()
            for (index in 0 until size) {
                // Engines are released but stay in the array, so getEngine still returns them
                // afterwards.
                valueAt(index).release()
            }
        }
    }
}
