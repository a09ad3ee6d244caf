/*
 * Wraps an activity as a function that returns its default ViewModel factory, read only when
 * invoked.
 */
package com.fenvaro.note2.detail.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

@Suppress("DEPRECATION")
private class ViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
