/*
 * Holds drawable resource identifiers for pen, eraser and mosaic icons as non-final int fields
 * that code reads by name at run time.
 */
package com.fenvaro.note.doodle;

public abstract class R$drawable {
  public static int ic_draw_custom_brush_opt = 2131231107;

  public static int ic_draw_eraser = 2131231109;

  public static int ic_draw_marker_opt = 2131231111;

  public static int ic_draw_mosaic = 2131231112;

  public static int ic_draw_pencil_opt = 2131231114;

  public static int ic_draw_signing_pen_opt = 2131231116;
}
