/*
 * Shared progress state for a backup: an init call sets a total and a per-step increment (total /
 * count, so a count of zero throws ArithmeticException), and each later getProgress call adds that
 * increment and returns the running value.
 */
package com.fenvaro.note2.backups.utils

import kotlin.random.Random

object CalculateProgressUtils {
    //全部的备份步骤--进度是100%
    var totalProgress = 100
    //当前已完成的进度
    var currentProgress: Int = 0
    //每一步占的数量
    var intervalValue = 0
    /*
    默认100%的进度，每一项完成的进度占比固定
     */
    fun initDefault(count:Int) {
        totalProgress = 100
        currentProgress = 0
        // Integer division drops the remainder, so initDefault(3) gives 33 per step and tops out
        // at 99, not 100.
        intervalValue =
            totalProgress / count
    }

    /**
     * 用于自己的云端备份，总进度随机变化
     */
    fun initNoteCloudBackup(count:Int) {
        totalProgress = Random.nextInt(20) + 50 // 50 到 69 范围内的随机数
        currentProgress = 0
        intervalValue =
            totalProgress / count
    }

    fun getProgress(): Int {
        // Nothing caps the value, so calls beyond count go past totalProgress.
        currentProgress += intervalValue
        return currentProgress
    }


}
