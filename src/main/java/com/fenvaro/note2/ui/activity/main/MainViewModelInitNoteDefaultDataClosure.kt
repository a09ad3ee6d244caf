/*
 * Provides a default-note-data closure whose invoke returns at once without doing anything.
 */
package com.fenvaro.note2.ui.activity.main

import kotlinx.coroutines.CoroutineScope

internal class MainViewModelInitNoteDefaultDataClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // 不做任何处理
    }
}
