/*
 * Holds color resource identifiers as non-final ints, read at run time.
 */
package com.fenvaro.note.doodle;

public abstract class R$color {
  public static int category_default_preview_bg = 2131099721;

  public static int main_bg_color = 2131100271;
}
