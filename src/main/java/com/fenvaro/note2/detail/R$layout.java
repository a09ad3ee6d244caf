/*
 * Holds integer resource ids for 26 layout resources of this module, in fields that are static but
 * not final.
 */
package com.fenvaro.note2.detail;

public abstract class R$layout {
    /**
     * The values rise strictly in the same order as the names and no two are equal, so each id
     * names one layout and can serve as a map key.
     */
    public static int activity_note_detail = 0x7f0c0032;
    public static int detail_total_layout = 0x7f0c004f;
    public static int dialog_category_selector = 0x7f0c0056;
    public static int dialog_detail_more = 0x7f0c0058;
    public static int dialog_detail_remind = 0x7f0c0059;
    public static int dialog_label_selector = 0x7f0c005a;
    public static int dialog_note_info = 0x7f0c005c;
    public static int dialog_note_location = 0x7f0c005d;
    public static int dialog_note_share = 0x7f0c005e;
    public static int fragment_color_item = 0x7f0c0066;
    public static int item_color = 0x7f0c007f;
    public static int item_detail_dialog_category = 0x7f0c0081;
    public static int item_detail_dialog_empty_layout = 0x7f0c0082;
    public static int item_font_size = 0x7f0c0085;
    public static int item_text_bg_color = 0x7f0c0091;
    public static int layout_category_select = 0x7f0c0099;
    public static int layout_guide_color_bg_tip = 0x7f0c00a7;
    public static int layout_rich_editor_menu = 0x7f0c00ae;
    public static int popup_detail_more_attachment = 0x7f0c0121;
    public static int popup_note_color_selector = 0x7f0c0124;
    public static int popup_rich_tool_font_color_bg = 0x7f0c0126;
    public static int popup_rich_tool_font_option = 0x7f0c0127;
    public static int popup_rich_tool_text_option = 0x7f0c0128;
    public static int total_address_layout = 0x7f0c0143;
    public static int total_alarm_layout = 0x7f0c0144;
    public static int total_label_layout = 0x7f0c0145;
}
