/*
 * Holds integer resource ids for six color resources of this module, in fields that are static but
 * not final.
 */
package com.fenvaro.note2.detail;

public abstract class R$color {
    public static int dialog_more_text = 0x7f060085;
    public static int rich_editor_menu_img = 0x7f0603b7;
    public static int rich_editor_menu_img_disable = 0x7f0603b8;
    public static int rich_editor_menu_popup_img = 0x7f0603bd;
    public static int rich_editor_menu_popup_text = 0x7f0603c1;
    public static int rich_editor_menu_popup_text_night = 0x7f0603c2;
}
