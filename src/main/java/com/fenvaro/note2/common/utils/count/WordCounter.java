/*
 * Declares word and character counting for a note, with a shared default that strips checklist
 * markers.
 */
package com.fenvaro.note2.common.utils.count;

import com.fenvaro.note2.data.bean.Note;

import java.util.regex.Pattern;

public interface WordCounter {

    int countWords(Note note);

    int countChars(Note note);

    default String sanitizeTextForWordsAndCharsCount(Note selectedNote, String text) {
        if (selectedNote.isChecklist()) {
            // Pattern.quote escapes the brackets, so only the literal "[x] " and "[ ] " markers
            // are removed, and only for checklist notes.
            String filter = "(" +
                    Pattern.quote("[x] ") +
                    "|" +
                    Pattern.quote("[ ] ") +
                    ")";
            text = text.replaceAll(filter, "");
        }
        return text;
    }
}
