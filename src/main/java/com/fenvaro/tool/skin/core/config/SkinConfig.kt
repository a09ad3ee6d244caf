/*
 * Collects skin settings through Builder and wires them into the SkinManager singleton. initialize
 * records the Application first, stores this config in SkinManager, then initializes
 * SkinPreference and SkinActivityLifecycle in that order.
 */
package com.fenvaro.tool.skin.core.config

import android.app.Application
import com.fenvaro.tool.skin.core.R
import com.fenvaro.tool.skin.core.SkinActivityLifecycle
import com.fenvaro.tool.skin.core.SkinManager
import com.fenvaro.tool.skin.core.factory.SkinFactory
import com.fenvaro.tool.skin.core.utils.SkinPreference

class SkinConfig(
    val allActivity: Boolean,
    val windowBackground: Boolean,
    val factories: MutableList<SkinFactory>,
) {

    fun initialize(application: Application): SkinManager {
        set_application(application)
        // also sets _config before apply runs the two init calls, so the config is already in
        // place when they start.
        return SkinManager.also {
            it._config = this
        }.apply {
            SkinPreference.init(application)
            SkinActivityLifecycle.init(application)
        }
    }


    data class Builder(
        private var allActivity: Boolean = true,
        private var windowBackground: Boolean = false,
        private val factories: MutableList<SkinFactory> = mutableListOf(),
    ) {
        fun addInflater(inflater: SkinFactory) = apply {
            factories.add(inflater)
        }

        /**
         * Passes the builder's own list, so later addInflater calls also change the built config's
         * factories.
         */
        fun build(): SkinConfig = SkinConfig(
            allActivity = allActivity,
            windowBackground = windowBackground,
            factories = factories
        )
    }

    companion object {

        var RIPPLE_COLOR: Int = R.color.skin_material_card_view_ripple
    }

}
