/*
 * The single setup call from Application: it stores the skin factories, initializes
 * SkinPreference, then registers the activity lifecycle hooks.
 */
package com.fenvaro.tools.skin.core

import android.app.Application
import com.fenvaro.tools.skin.core.factory.SkinFactory
import com.fenvaro.tools.skin.core.utils.SkinPreference

object SkinConfig {
    fun initialize(application: Application, vararg skinFactories: SkinFactory) {
        SkinApplyManager.skinFactories = skinFactories.toList()
        SkinPreference.init(application)
        SkinActivityLifecycle.initialize(application)
    }
}
