/*
 * Wraps a Kotlin function as a LiveData Observer that passes every value to that function, with
 * equality and hash code taken from the wrapped function.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class BackupFragmentFunctionObserver<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    /**
     * Only another Observer that is also a FunctionAdapter can be equal, and only when both wrap
     * equal functions; everything else compares unequal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: T) {
        function(value)
    }
}
