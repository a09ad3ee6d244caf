/*
 * Holds hint_layout and hint_tv, valued the same as note2's R$id fields.
 */
package com.fenvaro.note.weight.hint;

public abstract class R$id {
  public static int hint_layout;

  public static int hint_tv;

  static {
    hint_layout = 2131296877;
    hint_tv = 2131296878;
  }
}
