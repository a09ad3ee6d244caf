/*
 * Adapts a Kotlin lambda into a LiveData Observer. Each onChanged call passes the value straight
 * to the lambda. Equality and hash code come from the wrapped function, so two adapters around the
 * same lambda count as equal.
 */
package com.fenvaro.note2.backup.ui.backup

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class BackupActivityFunctionObserver<T>(
    private val function: (it: T) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun equals(other: Any?): Boolean {
        // Only another Observer that is also a FunctionAdapter is compared by its delegate;
        // anything else, including null, is unequal.
        if (other is Observer<*> && other is FunctionAdapter)
            return getFunctionDelegate() == other.getFunctionDelegate()
        return false
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(t: T) {
        function(t)
    }
}
