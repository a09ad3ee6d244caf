/*
 * Holds one integer string resource id as a non-final static field.
 */
package com.fenvaro.note_page_component;

import androidx.annotation.StringRes;

public abstract class R$string {
  @StringRes
  public static int please_add_notes_first = 0x7f1202a9;
}
