/*
 * Counts words as runs of letters in the title and in the content, and characters as the length of
 * both joined, after checklist markers are removed.
 */
package com.fenvaro.note2.common.utils.count;

import com.fenvaro.note2.data.bean.Note;

public class DefaultWordCounter implements WordCounter{

    private int countWordsByNote(Note note) {
        String[] noteTitleContent = {note.getTitle(), note.getContent()};
        int wordcount = 0;
        for (int i = 0; i < noteTitleContent.length; i++) {
            String note_textContent = noteTitleContent[i];
            note_textContent = sanitizeTextForWordsAndCharsCount(note, note_textContent);
            int count = 0;
            int index = note_textContent.length() - 1;
            // A run ends at a non-letter or at the last char: e.g. "ab c" counts one word at the
            // space and one at the final c, giving 2. Title and content are scanned separately so
            // their edge words never merge.
            for (int size = 0; size < note_textContent.length(); size++) {
                if (Character.isLetter(note_textContent.charAt(size)) && size != index) {
                    count++;
                } else if (!Character.isLetter(note_textContent.charAt(size)) && count != 0) {
                    ++wordcount;
                    count = 0;
                } else if (Character.isLetter(note_textContent.charAt(size)) && size == index) {
                    ++wordcount;
                }
            }
        }
        return wordcount;
    }

    private int countCharactersByNote(Note note) {
        int charCount = 0;
        // Newlines are dropped and the ends trimmed, but inner spaces still count: "Hi" plus "
        // there\n" gives 8.
        charCount = sanitizeTextForWordsAndCharsCount(note, (note.getTitle() + note.getContent()).replace("\n", "")).trim().length();
        return charCount;
    }

    @Override
    public int countWords(Note note) {
        return countWordsByNote(note);
    }

    @Override
    public int countChars(Note note) {
        return countCharactersByNote(note);
    }
}
