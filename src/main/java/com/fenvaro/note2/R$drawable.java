/*
 * Holds drawable resource ids as public static int fields, each set once in the static initializer
 * when the class is first used.
 */
package com.fenvaro.note2;

public final class R$drawable {
  public static int ic_batch_conceal;

  public static int ic_batch_display;

  public static int ic_category_ic_add;

  public static int ic_common_ic_return;

  public static int ic_home_more_grid_night;

  public static int ic_home_more_list_night;

  public static int ic_label_ic_add;

  public static int ic_operation_btn_select;

  public static int ic_operation_btn_select_all;

  public static int manager_note_list_item_divider;

  static {
    ic_batch_conceal = 2131230997;
    ic_batch_display = 2131231001;
    ic_category_ic_add = 2131231021;
    ic_common_ic_return = 2131231035;
    // select_all is assigned before select and is one higher (2131231191 against 2131231190); each
    // line sets its own field, so the order changes nothing.
    ic_operation_btn_select_all = 2131231191;
    ic_operation_btn_select = 2131231190;
    ic_home_more_grid_night = 2131231140;
    ic_home_more_list_night = 2131231142;
    ic_label_ic_add = 2131231162;
    manager_note_list_item_divider = 2131231354;
  }
}
