/*
 * Contract for counting words and characters over a note's title and content together.
 */
package com.fenvaro.notes.detail.preview.utils.count

interface WordCounter {
    fun countWords(title: String, content: String): Int
    fun countChars(title: String, content: String): Int
}
