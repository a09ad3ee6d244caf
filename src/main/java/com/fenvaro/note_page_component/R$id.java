/*
 * Holds integer view ids named for the radio buttons, check boxes and radio groups of the note
 * sort and display dialogs. The fields are static but not final, so they can be reassigned at
 * runtime.
 */
package com.fenvaro.note_page_component;

import androidx.annotation.IdRes;

public abstract class R$id {
  @IdRes
  public static int create_time_rb = 0x7f090145;

  @IdRes
  public static int note_attachment_cb = 0x7f09038c;

  @IdRes
  public static int note_category_cb = 0x7f09038d;

  @IdRes
  public static int note_content_cb = 0x7f090390;

  @IdRes
  public static int note_layout_manager_layout = 0x7f090394;

  @IdRes
  public static int note_show_grid = 0x7f090396;

  @IdRes
  public static int note_show_linear_rb = 0x7f090397;

  @IdRes
  public static int note_sort_layout = 0x7f090398;

  @IdRes
  public static int remind_time_rb = 0x7f090407;

  @IdRes
  public static int title_rb = 0x7f0904e9;

  @IdRes
  public static int update_time_rb = 0x7f090528;
}
