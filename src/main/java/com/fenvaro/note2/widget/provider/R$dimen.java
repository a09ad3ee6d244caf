/*
 * Two widget size resource ids, held as static non-final ints.
 */
package com.fenvaro.note2.widget.provider;

public abstract class R$dimen {
	public static int widget_minheight_1x = 2131166014;
	public static int widget_minwidth_1x = 2131166016;
}
