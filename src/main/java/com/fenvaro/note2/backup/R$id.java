/*
 * View ids held as non-final static ints, one per named view, with values rising in the names'
 * alphabetical order. Being plain ints, they carry no type, so a string or layout id passed where
 * a view id is expected still compiles.
 */
package com.fenvaro.note2.backup;

public abstract class R$id {
    /**
     * Many names share a stem and differ only by suffix, such as cloud_backup_layout,
     * cloud_backup_tv, cloud_backup_desc_tv and cloud_backup_more_iv. Each is a separate id, so
     * mixing them up compiles but findViewById then returns a different view, or null if that id
     * is absent from the layout.
     */
    public static int ad_bottom_empty_layout = 2131296365;
    public static int ad_bottom_layout = 2131296366;
    public static int backup_tip_list_view = 2131296448;
    public static int cancel_iv = 2131296496;
    public static int cloud_auto_backup_desc_tv = 2131296536;
    public static int cloud_auto_backup_layout = 2131296537;
    public static int cloud_auto_backup_switch = 2131296538;
    public static int cloud_auto_backup_tv = 2131296539;
    public static int cloud_backup_desc_tv = 2131296540;
    public static int cloud_backup_layout = 2131296541;
    public static int cloud_backup_more_iv = 2131296542;
    public static int cloud_backup_tv = 2131296543;
    public static int cloud_file_list_view = 2131296544;
    public static int cloud_path_list_view = 2131296545;
    public static int cloud_restore_desc_tv = 2131296546;
    public static int cloud_restore_layout = 2131296547;
    public static int cloud_restore_more_iv = 2131296548;
    public static int cloud_restore_tv = 2131296549;
    public static int cloud_tip_tv = 2131296550;
    /**
     * coSkinCompatTextView and the other camelCase names still fall into the same ascending
     * sequence as the snake_case names around them.
     */
    public static int coSkinCompatTextView = 2131296553;
    public static int description_tv = 2131296603;
    public static int file_cover_iv = 2131296709;
    public static int file_name_tv = 2131296711;
    public static int google_account_layout = 2131296854;
    public static int google_account_more_iv = 2131296855;
    public static int google_account_tv = 2131296857;
    public static int linearLayout = 2131296985;
    public static int loading_pb = 2131296995;
    public static int local_auto_backup_desc_tv = 2131296997;
    public static int local_auto_backup_layout = 2131296998;
    /**
     * local_auto_backup_switch and cloud_auto_backup_switch have parallel names but distinct
     * values; swapping them compiles without error.
     */
    public static int local_auto_backup_switch = 2131296999;
    public static int local_auto_backup_tv = 2131297000;
    public static int local_auto_restore_desc_tv = 2131297001;
    public static int local_auto_restore_layout = 2131297002;
    public static int local_auto_restore_more_iv = 2131297003;
    public static int local_auto_restore_tv = 2131297004;
    public static int local_backup_layout = 2131297006;
    public static int local_backup_more_iv = 2131297007;
    public static int local_backup_tv = 2131297008;
    public static int local_restore_desc_tv = 2131297009;
    public static int local_restore_layout = 2131297010;
    public static int local_restore_more_iv = 2131297011;
    public static int local_restore_tv = 2131297012;
    public static int nestedScrollView = 2131297151;
    public static int path_tv = 2131297226;
    /**
     * progress_pb and progress_tv differ only by suffix, and each names its own view.
     */
    public static int progress_pb = 2131297246;
    public static int progress_tv = 2131297247;
    public static int restore_name_tv = 2131297295;
    public static int tips_tv = 2131297507;
    public static int title_tv = 2131297515;
    public static int toolbar = 2131297517;
}
