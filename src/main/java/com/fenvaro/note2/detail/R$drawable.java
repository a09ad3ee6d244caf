/*
 * Holds integer resource ids for nine drawable resources of this module. As in the other R$
 * classes here, the fields are static but not final, so each read sees the current value.
 */
package com.fenvaro.note2.detail;

public abstract class R$drawable {
    public static int color_border = 0x7f08009d;
    public static int ic_bg_text_hot = 0x7f080122;
    public static int ic_detail_ic_link_recording = 0x7f080143;
    public static int ic_detail_more_lock = 0x7f080156;
    public static int ic_detail_more_unlock = 0x7f080168;
    public static int ic_detail_tool_record = 0x7f08017f;
    public static int ic_text_edit_pickup = 0x7f080225;
    public static int ic_text_eidt_font_bgcolor_mask = 0x7f080228;
    public static int ic_text_eidt_font_tcolor_line = 0x7f08022b;
}
