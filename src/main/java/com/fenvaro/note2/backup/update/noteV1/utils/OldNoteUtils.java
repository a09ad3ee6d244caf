/*
 * Splits legacy note text into pieces on the literal marker *n*.
 */
package com.fenvaro.note2.backup.update.noteV1.utils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public abstract class OldNoteUtils {

    public static List<String> getPatternQuote(String text){
        String conSplit = "*n*";
        // Quoting keeps the asterisks literal, so "a*n*b*n*" gives [a, b], since split drops
        // trailing empty strings.
        String pattern = Pattern.quote(conSplit);
        String[] split = text.split(pattern);
        return Arrays.asList(split);
    }
}
