/*
 * View ids for this package's layouts, one static non-final int per name. Because the fields are
 * not final, each value is read from the field when used rather than copied into callers at
 * compile time.
 */
package com.fenvaro.note2.widget.provider;

public abstract class R$id {
	public static int ad_bottom_layout = 2131296366;
	/**
	 * Five ids share the _rb suffix, one for each all_* option.
	 */
	public static int all_category_rb = 2131296401;
	public static int all_check_list_rb = 2131296402;
	public static int all_label_rb = 2131296403;
	public static int all_notes_rb = 2131296404;
	public static int all_reminders_rb = 2131296405;
	/**
	 * Five ids differ only by a trailing number, so each must be referenced by its exact name.
	 */
	public static int appCompatTextView = 2131296418;
	public static int appCompatTextView2 = 2131296419;
	public static int appCompatTextView3 = 2131296420;
	public static int appCompatTextView4 = 2131296421;
	public static int appCompatTextView5 = 2131296422;
	public static int cancel_iv = 2131296496;
	public static int cancel_tv = 2131296497;
	public static int category_layout = 2131296503;
	public static int category_tv = 2131296508;
	public static int check_iv = 2131296522;
	public static int container_layout = 2131296567;
	public static int content_bg = 2131296571;
	public static int content_text_layout = 2131296573;
	public static int divide_line_view = 2131296641;
	public static int guide_indicator_layout = 2131296865;
	public static int guideline = 2131296866;
	public static int next_iv = 2131297157;
	public static int note_add_iv = 2131297163;
	public static int note_content = 2131297167;
	public static int note_date = 2131297169;
	public static int note_empty_layout = 2131297170;
	public static int note_list_view = 2131297173;
	public static int note_title = 2131297177;
	public static int ok_tv = 2131297187;
	public static int pre_iv = 2131297239;
	public static int select_list_layout = 2131297357;
	public static int style_iv = 2131297424;
	public static int style_layout = 2131297425;
	public static int tag_layout = 2131297436;
	public static int tag_list_view = 2131297437;
	public static int tag_title_tv = 2131297443;
	public static int tag_tv = 2131297445;
	public static int theme_iv = 2131297491;
	public static int theme_list_view = 2131297493;
	public static int title_layout = 2131297512;
	public static int toolbar = 2131297517;
	public static int viewPager2 = 2131297589;
	/**
	 * Eight ids carry the widget_ prefix, from widget_add_note_iv to widget_x_layout.
	 */
	public static int widget_add_note_iv = 2131297606;
	public static int widget_content_text = 2131297607;
	public static int widget_empty_tv = 2131297608;
	public static int widget_lock = 2131297611;
	public static int widget_title_layout = 2131297612;
	public static int widget_title_text = 2131297613;
	public static int widget_title_tv = 2131297614;
	public static int widget_x_layout = 2131297615;
}
