/*
 * Counts words as runs of letters, scanning title and content separately so that a run never joins
 * across the two. Characters are counted as the combined length with newlines removed and spaces
 * kept.
 */
package com.fenvaro.notes.detail.preview.utils.count

class DefaultWordCounter : WordCounter {
    override fun countWords(title: String, content: String): Int {
        var wordCount = 0
        val texts = arrayListOf(title, content)
        for (strText in texts) {
            // This flag is true while the scan is inside a run of letters.
            var lastIsNotLetter = false
            val endIndex = strText.length - 1
            for (i in strText.indices) {
                // Example: "hi, you" counts one word at the comma and one at the final letter,
                // giving 2. Digits are not letters, so "a1b" also gives 2.
                if (Character.isLetter(strText[i]) && i != endIndex) {
                    lastIsNotLetter = true
                } else if (!Character.isLetter(strText[i]) && lastIsNotLetter) {
                    wordCount++
                    lastIsNotLetter = false
                } else if (Character.isLetter(strText[i]) && i == endIndex) {
                    wordCount++
                }
            }
        }
        return wordCount
    }

    override fun countChars(title: String, content: String): Int {
        return (title + content).replace("\n","").length
    }
}
