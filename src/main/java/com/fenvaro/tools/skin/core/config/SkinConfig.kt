/*
 * Holds the skin settings, which are assembled through the fluent Builder. On initialize, it
 * stores the application in a top-level property, hands itself to SkinManager, and then
 * initializes preferences and activity lifecycle handling. The application getter fails until
 * initialize has run.
 */
package com.fenvaro.tools.skin.core.config

import android.annotation.SuppressLint
import android.app.Application
import com.fenvaro.tools.skin.core.R
import com.fenvaro.tools.skin.core.SkinActivityLifecycle
import com.fenvaro.tools.skin.core.SkinManager
import com.fenvaro.tools.skin.core.factory.SkinFactory
import com.fenvaro.tools.skin.core.utils.SkinPreference

class SkinConfig(
    val allActivity: Boolean,
    val windowBackground: Boolean,
    val factories: List<SkinFactory>
) {

    /**
     * Sets _application and SkinManager._config before the two init calls, then returns the
     * SkinManager object so calls can be chained.
     */
    fun initialize(application: Application): SkinManager {
        _application = application
        SkinManager._config = this
        SkinPreference.init(application)
        SkinActivityLifecycle.init(application)
        return SkinManager
    }

    companion object {

        var RIPPLE_COLOR = R.color.skin_material_card_view_ripple

        fun builder() = Builder()
    }

    data class Builder(
        var allActivity: Boolean = true,
        var windowBackground: Boolean = false,
        val factories: MutableList<SkinFactory> = mutableListOf()
    ) {
        /**
         * The JVM name avoids a clash with the setAllActivity setter that Kotlin already generates
         * for the var property.
         */
        @JvmName("setAllActivity_2")
        fun setAllActivity(allActivity: Boolean) = apply {
            this.allActivity = allActivity
        }

        @JvmName("setWindowBackground_2")
        fun setWindowBackground(windowBackground: Boolean) = apply {
            this.windowBackground = windowBackground
        }

        fun addInflater(inflater: SkinFactory) = apply {
            factories.add(inflater)
        }

        fun build(): SkinConfig{
            return SkinConfig(
                allActivity, windowBackground, factories
            )
        }
    }
}

@SuppressLint("StaticFieldLeak")
var _application: Application? = null

/**
 * Throws NullPointerException if read before initialize has assigned _application.
 */
val application: Application
    get() = _application!!
