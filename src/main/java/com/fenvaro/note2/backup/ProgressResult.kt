package com.fenvaro.note2.backup

/**
 * Progress of a cloud backup or restore step: message, current index, total.
 */
typealias ProgressResult = (String, Int, Int) -> Unit
