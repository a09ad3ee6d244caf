package com.fenvaro.note_page_component;

/**
 * Binding variable ids of this module's layouts; the bindings and the mapper number them the same.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
