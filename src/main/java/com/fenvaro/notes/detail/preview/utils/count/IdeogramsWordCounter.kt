/*
 * Counts words for Chinese and Japanese text by weight after removing newlines. Each character
 * from U+4E00 to U+9FA5 counts 1, every other character counts 0.5, and the sum is rounded.
 */
package com.fenvaro.notes.detail.preview.utils.count

class IdeogramsWordCounter : WordCounter {
    override fun countWords(title: String, content: String): Int {
        return getLength((title + content).replace("\n",""))
    }

    override fun countChars(title: String, content: String): Int {
        return (title + content).replace("\n","").trim().length
    }

    fun getLength(s: String): Int {
        var length = 0F
        for (i in s.indices) {
            // Each UTF-16 unit is tested alone, so characters outside that range, including
            // surrogate halves, add 0.5 each; "ab" rounds to 1.
            val temp = s.substring(i, i + 1)
            length += if (temp.matches("[\u4E00-\u9FA5]".toRegex())) {
                1F
            } else {
                0.5F
            }
        }
        return Math.round(length)
    }
}
