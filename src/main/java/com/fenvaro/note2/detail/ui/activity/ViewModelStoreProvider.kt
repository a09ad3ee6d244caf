/*
 * Wraps an activity as a function that returns its ViewModelStore each time it is invoked.
 */
package com.fenvaro.note2.detail.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

@Suppress("DEPRECATION")
private class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
