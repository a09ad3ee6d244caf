/*
 * Concrete binding for the locked cloud note item that only collects views. mapBindings fills a
 * ten-slot array from the view tree using the ids in sViewsWithIds. The constructor hands those
 * slots to the superclass and marks the instance dirty once. With no variables or observed fields,
 * executeBindings merely clears that mark.
 */
package com.fenvaro.note2.backup.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import com.fenvaro.note2.backup.R;
import com.fenvaro.notes.background.weight.NotesBackgroundView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

public class AdapterItemCloudFileNotesLockedBindingImpl extends AdapterItemCloudFileNotesLockedBinding {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    public static final IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 9 hold the lock views, title, time views, checkbox and preview; slot 0 holds
        // the root card, so the array needs 10 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.notes_background_view, 1);
        sViewsWithIds.put(R.id.lock_layout, 2);
        sViewsWithIds.put(R.id.lock_iv, 3);
        sViewsWithIds.put(R.id.title_tv, 4);
        sViewsWithIds.put(R.id.update_time_layout, 5);
        sViewsWithIds.put(R.id.time_iv, 6);
        sViewsWithIds.put(R.id.update_time_tv, 7);
        sViewsWithIds.put(R.id.select_cb, 8);
        sViewsWithIds.put(R.id.preview_layout, 9);
    }

    /**
     * The value -1 marks every bit dirty until invalidateAll sets it to 1 in the constructor.
     */
    public long mDirtyFlags = -1;

    public AdapterItemCloudFileNotesLockedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    //region constructor
    public AdapterItemCloudFileNotesLockedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass signature: lockIv takes slot 3 before lockLayout
        // takes slot 2. Changing either list alone misassigns views or throws ClassCastException.
        super(bindingComponent, root, 0
                , (MaterialCardView) bindings[0]
                , (AppCompatImageView) bindings[3]
                , (LinearLayoutCompat) bindings[2]
                , (NotesBackgroundView) bindings[1]
                , (MaterialCardView) bindings[9]
                , (MaterialCheckBox) bindings[8]
                , (AppCompatImageView) bindings[6]
                , (AppCompatTextView) bindings[4]
                , (MaterialCardView) bindings[5]
                , (AppCompatTextView) bindings[7]
        );
        // Drops the root's mapping tag; setRootTag then stores this binding on the root.
        this.cloudNoteLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }
    //endregion constructor

    @Override
    public void invalidateAll() {
        // Synchronized writes and reads keep the flag consistent between invalidateAll,
        // hasPendingBindings and executeBindings.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Always false: with zero local fields there is nothing whose change should schedule a
        // rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound to the views; resetting the flag only ends the pending state.
            mDirtyFlags = 0;
        }
    }

}
