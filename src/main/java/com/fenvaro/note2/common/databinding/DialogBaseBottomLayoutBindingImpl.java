/*
 * Binds dialog_base_bottom_layout to the parent class without any bound variables or expressions.
 * The constructor maps the inflated tree into an array of two slots. It keeps the root
 * ConstraintLayout, hands the FrameLayout to the parent and then marks itself dirty. A single
 * dirty flag, guarded by the instance lock, is raised by invalidateAll, read by hasPendingBindings
 * and cleared by executeBindings. Clearing is all executeBindings does, because nothing is bound
 * to update.
 */
package com.fenvaro.note2.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.R;

public class DialogBaseBottomLayoutBindingImpl extends DialogBaseBottomLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots are indexes into the array that mapBindings fills: slot 0 holds the root, and the
        // view with this id lands in slot 1, which the constructor casts to FrameLayout.
        sViewsWithIds.put(R.id.container_layout, 1);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DialogBaseBottomLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 sizes the array for the root plus the one id in the table above, so it has
        // to grow whenever an id is added there.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DialogBaseBottomLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on root, so that a later
        // lookup from the root view finds this object.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so the all-ones start value is replaced by 1 here and
        // a rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locks because a rebind request can come from a thread other than the one running
        // executeBindings.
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
     * Starts with all 64 bits set. invalidateAll lowers it to 1 and executeBindings sets it to 0,
     * and any nonzero value makes hasPendingBindings return true.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
