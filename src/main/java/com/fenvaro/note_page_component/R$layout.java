/*
 * Integer layout ids for two dialogs, held as non-final static fields.
 */
package com.fenvaro.note_page_component;

import androidx.annotation.LayoutRes;

public abstract class R$layout {
  @LayoutRes
  public static int dialog_note_sort = 0x7f0c005f;

  @LayoutRes
  public static int dialog_sort_info = 0x7f0c0062;
}
