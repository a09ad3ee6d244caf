/*
 * Common base of every engine type; the shown engines implement release by clearing each
 * registered rule.
 */
package com.fenvaro.promotion.ads.engine

interface IAdsEngine {
    fun release()
}
