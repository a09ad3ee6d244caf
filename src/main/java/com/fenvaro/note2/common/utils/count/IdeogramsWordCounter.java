/*
 * Counts words by weighting characters: one per character in the U+4E00 to U+9FA5 range, a half
 * for any other, rounded.
 */
package com.fenvaro.note2.common.utils.count;

import com.fenvaro.note2.data.bean.Note;

public class IdeogramsWordCounter implements WordCounter {

    public int getLength(String str) {
        float len = 0;
        for (int i = 0; i < str.length(); i++) {

            String temp = str.substring(i, i + 1);

            if (temp.matches("[\u4E00-\u9FA5]")) {

                len++;

            } else {

                len += 0.5;

            }

        }
        // Math.round turns the half steps into a whole count, e.g. two range characters plus "ab"
        // give 3.0, and one plus "a" gives 1.5, which rounds to 2.
        return Math.round(len);
    }

    @Override
    public int countWords(Note note) {
        int wordCount = getLength(sanitizeTextForWordsAndCharsCount(note, (note.getTitle() + note.getContent()).replace("\n", "")).trim());
        return wordCount;
    }

    @Override
    public int countChars(Note note) {
        // Unlike countWords, checklist markers are not stripped here.
        int charCount = (note.getTitle() + note.getContent())
                .replace("\n", "").trim().length();
        return charCount;
    }
}
