/*
 * Holds layout resource identifiers for the sketch activity, list items, the doodle menu and its
 * popups, as non-final ints resolved at run time.
 */
package com.fenvaro.note.doodle;

public abstract class R$layout {
  public static int activity_sketch = 2131492920;

  public static int item_color_circle_view = 2131492992;

  public static int item_selection_action_mode_menu = 2131493008;

  public static int layout_doodle_menu = 2131493029;

  public static int popup_doodle_eraser_type = 2131493154;

  public static int popup_doodle_pen = 2131493155;

  public static int popup_selection_menu = 2131493161;
}
