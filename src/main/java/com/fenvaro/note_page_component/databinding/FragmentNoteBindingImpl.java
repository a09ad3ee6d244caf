/*
 * Binds the note fragment layout. Its static id table places the hint edit card, the hint layout
 * and the note list in slots 1 to 3 of the array that mapBindings fills, and slot 0 holds the root
 * ConstraintLayout. The constructor casts the slots and schedules a first rebind. setVariable
 * stores a NoteViewModel under the view-model id only, so executeBindings has nothing to write to
 * views and just clears the dirty flags.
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
import com.fenvaro.note_page_component.ui.fragment.note.NoteViewModel;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView;

public class FragmentNoteBindingImpl extends FragmentNoteBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hint_edit_layout, 1);
        sViewsWithIds.put(R.id.hint_layout, 2);
        // The highest slot is 3, so the constructor asks mapBindings for an array of 4.
        sViewsWithIds.put(R.id.note_list_view, 3);
    }
    // views
    @NonNull
    public final ConstraintLayout mboundView0;

    public FragmentNoteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    public FragmentNoteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of these casts must follow the slot numbers in sViewsWithIds; a mismatch would
        // throw ClassCastException here.
        super(bindingComponent, root, 0
            , (CoSkinMaterialCardView) bindings[1]
            , (HintLayout) bindings[2]
            , (RecyclerView) bindings[3]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's mapping tag before setRootTag attaches this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value is enough for hasPendingBindings to report work, and
                // requestRebind queues the pass that clears it.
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
        // Other ids return false. A value that is not a NoteViewModel throws at the cast, and null
        // is stored.
        if (BR.viewModel == variableId) {
            setViewModel((NoteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable NoteViewModel ViewModel) {
        // Raises no dirty flag and requests no rebind, because no bound expression reads the
        // model.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Done under the same lock that invalidateAll uses, so a concurrent invalidation is
            // not half-applied.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
