package com.fenvaro.note2.backup.extension

import com.fenvaro.tools.drive.core.extension.md5

/**
 * 以指定符号为标识，获取最后一个标识后的数据。
 *
 * Example usage:
 * ```
 * val input = "/example/text_1"
 * val result = getLastPartAfterByChar(input, "/") // "text_1"
 * ```
 *
 */
fun getLastPartAfterByChar(input: String, char: String): String? {
    val lastIndex = input.lastIndexOf(char)

    return if (lastIndex != -1 && lastIndex < input.length - 1) {
        input.substring(lastIndex + 1)
    } else {
        null
    }
}

@JvmName("getLastPartAfterByCharOf")
fun String.getLastPartAfterByChar(char: String): String? = getLastPartAfterByChar(this, char)


/**
 * 判断字符串是否以 _+数字 结尾。
 *
 * Example usage:
 * ```
 * val input1 = "test_a1"
 * val input2 = "example_A2"
 * hasUnderscoreAndNumbersAtEnd(input1) // false
 * hasUnderscoreAndNumbersAtEnd(input2) // false
 * ```
 *
 */
fun String.hasUnderscoreAndNumbersAtEnd(): Boolean {
    val regex = Regex("_\\d+$")
    return regex.containsMatchIn(this)
}

/**
 * Lowercase hex MD5 of the string's UTF-8 bytes, the form Drive reports as md5Checksum.
 */
@JvmName("getMd5Of")
fun String.getMd5(): String = md5

fun getMd5(text: String): String = text.md5
