/*
 * Wraps an activity as a function that returns creation extras: the producer's result when a
 * producer is given, otherwise the activity's defaults.
 */
package com.fenvaro.note2.detail.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

@Suppress("DEPRECATION")
private class ViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke() = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
