/*
 * Layout resource ids; DataBinderMapperImpl keys its lookup tables on three of them.
 */
package com.fenvaro.note2.search;

public abstract class R$layout {
    public static int activity_note_search = 2131492915;

    public static int fragment_note_search = 2131492981;

    public static int fragment_note_search_content = 2131492982;

    public static int layout_search = 2131493039;
}
