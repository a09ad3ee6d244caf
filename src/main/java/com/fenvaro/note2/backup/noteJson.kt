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
