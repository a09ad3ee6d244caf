/*
 * Holds integer resource ids for the two button background drawables.
 */
package com.fenvaro.note2.lock;

public abstract class R$drawable {
  public static int bg_button = 2131230862;

  public static int bg_button2 = 2131230863;
}
