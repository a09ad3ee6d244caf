/*
 * Holds the binding-variable id that DataBinderMapperImpl turns back into the name viewModel.
 */
package com.fenvaro.note2.widget.provider;

public abstract class BR {
  public static final int viewModel = 1;
}
