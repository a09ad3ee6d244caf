/*
 * Holds one drawable id, hint_list_item_divider, set once at class initialization.
 */
package com.fenvaro.note.weight.hint;

public abstract class R$drawable {
  public static int hint_list_item_divider;

  static {
    hint_list_item_divider = 2131230979;
  }
}
