/*
 * Holds color resource ids as public static int fields set in the static initializer. The four
 * calendar colors each have a _night twin, and main_color has the same value as main_color in
 * com.fenvaro.note.weight.hint.
 */
package com.fenvaro.note2;

public final class R$color {
  public static int calendar_bg;

  public static int calendar_bg_night;

  public static int calendar_month_other_text;

  public static int calendar_month_other_text_night;

  public static int calendar_month_text;

  public static int calendar_month_text_night;

  public static int calendar_week_bar_text;

  public static int calendar_week_bar_text_night;

  public static int main_color;

  public static int manager_page_item_selected_color;

  public static int note_selected_menu_text;

  static {
    main_color = 2131100274;
    // Each _night value is one above its day value: calendar_bg 2131099704 and calendar_bg_night
    // 2131099705, and likewise for month_other_text, month_text and week_bar_text.
    calendar_bg = 2131099704;
    calendar_bg_night = 2131099705;
    calendar_week_bar_text = 2131099713;
    calendar_week_bar_text_night = 2131099714;
    calendar_month_text = 2131099708;
    calendar_month_text_night = 2131099709;
    calendar_month_other_text = 2131099706;
    calendar_month_other_text_night = 2131099707;
    note_selected_menu_text = 2131100505;
    manager_page_item_selected_color = 2131100281;
  }
}
