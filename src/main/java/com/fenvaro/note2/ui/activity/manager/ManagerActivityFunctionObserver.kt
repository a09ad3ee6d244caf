/*
 * Wraps a plain function as a LiveData Observer that passes each value straight to it; equals and
 * hashCode use only the wrapped function, so two wrappers around the same function compare equal.
 */
package com.fenvaro.note2.ui.activity.manager

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ManagerActivityFunctionObserver<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) functionDelegate == other.functionDelegate else false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
