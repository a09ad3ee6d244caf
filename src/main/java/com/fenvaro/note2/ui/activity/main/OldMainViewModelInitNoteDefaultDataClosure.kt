/*
 * Runs as a suspend block taking a CoroutineScope and does nothing when invoked.
 */
package com.fenvaro.note2.ui.activity.main

import kotlinx.coroutines.CoroutineScope

internal class OldMainViewModelInitNoteDefaultDataClosure :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // No default notes are created.
    }
}
