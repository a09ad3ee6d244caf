/*
 * Data-binding variable ids, which DataBinderMapperImpl maps back to the names _all and viewModel.
 */
package com.fenvaro.note2.common;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
