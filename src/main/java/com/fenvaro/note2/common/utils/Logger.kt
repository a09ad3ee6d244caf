/*
 * Writes debug messages under one fixed tag, building each message from a lambda.
 */
package com.fenvaro.note2.common.utils

import android.util.Log

internal inline fun log(message: () -> String) {
    Log.d("NoteUtils", message())
}
