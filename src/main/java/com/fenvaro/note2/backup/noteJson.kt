/*
 * Reads the bytes collected in a ByteArrayOutputStream back as a UTF-8 string.
 */
package com.fenvaro.note2.backup

import java.io.ByteArrayOutputStream
import java.io.OutputStream

fun noteJson(
    fileOutputStream: OutputStream?,
): String {
    return (fileOutputStream as ByteArrayOutputStream).toString("UTF-8")
}

/*
 * Decodes the bytes gathered in an in-memory output stream as UTF-8 note JSON text.
 */
/**
 * Throws if the receiver is null or is not a ByteArrayOutputStream.
 */
suspend fun OutputStream?.noteJsonString() = (this as ByteArrayOutputStream).toString("UTF-8")
