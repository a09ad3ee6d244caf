/*
 * Binds the checklist fragment layout to its views and view model. A static id table tells
 * mapBindings which view goes in which array slot, and the constructor casts those slots into the
 * root LinearLayoutCompat and the note list RecyclerView. setVariable accepts only the view-model
 * id and just stores the value, so executeBindings has no view updates to make. executeBindings
 * only clears the dirty flags that invalidateAll raised.
 */
package com.fenvaro.note_page_component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note_page_component.BR;
import com.fenvaro.note_page_component.R;
import com.fenvaro.note_page_component.ui.fragment.checklist.ChecklistViewModel;

public class FragmentChecklistBindingImpl extends FragmentChecklistBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The note list goes to slot 1 because slot 0 is the root, which is why the constructor
        // asks mapBindings for an array of 2.
        sViewsWithIds.put(R.id.note_list_view, 1);
    }
    // views
    @NonNull
    public final LinearLayoutCompat mboundView0;

    public FragmentChecklistBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    public FragmentChecklistBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            );
        this.mboundView0 = (LinearLayoutCompat) bindings[0];
        // Clears the root's mapping tag, then setRootTag stores this binding on the root so it can
        // be looked up from the view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The lock guards mDirtyFlags, which hasPendingBindings and executeBindings also
                // use under it; any nonzero value counts as pending work.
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
        // Any other id returns false, leaving the binding unchanged. A value of the wrong type
        // throws ClassCastException at the cast, while null is stored as is.
        if (BR.viewModel == variableId) {
            setViewModel((ChecklistViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable ChecklistViewModel ViewModel) {
        // Only stores the model; it raises no dirty flag and requests no rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // With no bound expressions, a rebind just resets the flags, so hasPendingBindings
            // turns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
