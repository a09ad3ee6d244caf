/*
 * String resource ids, stored as non-final static ints that code passes to resource lookups. The
 * ids carry no type, so any of them can be swapped for an id from another class without a compile
 * error. Values rise with the alphabetical order of the names.
 */
package com.fenvaro.note2.backup;

public abstract class R$string {
    /**
     * Every name starts with fenvaro_note_, so only the part after that prefix tells the entries
     * apart.
     */
    public static int fenvaro_note_attachment_download_complete_desc = 2131886266;
    public static int fenvaro_note_backup_cancel = 2131886272;
    public static int fenvaro_note_backup_cloud = 2131886273;
    public static int fenvaro_note_backup_failure_tip = 2131886277;
    public static int fenvaro_note_backup_to_background = 2131886281;
    public static int fenvaro_note_backuping_tip = 2131886282;
    public static int fenvaro_note_begin_note_restore_desc = 2131886283;
    public static int fenvaro_note_canceling_wait = 2131886285;
    /**
     * The cloud_backup entries often come in pairs that differ only by a success suffix, such as
     * upload_file_des and upload_file_success_des. Each is its own id, so picking the wrong one
     * compiles but resolves to the other string.
     */
    public static int fenvaro_note_cloud_backup_check_version_consistency_des = 2131886297;
    public static int fenvaro_note_cloud_backup_delete_file_des = 2131886298;
    public static int fenvaro_note_cloud_backup_delete_file_success_des = 2131886299;
    public static int fenvaro_note_cloud_backup_enable_notifications_permission = 2131886300;
    public static int fenvaro_note_cloud_backup_file_updated_success_des = 2131886301;
    /**
     * version_consistency_des and version_not_consistency_des differ only by "not"; a swap still
     * compiles and resolves to the opposite string.
     */
    public static int fenvaro_note_cloud_backup_file_version_consistency_des = 2131886302;
    public static int fenvaro_note_cloud_backup_file_version_not_consistency_des = 2131886303;
    public static int fenvaro_note_cloud_backup_folder_created_des = 2131886304;
    public static int fenvaro_note_cloud_backup_folder_rename_success_des = 2131886305;
    public static int fenvaro_note_cloud_backup_notes_backup_folder_path_is = 2131886306;
    public static int fenvaro_note_cloud_backup_notes_backup_success_des = 2131886307;
    public static int fenvaro_note_cloud_backup_notes_check_notes_folder_created_des = 2131886308;
    public static int fenvaro_note_cloud_backup_notes_creating_file_des = 2131886309;
    public static int fenvaro_note_cloud_backup_notes_creating_file_success_des = 2131886310;
    public static int fenvaro_note_cloud_backup_notes_creating_folder_des = 2131886311;
    public static int fenvaro_note_cloud_backup_notes_creating_folder_success_des = 2131886312;
    public static int fenvaro_note_cloud_backup_notes_initialize_backup_folder = 2131886313;
    public static int fenvaro_note_cloud_backup_notes_initialize_backup_folder_success = 2131886314;
    public static int fenvaro_note_cloud_backup_notes_note_title_change_des = 2131886315;
    public static int fenvaro_note_cloud_backup_notes_start_backing_des = 2131886316;
    public static int fenvaro_note_cloud_backup_upload_file_des = 2131886318;
    public static int fenvaro_note_cloud_backup_upload_file_success_des = 2131886319;
    public static int fenvaro_note_cloud_restore = 2131886322;
    /**
     * The three cloud_restore_notes ids end in _tip rather than the _des used by the cloud_backup
     * group above.
     */
    public static int fenvaro_note_cloud_restore_notes_check_reselect_tip = 2131886324;
    public static int fenvaro_note_cloud_restore_notes_completed_tip = 2131886325;
    public static int fenvaro_note_cloud_restore_notes_error_reselect_tip = 2131886326;
    public static int fenvaro_note_data_initialize_desc = 2131886334;
    public static int fenvaro_note_doodle_configuration_download_complete_desc = 2131886341;
    public static int fenvaro_note_download_complete = 2131886342;
    public static int fenvaro_note_file_data_retrieved_success_desc = 2131886350;
    public static int fenvaro_note_file_starts_downloading_desc = 2131886351;
    public static int fenvaro_note_local_backup = 2131886367;
    public static int fenvaro_note_local_backup_desc = 2131886368;
    public static int fenvaro_note_local_restore = 2131886370;
    public static int fenvaro_note_note_restore_success_desc = 2131886390;
    public static int fenvaro_note_refresh = 2131886412;
    /**
     * restore, restore_cancel, restore_notes and restore_notes_desc share one stem and differ by
     * suffix alone.
     */
    public static int fenvaro_note_restore = 2131886414;
    public static int fenvaro_note_restore_cancel = 2131886415;
    public static int fenvaro_note_restore_notes = 2131886421;
    public static int fenvaro_note_restore_notes_desc = 2131886422;
    public static int fenvaro_note_start_fetching_file_data_desc = 2131886438;
    /**
     * The turn_off_automatic ids come in cloud and local variants, each paired with a separate
     * _desc id, and all four values are distinct.
     */
    public static int fenvaro_note_turn_off_automatic_cloud_backup = 2131886459;
    public static int fenvaro_note_turn_off_automatic_cloud_backup_desc = 2131886460;
    public static int fenvaro_note_turn_off_automatic_local_backup = 2131886461;
    public static int fenvaro_note_turn_off_automatic_local_backup_desc = 2131886462;
}
