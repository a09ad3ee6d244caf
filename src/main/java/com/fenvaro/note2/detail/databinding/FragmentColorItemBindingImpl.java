/*
 * Fills the color-item binding from a layout whose only mapped view is its root RecyclerView, and
 * routes the viewModel variable. Because sViewsWithIds is null, mapBindings fills a one-slot array
 * holding the root, which becomes colorListView. setVariable is the generic entry point: it
 * accepts only BR.viewModel, forwards it to setViewModel, and returns false for any other id.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.detail.BR;

public class FragmentColorItemBindingImpl extends FragmentColorItemBinding  {

    /**
     * Null because no child view has an id that needs a slot.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;

    public FragmentColorItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }
    public FragmentColorItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[0]
            );
        this.colorListView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is set here; any nonzero value makes hasPendingBindings true until
                // executeBindings resets it.
                mDirtyFlags = 0x2L;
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
        // For example, setVariable(BR.viewModel, vm) stores vm and returns true, while any other
        // id leaves mViewModel untouched and returns false.
        if (BR.viewModel == variableId) {
            setViewModel((com.fenvaro.note2.detail.ui.fragment.color.ColorItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.fenvaro.note2.detail.ui.fragment.color.ColorItemViewModel ViewModel) {
        // Only the field is assigned; no dirty bit is set and no rebind is requested.
        this.mViewModel = ViewModel;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The view model is not read here, so a pass only clears the flags.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
