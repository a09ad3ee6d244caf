/*
 * Wraps an ActivityResultLauncher so that each launch can carry its own result callback alongside
 * the one given at registration. Registration happens in the constructor, so instances must be
 * built while the caller still allows registering. launch stores the callback and starts the
 * contract. The registered lambda then passes each result to both callbacks. The companion offers
 * shorthands for registering with no callback and for starting an activity with an Intent.
 */
package com.fenvaro.note2.google_drive.util

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

class ActivityResultUtils<I, O>(
    caller: ActivityResultCaller,
    contract: ActivityResultContract<I, O>,
    onActivityResult: ((O) -> Unit)?
) {
    // The lambda calls the constructor's callback, and callOnActivityResult the one launch stored
    // when it is a different lambda, so a launch's callback runs once per result.
    private var launcher: ActivityResultLauncher<I> = caller.registerForActivityResult(
        contract
    ) { o ->
        onActivityResult?.invoke(o)
        if (this.onActivityResult !== onActivityResult) callOnActivityResult(o)
    }

    private var onActivityResult: ((O) -> Unit)? = onActivityResult

    companion object {
        fun <I, O> registerForActivityResult(
            caller: ActivityResultCaller, contract: ActivityResultContract<I, O>, onActivityResult: ((O) -> Unit)?
        ): ActivityResultUtils<I, O> = ActivityResultUtils(caller, contract, onActivityResult)

        /**
         * Registers with a null callback, so only callbacks passed to launch receive results.
         */
        fun <I, O> registerForActivityResult(caller: ActivityResultCaller, contract: ActivityResultContract<I, O>): ActivityResultUtils<I, O> = registerForActivityResult(caller, contract, null)

        fun registerActivityForResult(caller: ActivityResultCaller): ActivityResultUtils<Intent, ActivityResult> =
            registerForActivityResult(
                caller, ActivityResultContracts.StartActivityForResult()
            )
    }

    /**
     * A null result still replaces the stored callback, so only the constructor callback runs for
     * that launch.
     */
    fun launch(input: I, result: ((O) -> Unit)?) {
        this.onActivityResult = result
        this.launcher.launch(input)
    }

    fun callOnActivityResult(result: O) {
        onActivityResult?.invoke(result)
    }
}
