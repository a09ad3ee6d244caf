/*
 * Decodes the bytes gathered in an in-memory output stream as UTF-8 note JSON text.
 */
package com.fenvaro.note2.backup

import java.io.ByteArrayOutputStream
import java.io.OutputStream

/**
 * Throws if the receiver is null or is not a ByteArrayOutputStream.
 */
suspend fun OutputStream?.noteJsonString() = (this as ByteArrayOutputStream).toString("UTF-8")
