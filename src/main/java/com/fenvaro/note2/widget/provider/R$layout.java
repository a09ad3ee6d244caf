/*
 * Layout resource ids for the widget package, held as static non-final ints; DataBinderMapperImpl
 * keys both of its lookup tables on six of them.
 */
package com.fenvaro.note2.widget.provider;

public abstract class R$layout {
	/**
	 * The six layouts with data-binding classes are activity_add_widget_tip,
	 * activity_widget_note_selector, activity_widget_note_theme_selector,
	 * activity_widget_note_type_4x2, dialog_add_widget_tip and item_widget_theme. No other entry
	 * here has a case in DataBinderMapperImpl.
	 */
	public static int activity_add_widget_tip = 2131492897;
	public static int activity_widget_note_selector = 2131492921;
	public static int activity_widget_note_theme_selector = 2131492922;
	public static int activity_widget_note_type_4x2 = 2131492923;
	public static int dialog_add_widget_tip = 2131492944;
	public static int item_widget_select_tag = 2131493010;
	public static int item_widget_theme = 2131493011;
	/**
	 * Base widget layouts named by grid size; the 4x2 one appears after the numbered 2x2 groups.
	 */
	public static int layout_widget_1x1 = 2131493045;
	public static int layout_widget_2x2 = 2131493046;
	/**
	 * Eleven background numbers, 01 to 11, each have four layouts: a base one and ones with the
	 * _200, _260 and _320 suffixes, 44 entries in all. The numbers match widget_cover_bgNN_2x2 in
	 * R$drawable.
	 */
	public static int layout_widget_2x2_bg01 = 2131493047;
	public static int layout_widget_2x2_bg01_200 = 2131493048;
	public static int layout_widget_2x2_bg01_260 = 2131493049;
	public static int layout_widget_2x2_bg01_320 = 2131493050;
	public static int layout_widget_2x2_bg02 = 2131493051;
	public static int layout_widget_2x2_bg02_200 = 2131493052;
	public static int layout_widget_2x2_bg02_260 = 2131493053;
	public static int layout_widget_2x2_bg02_320 = 2131493054;
	public static int layout_widget_2x2_bg03 = 2131493055;
	public static int layout_widget_2x2_bg03_200 = 2131493056;
	public static int layout_widget_2x2_bg03_260 = 2131493057;
	public static int layout_widget_2x2_bg03_320 = 2131493058;
	public static int layout_widget_2x2_bg04 = 2131493059;
	public static int layout_widget_2x2_bg04_200 = 2131493060;
	public static int layout_widget_2x2_bg04_260 = 2131493061;
	public static int layout_widget_2x2_bg04_320 = 2131493062;
	public static int layout_widget_2x2_bg05 = 2131493063;
	public static int layout_widget_2x2_bg05_200 = 2131493064;
	public static int layout_widget_2x2_bg05_260 = 2131493065;
	public static int layout_widget_2x2_bg05_320 = 2131493066;
	public static int layout_widget_2x2_bg06 = 2131493067;
	public static int layout_widget_2x2_bg06_200 = 2131493068;
	public static int layout_widget_2x2_bg06_260 = 2131493069;
	public static int layout_widget_2x2_bg06_320 = 2131493070;
	public static int layout_widget_2x2_bg07 = 2131493071;
	public static int layout_widget_2x2_bg07_200 = 2131493072;
	public static int layout_widget_2x2_bg07_260 = 2131493073;
	public static int layout_widget_2x2_bg07_320 = 2131493074;
	public static int layout_widget_2x2_bg08 = 2131493075;
	public static int layout_widget_2x2_bg08_200 = 2131493076;
	public static int layout_widget_2x2_bg08_260 = 2131493077;
	public static int layout_widget_2x2_bg08_320 = 2131493078;
	public static int layout_widget_2x2_bg09 = 2131493079;
	public static int layout_widget_2x2_bg09_200 = 2131493080;
	public static int layout_widget_2x2_bg09_260 = 2131493081;
	public static int layout_widget_2x2_bg09_320 = 2131493082;
	public static int layout_widget_2x2_bg10 = 2131493083;
	public static int layout_widget_2x2_bg10_200 = 2131493084;
	public static int layout_widget_2x2_bg10_260 = 2131493085;
	public static int layout_widget_2x2_bg10_320 = 2131493086;
	public static int layout_widget_2x2_bg11 = 2131493087;
	public static int layout_widget_2x2_bg11_200 = 2131493088;
	public static int layout_widget_2x2_bg11_260 = 2131493089;
	public static int layout_widget_2x2_bg11_320 = 2131493090;
	public static int layout_widget_4x2 = 2131493091;
	/**
	 * layout_widget_note_list and popup_window_tag_type sit outside the numbered background
	 * groups.
	 */
	public static int layout_widget_note_list = 2131493092;
	public static int popup_window_tag_type = 2131493164;
}
