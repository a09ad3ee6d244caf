/*
 * Holds two string resource identifiers as non-final ints.
 */
package com.fenvaro.note.doodle;

public abstract class R$string {
  public static int fenvaro_clear = 2131886202;

  public static int sketch_clear_canvas = 2131886812;
}
