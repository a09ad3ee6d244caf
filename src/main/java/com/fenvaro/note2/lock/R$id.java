/*
 * Holds integer resource ids for the views of the lock screens. These include password entry
 * fields, OK buttons, forget-password links and the layouts that wrap them, plus the settings
 * switches and texts. Each field is a public static int, and views are found by these ids. Names
 * pair a screen with a role, such as call_on, change, close, forget decode/encrypt or password
 * decode/encrypt, followed by ok, password1_ed and so on.
 */
package com.fenvaro.note2.lock;

public abstract class R$id {
  public static int ad_bottom_layout = 2131296366;

  public static int call_on_password_open_layout = 2131296492;

  public static int call_on_password_switch = 2131296493;

  public static int container_layout = 2131296567;

  public static int fragment_lock_call_on_forget_password = 2131296781;

  public static int fragment_lock_call_on_ok = 2131296783;

  public static int fragment_lock_call_on_open_layout = 2131296784;

  /**
   * Ids with adjacent names are not always consecutive, for example 2131296785 and then
   * 2131296790. Never derive one id from another by adding an offset.
   */
  public static int fragment_lock_call_on_password1_ed = 2131296785;

  public static int fragment_lock_call_on_verification_layout = 2131296790;

  public static int fragment_lock_change_ok = 2131296792;

  public static int fragment_lock_change_password1_ed = 2131296793;

  public static int fragment_lock_change_password2_ed = 2131296795;

  public static int fragment_lock_close_forget_password = 2131296798;

  public static int fragment_lock_close_ok = 2131296800;

  public static int fragment_lock_close_password1_ed = 2131296801;

  public static int fragment_lock_forget_decode_layout = 2131296804;

  public static int fragment_lock_forget_decode_layout_encrypt_title_tv = 2131296805;

  public static int fragment_lock_forget_decode_layout_ok = 2131296808;

  public static int fragment_lock_forget_decode_layout_password1_ed = 2131296809;

  public static int fragment_lock_forget_encrypt_layout = 2131296811;

  public static int fragment_lock_forget_encrypt_layout_ok = 2131296813;

  /**
   * The forget-encrypt screen is the only one here with three password fields (1, 2 and 3).
   */
  public static int fragment_lock_forget_encrypt_layout_password1_ed = 2131296814;

  public static int fragment_lock_forget_encrypt_layout_password2_ed = 2131296816;

  public static int fragment_lock_forget_encrypt_layout_password3_ed = 2131296818;

  public static int fragment_lock_password_decode_layout = 2131296820;

  public static int fragment_lock_password_decode_layout_forget_password = 2131296821;

  public static int fragment_lock_password_decode_layout_ok = 2131296823;

  public static int fragment_lock_password_decode_layout_password1_ed = 2131296824;

  public static int fragment_lock_password_encrypt_layout = 2131296826;

  public static int fragment_lock_password_encrypt_layout_ok = 2131296827;

  public static int fragment_lock_password_encrypt_layout_password1_ed = 2131296828;

  public static int fragment_lock_password_encrypt_layout_password2_ed = 2131296830;

  /**
   * Hint and title text views for the settings screen, one pair for the call-on password and one
   * for the main password.
   */
  public static int fragment_setting_lock_call_on_password_open_hint_tv = 2131296834;

  public static int fragment_setting_lock_call_on_password_open_tv = 2131296835;

  public static int fragment_setting_lock_password_open_hint_tv = 2131296836;

  public static int fragment_setting_lock_password_open_tv = 2131296837;

  /**
   * Rows and the switch on the settings activity, named without the fragment_ prefix.
   */
  public static int password_forget_layout = 2131297218;

  public static int password_switch = 2131297220;

  public static int password_switch_layout = 2131297221;

  public static int password_update_layout = 2131297223;

  /**
   * These toolbar ids are plain names, so take care that they do not collide with same-named ids
   * used elsewhere.
   */
  public static int toolbar = 2131297517;

  public static int toolbar_menu_layout = 2131297519;
}
