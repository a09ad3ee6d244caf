/*
 * Wraps a plain function as a LiveData Observer that forwards each change to it.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import androidx.lifecycle.Observer

class ObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        function(value)
    }

    // Adapters wrapping the same function are considered equal
    override fun equals(other: Any?): Boolean =
        other is ObserverAdapter && function == other.function

    /**
     * Matches equals: equal adapters share the wrapped function's hash.
     */
    override fun hashCode(): Int = function.hashCode()
}
