/*
 * Assigns integer ids to the data-binding variables: viewModel is 1 and _all is 0.
 */
package com.fenvaro.note2.detail;

public abstract class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
