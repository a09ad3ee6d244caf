/*
 * Suspending function object that, on invoke, hides the loading bar through the optional binding
 * and then shows the stored exception's message via updateFailure.
 */
package com.fenvaro.note2.backup.weight.dialog

import android.view.View

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope

class CloudBackupNotesSelectedDialogRefreshCloudRestorePathShowFailureClosure(
    private val dialog: CloudBackupNotesSelectedDialog,
    private val e: CancellationException
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        dialog.binding?.loadingPb?.visibility = View.GONE
        // A missing message turns into the text "null", since Kotlin's toString on a null String
        // returns "null".
        dialog.updateFailure(e.message.toString())
    }
}
