/*
 * Binding variable ids that the mapper's convertBrIdToString turns back into names.
 */
package com.fenvaro.note2.backup;

public abstract class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
