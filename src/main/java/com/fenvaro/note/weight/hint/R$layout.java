/*
 * Holds the item_hint layout id, assigned once in the static initializer.
 */
package com.fenvaro.note.weight.hint;

public abstract class R$layout {
  public static int item_hint;

  static {
    item_hint = 2131493001;
  }
}
