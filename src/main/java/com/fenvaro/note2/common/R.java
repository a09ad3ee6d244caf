package com.fenvaro.note2.common;

public final class R {

    private R() {
    }

    public static final class anim {
        public static int fragment_fade_in = 2130772006;
        public static int fragment_fade_out = 2130772007;
        public static int translate_dialog_in = 2130772027;
        public static int translate_dialog_out = 2130772028;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131099690;
        public static int dialog_bg = 2131099773;
        public static int dialog_bg_night = 2131099774;
        public static int dialog_content = 2131099775;
        public static int dialog_content_night = 2131099776;
        public static int dialog_operate_menu_button_bg = 2131099785;
        public static int dialog_operate_menu_button_bg_night = 2131099786;
        public static int dialog_operate_menu_button_text = 2131099787;
        public static int dialog_operate_menu_button_text_night = 2131099788;
        public static int dialog_operate_menu_positive_button_bg = 2131099789;
        public static int dialog_operate_menu_positive_button_bg_night = 2131099790;
        public static int dialog_radio_button = 2131099791;
        public static int dialog_radio_button_night = 2131099792;
        public static int dialog_title = 2131099793;
        public static int dialog_title_night = 2131099794;
        public static int edit_hint_text = 2131099799;
        public static int edit_hint_text_night = 2131099800;
        public static int edit_text = 2131099801;
        public static int edit_text_night = 2131099802;
        public static int gray_bg = 2131099811;
        public static int hint_item_bg = 2131099814;
        public static int hint_item_bg_night = 2131099815;
        public static int hint_item_text = 2131099820;
        public static int hint_item_text_night = 2131099821;
        public static int main_bg_color = 2131100271;
        public static int main_card_view_ripple = 2131100272;
        public static int main_card_view_ripple_night = 2131100273;
        public static int main_color = 2131100274;
        public static int main_item_card_bg = 2131100275;
        public static int main_item_card_bg_night = 2131100276;
        public static int main_navigation_bar_color = 2131100277;
        public static int main_navigation_bar_color_night = 2131100278;
        public static int main_status_bar_color = 2131100279;
        public static int main_status_bar_color_night = 2131100280;
        public static int purple_200 = 2131100590;
        public static int purple_500 = 2131100591;
        public static int purple_700 = 2131100592;
        public static int teal_200 = 2131100678;
        public static int teal_700 = 2131100679;
        public static int text_color = 2131100680;
        public static int text_color2 = 2131100681;
        public static int text_color3 = 2131100682;
        public static int text_color4 = 2131100683;
        public static int text_color5 = 2131100684;
        public static int text_color6 = 2131100685;
        public static int toolbar_title = 2131100689;
        public static int toolbar_title_night = 2131100690;
        public static int white = 2131100695;

        private color() {
        }
    }

    public static final class drawable {
        public static int dialog_button_positive_bg_tint = 2131230908;
        public static int fragment_search_flag_bg = 2131230974;
        public static int fragment_search_flag_bg_night = 2131230975;
        public static int ic_backup_upload_failed = 2131230993;
        public static int ic_backup_upload_load = 2131230994;
        public static int ic_backup_upload_success = 2131230995;
        public static int ic_backup_uploading = 2131230996;
        public static int ic_common_back = 2131231033;
        public static int ic_common_back_night = 2131231034;
        public static int ic_common_more = 2131231036;
        public static int ic_common_more_night = 2131231037;
        public static int ic_common_search = 2131231038;
        public static int ic_common_search_night = 2131231039;
        public static int ic_home14_press_menu = 2131231129;
        public static int ic_home14_press_menu_night = 2131231130;
        public static int ic_home_ic_top = 2131231136;
        public static int ic_home_record1 = 2131231147;
        public static int ic_item_ic_encryption = 2131231153;
        public static int ic_item_ic_folder_info = 2131231154;
        public static int ic_item_ic_linkid = 2131231155;
        public static int ic_item_ic_remind = 2131231156;
        public static int ic_item_ic_reminded = 2131231157;
        public static int ic_item_ic_reminded_update = 2131231158;
        public static int ic_item_ic_time = 2131231159;
        public static int ic_item_location = 2131231160;
        public static int ic_note_file1 = 2131231174;
        public static int ic_note_video = 2131231176;
        public static int ic_operation_btn_checkbox = 2131231186;
        public static int ic_operation_btn_checkbox_selected = 2131231187;
        public static int ic_operation_btn_radiobtn = 2131231188;
        public static int ic_operation_btn_radiobtn_on = 2131231189;
        public static int ic_password_cancel = 2131231194;
        public static int ic_setting_return = 2131231212;
        public static int ic_top_add_white = 2131231286;
        public static int img_empty_note = 2131231327;
        public static int item_ic_archive_id2 = 2131231332;
        public static int note_adapter_item_bg = 2131231405;
        public static int note_list_item_divider = 2131231406;
        public static int ripple_click = 2131231444;
        public static int ripple_click_borderless = 2131231445;
        public static int ripple_click_borderless_night = 2131231446;
        public static int ripple_click_night = 2131231447;
        public static int seekbar_progress_drawable = 2131231451;
        public static int select_label_tag_drawable = 2131231452;
        public static int select_label_tag_drawable_night = 2131231453;
        public static int selector_radio_button_tint = 2131231454;
        public static int selector_radio_button_tint_night = 2131231455;
        public static int selector_switch_compat_track_tint = 2131231464;
        public static int shape_dialog_bg = 2131231470;
        public static int shape_dialog_bg_night = 2131231471;

        private drawable() {
        }
    }

    public static final class id {
        public static int archive_iv = 2131296425;
        public static int attachment_iv = 2131296430;
        public static int attachment_layout = 2131296431;
        public static int attachment_more_iv = 2131296432;
        public static int attachment_play_iv = 2131296433;
        public static int category_container_layout = 2131296499;
        public static int category_iv = 2131296502;
        public static int category_layout = 2131296503;
        public static int category_tv = 2131296508;
        public static int check_box_iv = 2131296520;
        public static int click_layout = 2131296528;
        public static int cloud_upload_iv = 2131296551;
        public static int color_bg_view = 2131296555;
        public static int container_fl = 2131296566;
        public static int container_layout = 2131296567;
        public static int content_tv = 2131296574;
        public static int dialog_cancel_bt = 2131296621;
        public static int dialog_container_layout = 2131296622;
        public static int dialog_negative_layout = 2131296623;
        public static int dialog_negative_tv = 2131296624;
        public static int dialog_neutral_bt = 2131296625;
        public static int dialog_neutral_layout = 2131296626;
        public static int dialog_neutral_tv = 2131296627;
        public static int dialog_ok_bt = 2131296628;
        public static int dialog_positive_layout = 2131296629;
        public static int dialog_positive_tv = 2131296630;
        public static int empty_content_layout = 2131296678;
        public static int empty_iv = 2131296679;
        public static int empty_layout = 2131296680;
        public static int empty_tv = 2131296681;
        public static int item_layout = 2131296921;
        public static int item_note_lock_layout = 2131296922;
        public static int left_tv = 2131296977;
        public static int location_iv = 2131297013;
        public static int location_layout = 2131297014;
        public static int location_tv = 2131297015;
        public static int lock_iv = 2131297016;
        public static int lock_layout = 2131297017;
        public static int name_et = 2131297113;
        public static int name_tv = 2131297116;
        public static int negative_tv = 2131297150;
        public static int positive_tv = 2131297237;
        public static int remind_time_iv = 2131297285;
        public static int remind_time_layout = 2131297286;
        public static int remind_time_tv = 2131297288;
        public static int tag_layout = 2131297436;
        public static int time_iv = 2131297501;
        public static int title_tv = 2131297515;
        public static int toolbar = 2131297517;
        public static int top_iv = 2131297522;
        public static int update_time_iv = 2131297574;
        public static int update_time_layout = 2131297575;
        public static int update_time_tv = 2131297578;
        public static int view = 2131297586;

        private id() {
        }
    }

    public static final class layout {
        public static int dialog_base_bottom_layout = 2131492947;
        public static int dialog_base_layout = 2131492948;
        public static int dialog_bottom_menu = 2131492949;
        public static int dialog_note_edit_text = 2131492955;
        public static int dialog_note_text = 2131492960;
        public static int dialog_operate_menu = 2131492961;
        public static int dialog_text_tip = 2131492963;
        public static int item_note_empty = 2131493003;
        public static int item_note_linear = 2131493004;
        public static int item_note_linear_lock = 2131493005;
        public static int item_note_staggered = 2131493006;
        public static int item_note_staggered_lock = 2131493007;
        public static int layout_empty = 2131493030;
        public static int layout_label_tag = 2131493032;
        public static int layout_toolbar = 2131493040;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;

        private mipmap() {
        }
    }

    public static final class string {
        public static int fenvaro_note_cloud_backup_upload_failed_desc = 2131886317;
        public static int fenvaro_note_cloud_backup_uploading_desc = 2131886320;
        public static int fenvaro_note_cloud_backup_wait_upload_desc = 2131886321;
        public static int fenvaro_note_delete_notes = 2131886338;
        public static int fenvaro_note_delete_notes_cloud_desc = 2131886339;
        public static int fenvaro_note_permanent_deletion = 2131886401;
        public static int fenvaro_note_trashed_delete_note_cloud_desc = 2131886457;
        public static int fenvaro_note_trashed_delete_note_desc = 2131886458;

        private string() {
        }
    }

    public static final class style {
        public static int BaseDialogFragment_ButtonStyle_Negative = 2131951905;
        public static int BaseDialogFragment_ButtonStyle_Neutral = 2131951906;
        public static int BaseDialogFragment_ButtonStyle_Positive = 2131951907;
        public static int BottomDialog_Animation = 2131951908;
        public static int Bottom_Sheet_Dialog = 2131951910;
        public static int Bottom_Sheet_Modal = 2131951911;
        public static int EditTextStyle = 2131951917;
        public static int NoteInfo_hint = 2131951942;
        public static int NoteInfo_text = 2131951943;
        public static int TextDirection = 2131952176;
        public static int Theme_Note2 = 2131952284;
        public static int Toolbar_TitleText = 2131952401;

        private style() {
        }
    }

}
