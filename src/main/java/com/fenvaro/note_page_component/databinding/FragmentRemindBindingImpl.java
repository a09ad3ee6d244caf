/*
 * Binds the reminder fragment layout. A static id table sends the hint layout to slot 1 and the
 * note list to slot 2 of the array that mapBindings fills; slot 0 is the root ConstraintLayout.
 * The constructor casts each slot and calls invalidateAll. setVariable keeps a RemindViewModel
 * only under the view-model id, and executeBindings merely clears the dirty flags because no view
 * depends on it.
 */
package com.fenvaro.note_page_component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note.weight.hint.HintLayout;
import com.fenvaro.note_page_component.BR;
import com.fenvaro.note_page_component.R;
import com.fenvaro.note_page_component.ui.fragment.remind.RemindViewModel;

public class FragmentRemindBindingImpl extends FragmentRemindBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hint_layout, 1);
        // The highest slot is 2, which is why mapBindings is asked for an array of 3.
        sViewsWithIds.put(R.id.note_list_view, 2);
    }
    // views
    @NonNull
    public final ConstraintLayout mboundView0;

    public FragmentRemindBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    public FragmentRemindBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (HintLayout) bindings[1]
            , (RecyclerView) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's mapping tag, then setRootTag stores this binding on the root for later
        // lookup.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so mDirtyFlags starts as 0x2 and a first rebind is
        // queued.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The lock matches the one used by invalidateAll and executeBindings, so the flag word
            // is read whole.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any other id. A wrong-typed value throws ClassCastException, and null
        // is stored unchanged.
        if (BR.viewModel == variableId) {
            setViewModel((RemindViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable RemindViewModel ViewModel) {
        // Stores the model without marking anything dirty, since no view reads from it.
        this.mViewModel = ViewModel;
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
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
