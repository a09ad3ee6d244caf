/*
 * Holds the view identifier constants used by the doodle screens as public static int fields.
 * Because they are not final, each reference is resolved at run time instead of being copied into
 * calling code as a constant. Pen views come in pairs, a plain id and an _opt id, for the brush,
 * marker, pencil and signing pens. The eraser, lasso, line and pixel tools have a single id each,
 * and the eraser also has separate layout and seek bar ids.
 */
package com.fenvaro.note.doodle;

public abstract class R$id {
  public static int alpha_color_sb = 2131296407;

  public static int back_iv = 2131296445;

  public static int brush_pen_iv = 2131296472;

  public static int brush_pen_opt_iv = 2131296473;

  public static int color_list_view = 2131296556;

  public static int color_view = 2131296558;

  public static int container_layout = 2131296567;

  public static int doodle_layout = 2131296642;

  public static int doodle_menu_layout = 2131296643;

  public static int eraser_clear_all_layout = 2131296688;

  public static int eraser_iv = 2131296689;

  public static int eraser_layout = 2131296690;

  public static int eraser_sb = 2131296691;

  public static int forward_iv = 2131296771;

  public static int fragment_sketch_actionbar_split = 2131296838;

  public static int hint_layout = 2131296877;

  public static int horizontal_list = 2131296883;

  public static int item_title = 2131296923;

  public static int lasso_iv = 2131296959;

  public static int line_iv = 2131296982;

  public static int marker_pen_iv = 2131297024;

  public static int marker_pen_opt_iv = 2131297025;

  public static int menu_indicator_iv = 2131297051;

  public static int pen_preview_view = 2131297228;

  public static int pencil_pen_iv = 2131297229;

  public static int pencil_pen_opt_iv = 2131297230;

  public static int pixel_iv = 2131297233;

  public static int save_iv = 2131297326;

  public static int signing_pen_iv = 2131297378;

  public static int signing_pen_opt_iv = 2131297379;

  public static int size_layout = 2131297382;

  public static int size_sb = 2131297383;

  public static int toolbar_layout = 2131297518;

  public static int undo_iv = 2131297570;

  public static int vertical_list = 2131297580;
}
