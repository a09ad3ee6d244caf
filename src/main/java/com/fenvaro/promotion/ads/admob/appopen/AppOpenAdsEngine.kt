/*
 * Engine for app-open ads. Its builder registers one AppOpenAdsRule in ruleArray, keyed by the
 * rule's identify() value of 500, before returning the engine.
 */
package com.fenvaro.promotion.ads.admob.appopen

import com.fenvaro.promotion.ads.engine.AbsAppOpenAdsEngine
import com.fenvaro.promotion.ads.engine.IAdsEngine

internal class AppOpenAdsEngine : AbsAppOpenAdsEngine() {
	companion object {
		fun newBuilder() = Builder()
	}

	fun createRules() {
		AppOpenAdsRule().let { rule ->
			ruleArray.put(rule.identify(), rule)
		}
	}

	class Builder internal constructor() {
		fun build(): IAdsEngine {
			return AppOpenAdsEngine().apply {
				createRules()
			}
		}
	}
}
