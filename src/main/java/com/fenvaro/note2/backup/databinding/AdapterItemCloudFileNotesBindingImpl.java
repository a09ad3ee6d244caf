/*
 * Concrete binding for the cloud note item layout that only looks up views. mapBindings walks the
 * inflated tree and fills an array whose slots come from sViewsWithIds. The constructor passes
 * those slots to the superclass in its parameter order. The layout carries no variables or
 * observed fields, so the dirty-flag methods track a single pending bit, which executeBindings
 * clears without touching any view.
 */
package com.fenvaro.note2.backup.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import com.fenvaro.note2.backup.R;
import com.fenvaro.notes.background.weight.NotesBackgroundView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

public class AdapterItemCloudFileNotesBindingImpl extends AdapterItemCloudFileNotesBinding {

    @Nullable
    public static final IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is left for the root card,
        // and the highest slot, 8, is why the array size passed below is 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.notes_background_view, 1);
        sViewsWithIds.put(R.id.title_tv, 2);
        sViewsWithIds.put(R.id.content_tv, 3);
        sViewsWithIds.put(R.id.update_time_layout, 4);
        sViewsWithIds.put(R.id.time_iv, 5);
        sViewsWithIds.put(R.id.update_time_tv, 6);
        sViewsWithIds.put(R.id.select_cb, 7);
        sViewsWithIds.put(R.id.preview_layout, 8);
    }

    /**
     * Starts with all bits set; the constructor's invalidateAll then narrows it to the single bit
     * 1, and executeBindings resets it to 0.
     */
    public long mDirtyFlags = -1;

    public AdapterItemCloudFileNotesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    //region constructor
    public AdapterItemCloudFileNotesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order: contentTv is second but
        // reads slot 3, and previewLayout is fourth but reads slot 8. A wrong index here fails
        // with ClassCastException or wires the wrong view.
        super(bindingComponent, root, 0
                , (MaterialCardView) bindings[0]
                , (AppCompatTextView) bindings[3]
                , (NotesBackgroundView) bindings[1]
                , (MaterialCardView) bindings[8]
                , (MaterialCheckBox) bindings[7]
                , (AppCompatImageView) bindings[5]
                , (AppCompatTextView) bindings[2]
                , (MaterialCardView) bindings[4]
                , (AppCompatTextView) bindings[6]
        );
        // Clears the tag the root carried for layout mapping; setRootTag then records this binding
        // on the root view.
        this.cloudNoteLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }
    //endregion constructor

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Taken under the lock so it cannot interleave with executeBindings clearing the same
            // field.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports true for every id while storing nothing, since executeBindings reads no
        // variables.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clearing the flag is all the binding pass does, so hasPendingBindings reads false
            // afterward.
            mDirtyFlags = 0;
        }
    }

}
