/*
 * Shared step counter: initDefault splits 100 into equal steps, and each read of progress advances
 * one step.
 */
package com.fenvaro.note2.backup.utils

object CalculateProgressUtils {
    @JvmField
    var currentProgress: Int = 0
    @JvmField
    var totalProgress: Int = 100
    @JvmField
    var intervalValue: Int = 0

    fun initDefault(num: Int) {
        totalProgress = 100
        currentProgress = 0
        intervalValue = totalProgress / num
    }

    val progress: Int
        get() {
            // Every read changes state; after initDefault(4), reads return 25, 50, 75, 100.
            currentProgress += intervalValue
            return currentProgress
        }
}
