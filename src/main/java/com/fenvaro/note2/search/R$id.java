/*
 * Integer view ids for the search screens, read by the binding classes to fill their sViewsWithIds
 * tables.
 */
package com.fenvaro.note2.search;

/**
 * The fields are static but not final, so their values are read at run time instead of being
 * copied into the classes that use them.
 */
public abstract class R$id {
    public static int activity_search_actionbar = 2131296364;

    public static int ad_bottom_layout = 2131296366;

    public static int back_iv = 2131296445;

    public static int category_flexbox = 2131296500;

    public static int category_flexbox_layout = 2131296501;

    public static int category_layout = 2131296503;

    public static int category_layout_iv = 2131296504;

    public static int container_layout = 2131296567;

    public static int label_flexbox = 2131296951;

    public static int label_flexbox_layout = 2131296952;

    public static int label_layout = 2131296954;

    public static int label_layout_iv = 2131296955;

    public static int note_list_view = 2131297173;

    public static int search_audio_layout = 2131297337;

    public static int search_checklist_layout = 2131297342;

    public static int search_clear_iv = 2131297343;

    public static int search_et = 2131297346;

    public static int search_layout = 2131297348;

    public static int search_reminders_layout = 2131297351;

    public static int search_video_layout = 2131297353;
}
