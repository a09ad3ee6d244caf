/*
 * Holds fifteen layout resource ids as public static int fields set in the static initializer.
 * Twelve of the names also appear in DataBinderMapperImpl's layout tables, and the other three are
 * popup layouts.
 */
package com.fenvaro.note2;

public final class R$layout {
  public static int activity_calendar;

  public static int activity_font_size;

  public static int activity_list;

  public static int activity_main;

  public static int activity_main_old;

  public static int activity_manager;

  public static int activity_multiple_choice_note;

  public static int activity_settings;

  public static int dialog_theme;

  public static int fragment_note_day;

  public static int fragment_notes;

  public static int item_manager;

  public static int popup_note_more;

  public static int popup_window_multiple_more;

  public static int popup_window_note_more;

  static {
    // activity_settings is assigned first although it is declared later; each line sets its own
    // field, so the order has no effect.
    activity_settings = 2131492919;
    activity_calendar = 2131492899;
    activity_font_size = 2131492901;
    activity_list = 2131492907;
    activity_main = 2131492910;
    activity_main_old = 2131492911;
    activity_manager = 2131492912;
    activity_multiple_choice_note = 2131492913;
    dialog_theme = 2131492964;
    fragment_note_day = 2131492980;
    fragment_notes = 2131492983;
    item_manager = 2131493002;
    popup_note_more = 2131493157;
    popup_window_multiple_more = 2131493162;
    popup_window_note_more = 2131493163;
  }
}
