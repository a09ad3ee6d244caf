/*
 * Drawable resource ids for the note widgets. They are static non-final ints, so callers read each
 * value from the field at run time instead of inlining it.
 */
package com.fenvaro.note2.widget.provider;

public abstract class R$drawable {
	public static int ic_top_cancel = 2131231287;
	public static int widget_bg = 2131231513;
	/**
	 * Eleven cover backgrounds, numbered 01 to 11 like the layout_widget_2x2_bgNN layouts in
	 * R$layout.
	 */
	public static int widget_cover_bg01_2x2 = 2131231525;
	public static int widget_cover_bg02_2x2 = 2131231526;
	public static int widget_cover_bg03_2x2 = 2131231527;
	public static int widget_cover_bg04_2x2 = 2131231528;
	public static int widget_cover_bg05_2x2 = 2131231529;
	public static int widget_cover_bg06_2x2 = 2131231530;
	public static int widget_cover_bg07_2x2 = 2131231531;
	public static int widget_cover_bg08_2x2 = 2131231532;
	public static int widget_cover_bg09_2x2 = 2131231533;
	public static int widget_cover_bg10_2x2 = 2131231534;
	public static int widget_cover_bg11_2x2 = 2131231535;
	/**
	 * Icons whose 1x1 and 2x2 suffixes match layout_widget_1x1 and layout_widget_2x2.
	 */
	public static int widget_icon01_1x1 = 2131231536;
	public static int widget_icon02_2x2 = 2131231537;
}
