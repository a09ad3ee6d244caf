package com.fenvaro.strings4note2;

public final class R {
  public static final class string {
    public static int Checklist = 2131886081;
    
    public static int Wech_chart_tabs_today = 2131886083;
    
    public static int Wech_severe_more = 2131886085;
    
    public static int attachment_delete_tip = 2131886124;
    
    public static int config_delete_category = 2131886166;
    
    public static int config_delete_category_message = 2131886167;
    
    public static int fenvaro_all = 2131886172;
    
    public static int fenvaro_delete = 2131886208;
    
    public static int fenvaro_label = 2131886234;
    
    public static int fenvaro_mime_type_audio = 2131886243;
    
    public static int fenvaro_note_add_category = 2131886259;
    
    public static int fenvaro_note_add_tag = 2131886260;
    
    public static int fenvaro_note_all_notes = 2131886262;
    
    public static int fenvaro_note_archive = 2131886264;
    
    public static int fenvaro_note_backup_cancel = 2131886272;
    
    public static int fenvaro_note_categories = 2131886286;
    
    public static int fenvaro_note_category = 2131886288;
    
    public static int fenvaro_note_category_select_empty = 2131886289;
    
    public static int fenvaro_note_check_network_connect = 2131886291;
    
    public static int fenvaro_note_checklist = 2131886292;
    
    public static int fenvaro_note_clear_selected = 2131886296;
    
    public static int fenvaro_note_color_download_failure_network_tip = 2131886328;
    
    public static int fenvaro_note_color_download_failure_tip = 2131886329;
    
    public static int fenvaro_note_creation = 2131886331;
    
    public static int fenvaro_note_current_login = 2131886332;
    
    public static int fenvaro_note_data_export_message = 2131886333;
    
    public static int fenvaro_note_delete = 2131886336;
    
    public static int fenvaro_note_delete_merged = 2131886337;
    
    public static int fenvaro_note_deleted = 2131886340;
    
    public static int fenvaro_note_drawer_close = 2131886343;
    
    public static int fenvaro_note_drawer_open = 2131886344;
    
    public static int fenvaro_note_drawing_board = 2131886346;
    
    public static int fenvaro_note_encrypt = 2131886348;
    
    public static int fenvaro_note_files = 2131886352;
    
    public static int fenvaro_note_hidden_apps_settings_set_password = 2131886358;
    
    public static int fenvaro_note_last_update = 2131886364;
    
    public static int fenvaro_note_location_not_found = 2131886373;
    
    public static int fenvaro_note_login_not = 2131886376;
    
    public static int fenvaro_note_loginout = 2131886377;
    
    public static int fenvaro_note_music_eq_name_already_exists = 2131886383;
    
    public static int fenvaro_note_no_app_to_handle_intent = 2131886385;
    
    public static int fenvaro_note_note_archived = 2131886388;
    
    public static int fenvaro_note_note_trashed = 2131886391;
    
    public static int fenvaro_note_note_unarchived = 2131886392;
    
    public static int fenvaro_note_note_untrashed = 2131886393;
    
    public static int fenvaro_note_note_updated = 2131886394;
    
    public static int fenvaro_note_password_forgot = 2131886397;
    
    public static int fenvaro_note_password_remove = 2131886399;
    
    public static int fenvaro_note_permission_audio_recording = 2131886402;
    
    public static int fenvaro_note_permission_coarse_location = 2131886403;
    
    public static int fenvaro_note_permission_external_storage = 2131886404;
    
    public static int fenvaro_note_permission_not_granted = 2131886405;
    
    public static int fenvaro_note_permission_tip_notification = 2131886407;
    
    public static int fenvaro_note_photos_albums_librarytab_trash_label = 2131886409;
    
    public static int fenvaro_note_please_select_folder = 2131886411;
    
    public static int fenvaro_note_reminders = 2131886413;
    
    public static int fenvaro_note_settings_password = 2131886430;
    
    public static int fenvaro_note_share = 2131886437;
    
    public static int fenvaro_note_stats_audio_recordings = 2131886439;
    
    public static int fenvaro_note_stats_images = 2131886441;
    
    public static int fenvaro_note_stats_trashed_notes = 2131886444;
    
    public static int fenvaro_note_stats_videos = 2131886445;
    
    public static int fenvaro_note_tag_select_empty = 2131886450;
    
    public static int fenvaro_note_text_update_pwd = 2131886453;
    
    public static int fenvaro_note_widget = 2131886466;
    
    public static int fenvaro_rename = 2131886505;
    
    public static int fenvaro_setting_savepath_title = 2131886521;
    
    public static int custom_snooze_time_passed_message = 2131886580;
    
    public static int decode = 2131886581;
    
    public static int edit_space_pin_title = 2131886586;
    
    public static int edit_space_unpin_title = 2131886587;
    
    public static int enable_access_password = 2131886588;
    
    public static int encryption_success = 2131886590;
    
    public static int grid_view = 2131886610;
    
    public static int inconsistent_answers = 2131886614;
    
    public static int inconsistent_passwords = 2131886615;
    
    public static int list_view = 2131886618;
    
    public static int lock_clear = 2131886619;
    
    public static int max_attachment = 2131886658;
    
    public static int move_recycling = 2131886661;
    
    public static int music_eq_s_location = 2131886726;
    
    public static int notes = 2131886741;
    
    public static int refresh = 2131886782;
    
    public static int remove_reminders = 2131886790;
    
    public static int remove_reminders_hint = 2131886791;
    
    public static int retain = 2131886793;
    
    public static int search_hint = 2131886802;
    
    public static int selected_format = 2131886807;
    
    public static int video_picture_draw = 2131886830;
  }
}
