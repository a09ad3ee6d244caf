/*
 * Holds the app name, calendar title and month-name string ids, each set once in the static
 * initializer.
 */
package com.fenvaro.note2;

/**
 * String resource ids, including the twelve month names. fenvaro_note_SEPTEMBER keeps its
 * uppercase name, and any reference must match that name exactly.
 */
public final class R$string {
  public static int app_name;

  public static int calendar_title;

  public static int fenvaro_note_SEPTEMBER;

  public static int fenvaro_note_april;

  public static int fenvaro_note_august;

  public static int fenvaro_note_december;

  public static int fenvaro_note_february;

  public static int fenvaro_note_january;

  public static int fenvaro_note_july;

  public static int fenvaro_note_june;

  public static int fenvaro_note_march;

  public static int fenvaro_note_may;

  public static int fenvaro_note_november;

  public static int fenvaro_note_october;

  static {
    app_name = 2131886119;
    // The months are assigned January to December, but their values are not in that order: january
    // is 2131886361 and february is 2131886349. So a month's id cannot be found by adding an
    // offset to january; each must be read from its own field.
    fenvaro_note_january = 2131886361;
    fenvaro_note_february = 2131886349;
    fenvaro_note_march = 2131886378;
    fenvaro_note_april = 2131886263;
    fenvaro_note_may = 2131886379;
    fenvaro_note_june = 2131886363;
    fenvaro_note_july = 2131886362;
    fenvaro_note_august = 2131886267;
    fenvaro_note_SEPTEMBER = 2131886258;
    fenvaro_note_october = 2131886396;
    fenvaro_note_november = 2131886395;
    fenvaro_note_december = 2131886335;
    calendar_title = 2131886133;
  }
}
