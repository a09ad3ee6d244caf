/*
 * Suspend lambda that hands off to MainActivity.initCategoryData without using the CoroutineScope
 * it receives.
 */
package com.fenvaro.note2.ui.activity.main

import kotlinx.coroutines.CoroutineScope

internal class MainActivityInitDefaultNoteDataOldNoteUpdateJobsInitCategoryDataClosure(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.initCategoryData()
    }
}
