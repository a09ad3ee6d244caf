/*
 * Binds dialog_note_text to the parent class without any bound variables. The constructor fills a
 * two-slot array from the tree, stores the root ConstraintLayout, hands the SkinCompatTextView to
 * the parent and marks itself dirty. A dirty flag under the instance lock is set by invalidateAll,
 * tested by hasPendingBindings and reset by executeBindings. Resetting the flag is all
 * executeBindings does, since there is nothing to update.
 */
package com.fenvaro.note2.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.R;

public class DialogNoteTextBindingImpl extends DialogNoteTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // content_tv maps to slot 1, and slot 0 is always the root.
        sViewsWithIds.put(R.id.content_tv, 1);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DialogNoteTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 is the root plus the one id above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DialogNoteTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is cast to SkinCompatTextView, so the view with that id in the layout must be of
        // that type.
        super(bindingComponent, root, 0
            , (com.fenvaro.tools.skin.compat.core.SkinCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag is cleared first, and then setRootTag records this binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // After this call the flag holds 1 instead of its all-ones start value, and a rebind is
        // requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock serializes flag updates between threads.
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
     * Every bit is set at start. Nonzero means pending, and executeBindings returns it to 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
