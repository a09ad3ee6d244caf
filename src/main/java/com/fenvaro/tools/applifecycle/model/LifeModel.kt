package com.fenvaro.tools.applifecycle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One foreground change of one process, as it is passed between processes.
 */
@Parcelize
data class LifeModel(
    val processName: String,
    val isForeground: Boolean,
    val isFirstTime: Boolean
) : Parcelable
