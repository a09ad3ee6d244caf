/*
 * Concrete permission-denied dialog binding: finds the root layout, title and content views in the
 * inflated tree and hands the two text views to the abstract binding. It binds no variables or
 * expressions, so its dirty flags only record that a pass is pending, and executeBindings clears
 * them.
 */
package com.fenvaro.note2.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.common.R;

public class DialogPermissionDeniedBindingImpl extends DialogPermissionDeniedBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Title goes to slot 1 and content to slot 2, with slot 0 kept for the root, which gives
        // three slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_tv, 1);
        sViewsWithIds.put(R.id.content_tv, 2);
    }
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    public DialogPermissionDeniedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DialogPermissionDeniedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order, content first, so bindings[2] becomes contentTv
        // and bindings[1] becomes titleTv.
        super(bindingComponent, root, 0
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[2]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports true for any id without storing anything, since this binding has no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits stay set until invalidateAll in the constructor replaces them with a single bit.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
