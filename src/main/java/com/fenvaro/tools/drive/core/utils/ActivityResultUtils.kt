/*
 * Registers one activity-result launcher on a caller at construction and routes each result to a
 * callback that launch() may swap per request; the companion adds a callback-less form and a
 * StartActivityForResult form. Construct it while the caller still accepts registrations.
 */
package com.fenvaro.tools.drive.core.utils

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

class ActivityResultUtils(
    caller: ActivityResultCaller,
    contract: ActivityResultContract<Any?, Any?>,
    onActivityResult: ((activityResult: Any?) -> Unit)?
) {
    private var launcher: ActivityResultLauncher<Any?>? =
        caller.registerForActivityResult(contract) { o ->
            onActivityResult?.invoke(o)
            // The stored callback runs too once launch() has replaced it with a different lambda.
            if (this.onActivityResult !== onActivityResult) callOnActivityResult(o)
        }
    private var onActivityResult: ((activityResult: Any?) -> Unit)? = null

    /**
     * Runs after the field's null initializer, so the constructor callback becomes the stored one,
     * and a result with no launch() swap calls it just once.
     */
    init {
        this.onActivityResult = onActivityResult
    }

    /**
     * Example: built with callback A, launch(x, B) makes a result run A then B; built with null,
     * only B runs.
     */
    fun launch(input: Any?, onActivityResult: ((activityResult: Any?) -> Unit)?) {
        this.onActivityResult = onActivityResult
        launcher?.launch(input)
    }

    fun callOnActivityResult(activityResult: Any?) {
        onActivityResult?.invoke(activityResult)
    }

    companion object {
        fun registerForActivityResult(
            caller: ActivityResultCaller,
            contract: ActivityResultContract<Any?, Any?>,
            onActivityResult: ((activityResult: Any?) -> Unit)?
        ): ActivityResultUtils {
            return ActivityResultUtils(caller, contract, onActivityResult)
        }

        fun registerForActivityResult(
            caller: ActivityResultCaller,
            contract: ActivityResultContract<Any?, Any?>
        ): ActivityResultUtils {
            return registerForActivityResult(caller, contract, null)
        }

        /**
         * The cast only erases types: inputs must still be Intents and results arrive as
         * ActivityResult objects.
         */
        @Suppress("UNCHECKED_CAST")
        fun registerActivityForResult(caller: ActivityResultCaller): ActivityResultUtils {
            return registerForActivityResult(
                caller,
                ActivityResultContracts.StartActivityForResult() as ActivityResultContract<Any?, Any?>
            )
        }
    }
}
