/*
 * Holds main_color, with the same value as note2's R$color.main_color.
 */
package com.fenvaro.note.weight.hint;

public abstract class R$color {
  public static int main_color;

  static {
    main_color = 2131100274;
  }
}
