/*
 * Holds the variable id that the binding classes' setVariable methods compare against.
 */
package com.fenvaro.note2.search;

public abstract class BR {
    public BR() {
    }

    public static final int viewModel = 1;
}
