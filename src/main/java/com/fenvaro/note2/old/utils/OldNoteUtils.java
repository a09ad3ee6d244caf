/*
 * Splits text on the SPLIT_CHAR delimiter, taken literally, into a fixed-size list; trailing empty
 * pieces are dropped by String.split.
 */
package com.fenvaro.note2.old.utils;

import com.fenvaro.note2.old.helper.OldRichTextHelper;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class OldNoteUtils {

    public static List<String> getPatternQuote(String regex) {
        return Arrays.asList(regex.split(Pattern.quote(OldRichTextHelper.SPLIT_CHAR)));
    }

}
