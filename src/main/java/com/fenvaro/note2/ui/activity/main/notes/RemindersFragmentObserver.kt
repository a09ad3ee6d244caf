/*
 * Wraps a lambda as a LiveData Observer that forwards each value to it.
 */
package com.fenvaro.note2.ui.activity.main.notes

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class RemindersFragmentObserver<T>(private val function: (T?) -> Unit) : Observer<T>,
    FunctionAdapter {
    override fun onChanged(t: T?) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Two wrappers compare equal when they hold the same function delegate, and hashCode agrees
     * with that.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

}
