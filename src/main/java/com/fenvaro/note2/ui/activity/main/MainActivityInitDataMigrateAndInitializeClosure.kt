/*
 * Suspend lambda that first builds MainActivity's default note data, then initializes the
 * application's AppRepository, one after the other.
 */
package com.fenvaro.note2.ui.activity.main

import com.fenvaro.note2.common.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

internal class MainActivityInitDataMigrateAndInitializeClosure(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.initDefaultNoteData()
        AppRepository.getInstance(activity.application).initialize()
    }
}
