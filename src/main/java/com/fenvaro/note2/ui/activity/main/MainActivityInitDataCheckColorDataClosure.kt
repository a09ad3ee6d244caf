/*
 * Suspend lambda that asks the AppRepository tied to the activity's application to check its color
 * data.
 */
package com.fenvaro.note2.ui.activity.main

import com.fenvaro.note2.common.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

internal class MainActivityInitDataCheckColorDataClosure(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppRepository.getInstance(activity.application).checkColorData()
    }
}
