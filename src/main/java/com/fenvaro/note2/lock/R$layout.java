/*
 * Holds integer ids for the lock module's layouts: two activity screens and five fragment screens,
 * each a public static int field.
 */
package com.fenvaro.note2.lock;

public abstract class R$layout {
  public static int activity_lock = 2131492908;

  public static int activity_lock_setting = 2131492909;

  public static int fragment_lock_call_on_layout = 2131492969;

  public static int fragment_lock_change_layout = 2131492972;

  public static int fragment_lock_close_layout = 2131492973;

  public static int fragment_lock_forget = 2131492974;

  public static int fragment_lock_password = 2131492977;
}
