/*
 * Lowercase hex MD5 of a string's UTF-8 bytes, with two digits per byte, for 32 characters in all.
 */
package com.fenvaro.tools.drive.core.extension

import java.security.MessageDigest

val String.md5: String
    get() {
        val digest = MessageDigest.getInstance("MD5")
        val result = digest.digest(toByteArray(Charsets.UTF_8))
        return result.joinToString("") { String.format("%02x", it) }
    }

/**
 * The MD5 of text, in the form Drive reports as md5Checksum.
 */
@JvmName("md5Of")
fun getMd5(text: String): String = text.md5
