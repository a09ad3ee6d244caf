/*
 * Holds this module's view ids, one public static int field per id, each set in the static
 * initializer when the class is first used. The fields are not final, so their values come from
 * the assignments in the static block rather than from compile-time constants, and a declared
 * field with no assignment there reads 0.
 */
package com.fenvaro.note2;

public final class R$id {
  public static int ad_bottom_empty_layout;

  public static int ad_bottom_layout;

  /**
   * add_Tv keeps its capital T, unlike the lowercase _tv fields, so any reference must spell it
   * exactly that way.
   */
  public static int add_Tv;

  public static int add_iv;

  public static int add_layout;

  public static int add_note_tip_layout;

  public static int add_note_tip_view;

  public static int all_select_iv;

  public static int app_version_tv;

  /**
   * The five auto_location fields take consecutive values from 2131296439 to 2131296443, rising in
   * the alphabetical order of their names.
   */
  public static int auto_location_iv;

  public static int auto_location_layout;

  public static int auto_location_switch;

  public static int auto_location_tips_tv;

  public static int auto_location_title_tv;

  public static int back_iv;

  public static int backup_tips_layout;

  public static int black_rb;

  public static int calendar_content_layout;

  public static int calendar_iv;

  public static int calendar_layout;

  public static int calendar_shadow_view;

  public static int calendar_view;

  public static int category_layout;

  public static int check_for_update_layout;

  public static int container_vp;

  public static int delete_iv;

  public static int edit_iv;

  public static int empty_layout;

  public static int feedback_layout;

  public static int floating_bt;

  public static int floating_layout;

  public static int follow_system_rb;

  /**
   * font_scale_hint_tv, font_scale_tv and font_scale_view are 2131296734, 2131296735 and
   * 2131296736. The static block assigns view before tv, which changes nothing because each line
   * sets a separate field.
   */
  public static int font_scale_hint_tv;

  public static int font_scale_tv;

  public static int font_scale_view;

  /**
   * The footer fields come in threes, an _iv, a _layout and a _tv for each of ten actions:
   * archive, archive_restore, category, merge, more, note_delete, note_recover, remind_cancel,
   * share and widget_selection. A field declared here reads 0 until it also gets an assignment in
   * the static block.
   */
  public static int footer_archive_iv;

  public static int footer_archive_layout;

  public static int footer_archive_restore_iv;

  public static int footer_archive_restore_layout;

  public static int footer_archive_restore_tv;

  public static int footer_archive_tv;

  public static int footer_category_iv;

  public static int footer_category_layout;

  public static int footer_category_tv;

  /**
   * footer_layout is assigned apart from the other footer fields, yet its value 2131296748 sits
   * inside their run, between footer_category_tv (2131296747) and footer_merge_iv (2131296749).
   */
  public static int footer_layout;

  public static int footer_merge_iv;

  public static int footer_merge_layout;

  public static int footer_merge_tv;

  public static int footer_more_iv;

  public static int footer_more_layout;

  public static int footer_more_tv;

  public static int footer_note_delete_iv;

  public static int footer_note_delete_layout;

  public static int footer_note_delete_tv;

  public static int footer_note_recover_iv;

  public static int footer_note_recover_layout;

  public static int footer_note_recover_tv;

  public static int footer_remind_cancel_iv;

  public static int footer_remind_cancel_layout;

  public static int footer_remind_cancel_tv;

  public static int footer_share_iv;

  public static int footer_share_layout;

  public static int footer_share_tv;

  public static int footer_widget_selection_iv;

  public static int footer_widget_selection_layout;

  public static int footer_widget_selection_tv;

  public static int fragment_container_view;

  /**
   * hint_layout and hint_tv hold the same values, 2131296877 and 2131296878, as the fields of
   * those names in com.fenvaro.note.weight.hint's R$id, so either class gives the same id.
   * hint_edit_layout is the value just below, 2131296876.
   */
  public static int hint_edit_layout;

  public static int hint_layout;

  public static int hint_tv;

  public static int item_layout;

  public static int iv_ads;

  public static int line_view;

  public static int local_auto_restore_more_iv;

  public static int lock_iv;

  public static int lock_layout;

  public static int lock_tv;

  public static int manager_list_view;

  /**
   * The more_ fields rise in name order from more_archive_restore_tv (2131297074) to more_trash_tv
   * (2131297086), skipping 2131297080.
   */
  public static int more_archive_restore_tv;

  public static int more_archive_tv;

  public static int more_item_type_iv;

  public static int more_item_type_layout;

  public static int more_item_type_tv;

  public static int more_iv;

  public static int more_point_layout;

  public static int more_search_layout;

  public static int more_selected_layout;

  public static int more_show_type_layout;

  public static int more_sort_type_layout;

  public static int more_trash_tv;

  public static int name_tv;

  /**
   * The navigation_ fields are mostly _bg_iv ids, with a _layout beside archive, check, notes,
   * remind and trash. Their values rise in name order with gaps, and navigation_view falls between
   * navigation_trash_layout (2131297146) and navigation_widget_bg_iv (2131297148).
   */
  public static int navigation_archive_bg_iv;

  public static int navigation_archive_layout;

  public static int navigation_backup_bg_iv;

  public static int navigation_category_bg_iv;

  public static int navigation_check_bg_iv;

  public static int navigation_check_layout;

  public static int navigation_label_bg_iv;

  public static int navigation_more_app_bg_iv;

  public static int navigation_notes_bg_iv;

  public static int navigation_notes_layout;

  public static int navigation_remind_bg_iv;

  public static int navigation_remind_layout;

  public static int navigation_settings_bg_iv;

  public static int navigation_trash_bg_iv;

  public static int navigation_trash_layout;

  public static int navigation_view;

  public static int navigation_widget_bg_iv;

  public static int note_list_view;

  public static int note_vp;

  public static int ok_iv;

  public static int password_layout;

  public static int privacy_layout;

  /**
   * The three promotion_play_icon_layout fields hold consecutive values, 2131297254 to 2131297256.
   */
  public static int promotion_play_icon_layout;

  public static int promotion_play_icon_layout_app_info;

  public static int promotion_play_icon_layout_icon;

  public static int rate_layout;

  public static int rb_layout;

  public static int remind_layout;

  public static int rich_editor_doodle_layout;

  public static int search_calendar_iv;

  public static int selected_count_tv;

  public static int share_layout;

  public static int text_size_layout;

  public static int theme_layout;

  public static int title_tv;

  /**
   * toolbar and toolbar_layout are consecutive, 2131297517 and 2131297518, yet distinct, so a
   * lookup must name the right one.
   */
  public static int toolbar;

  public static int toolbar_layout;

  public static int top_layout;

  public static int top_tv;

  /**
   * trash_iv, trash_layout and trash_tv (2131297542 to 2131297544) are ids separate from
   * navigation_trash_* and more_trash_tv, so each view is reached only through its own field.
   */
  public static int trash_iv;

  public static int trash_layout;

  public static int trash_tv;

  public static int visible_iv;

  public static int white_rb;

  public static int widget_layout;

  static {
    // The block does not follow declaration order. Each line sets one field on its own, so lines
    // can be moved or added in any position without changing any value.
    app_version_tv = 2131296423;
    auto_location_iv = 2131296439;
    auto_location_layout = 2131296440;
    auto_location_switch = 2131296441;
    auto_location_tips_tv = 2131296442;
    auto_location_title_tv = 2131296443;
    ad_bottom_empty_layout = 2131296365;
    ad_bottom_layout = 2131296366;
    add_Tv = 2131296371;
    add_iv = 2131296373;
    add_layout = 2131296374;
    add_note_tip_layout = 2131296375;
    add_note_tip_view = 2131296376;
    all_select_iv = 2131296406;
    back_iv = 2131296445;
    backup_tips_layout = 2131296449;
    black_rb = 2131296456;
    calendar_content_layout = 2131296486;
    calendar_iv = 2131296487;
    calendar_layout = 2131296488;
    calendar_shadow_view = 2131296489;
    calendar_view = 2131296490;
    category_layout = 2131296503;
    check_for_update_layout = 2131296521;
    container_vp = 2131296568;
    delete_iv = 2131296600;
    edit_iv = 2131296663;
    empty_layout = 2131296680;
    feedback_layout = 2131296705;
    follow_system_rb = 2131296733;
    floating_bt = 2131296731;
    floating_layout = 2131296732;
    font_scale_hint_tv = 2131296734;
    font_scale_view = 2131296736;
    font_scale_tv = 2131296735;
    footer_layout = 2131296748;
    fragment_container_view = 2131296779;
    hint_edit_layout = 2131296876;
    hint_layout = 2131296877;
    hint_tv = 2131296878;
    item_layout = 2131296921;
    iv_ads = 2131296930;
    line_view = 2131296983;
    local_auto_restore_more_iv = 2131297003;
    lock_iv = 2131297016;
    lock_layout = 2131297017;
    lock_tv = 2131297018;
    manager_list_view = 2131297023;
    more_archive_tv = 2131297075;
    more_iv = 2131297079;
    more_item_type_iv = 2131297076;
    more_item_type_layout = 2131297077;
    more_item_type_tv = 2131297078;
    more_archive_restore_tv = 2131297074;
    more_trash_tv = 2131297086;
    more_point_layout = 2131297081;
    more_search_layout = 2131297082;
    more_selected_layout = 2131297083;
    more_show_type_layout = 2131297084;
    more_sort_type_layout = 2131297085;
    name_tv = 2131297116;
    navigation_view = 2131297147;
    note_list_view = 2131297173;
    note_vp = 2131297179;
    navigation_archive_bg_iv = 2131297119;
    navigation_archive_layout = 2131297120;
    navigation_backup_bg_iv = 2131297121;
    navigation_category_bg_iv = 2131297129;
    navigation_check_bg_iv = 2131297131;
    navigation_check_layout = 2131297132;
    navigation_label_bg_iv = 2131297134;
    navigation_more_app_bg_iv = 2131297137;
    navigation_notes_bg_iv = 2131297139;
    navigation_notes_layout = 2131297140;
    navigation_remind_bg_iv = 2131297141;
    navigation_remind_layout = 2131297142;
    navigation_settings_bg_iv = 2131297143;
    navigation_trash_bg_iv = 2131297145;
    navigation_trash_layout = 2131297146;
    navigation_widget_bg_iv = 2131297148;
    ok_iv = 2131297186;
    password_layout = 2131297219;
    privacy_layout = 2131297241;
    promotion_play_icon_layout = 2131297254;
    promotion_play_icon_layout_app_info = 2131297255;
    promotion_play_icon_layout_icon = 2131297256;
    rate_layout = 2131297267;
    rb_layout = 2131297270;
    remind_layout = 2131297284;
    rich_editor_doodle_layout = 2131297298;
    // visible_iv, white_rb and widget_layout are set here, ahead of search_calendar_iv and the
    // other s and t names.
    visible_iv = 2131297598;
    white_rb = 2131297604;
    widget_layout = 2131297610;
    search_calendar_iv = 2131297341;
    selected_count_tv = 2131297361;
    share_layout = 2131297367;
    text_size_layout = 2131297480;
    theme_layout = 2131297492;
    title_tv = 2131297515;
    toolbar = 2131297517;
    toolbar_layout = 2131297518;
    top_layout = 2131297523;
    top_tv = 2131297524;
    trash_iv = 2131297542;
    trash_layout = 2131297543;
    trash_tv = 2131297544;
    // The thirty footer action fields are assigned here in no set order. To check that each has a
    // value, compare this run against the declarations by name.
    footer_category_layout = 2131296746;
    footer_remind_cancel_layout = 2131296762;
    footer_share_layout = 2131296765;
    footer_widget_selection_iv = 2131296767;
    footer_more_layout = 2131296753;
    footer_archive_layout = 2131296740;
    footer_archive_restore_tv = 2131296743;
    footer_more_iv = 2131296752;
    footer_note_delete_iv = 2131296755;
    footer_share_iv = 2131296764;
    footer_widget_selection_layout = 2131296768;
    footer_remind_cancel_iv = 2131296761;
    footer_more_tv = 2131296754;
    footer_archive_tv = 2131296744;
    footer_archive_restore_layout = 2131296742;
    footer_note_delete_tv = 2131296757;
    footer_category_tv = 2131296747;
    footer_note_recover_iv = 2131296758;
    footer_merge_layout = 2131296750;
    footer_note_recover_layout = 2131296759;
    footer_note_recover_tv = 2131296760;
    footer_category_iv = 2131296745;
    footer_remind_cancel_tv = 2131296763;
    footer_widget_selection_tv = 2131296769;
    footer_archive_iv = 2131296739;
    footer_note_delete_layout = 2131296756;
    footer_merge_iv = 2131296749;
    footer_merge_tv = 2131296751;
    footer_share_tv = 2131296766;
    footer_archive_restore_iv = 2131296741;
  }
}
