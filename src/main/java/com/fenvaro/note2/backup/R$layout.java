/*
 * Layout resource ids for the same eight layout names the data-binding mapper looks up, held as
 * non-final ints that any int parameter accepts.
 */
package com.fenvaro.note2.backup;

public abstract class R$layout {
    public static int activity_backup = 2131492898;
    public static int dialog_backs_progress = 2131492945;
    public static int dialog_backup_progress = 2131492946;
    public static int dialog_cloud_backup_notes_selected = 2131492951;
    public static int item_backup_description = 2131492987;
    public static int item_cloud_direction_path = 2131492988;
    public static int item_cloud_restore_file = 2131492989;
    public static int item_cloud_restore_file_empty = 2131492990;
}
