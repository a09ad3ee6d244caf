package com.fenvaro.promotion.statistics

/**
 * Implemented by the Application to name the app in usage statistics.
 */
interface IStatisticsConfig {
    fun isDebug(): Boolean

    /**
     * The app's internal name sent with each statistics upload; must not be empty.
     */
    fun appName(): String
}
