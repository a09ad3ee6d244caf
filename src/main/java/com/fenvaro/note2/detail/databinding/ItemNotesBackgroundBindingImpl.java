/*
 * Concrete binding for the notes-background item layout, with no variables or observable fields.
 * mapBindings fills a six-slot array: the root goes in slot 0 and five id'd views go in slots 1 to
 * 5. The parent stores these slots, including the root as itemLayout, so this class keeps no
 * separate root field. The constructor then registers the binding on the root and schedules a
 * first pass, and every pass just clears the dirty flags.
 */
package com.fenvaro.note2.detail.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.detail.R;

public class ItemNotesBackgroundBindingImpl extends ItemNotesBackgroundBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only these five ids get slots; slot 0 is taken by the root, which the parent exposes as
        // itemLayout.
        sViewsWithIds.put(R.id.preview_background_view, 1);
        sViewsWithIds.put(R.id.border_iv, 2);
        sViewsWithIds.put(R.id.vip_iv, 3);
        sViewsWithIds.put(R.id.download_iv, 4);
        sViewsWithIds.put(R.id.download_pb, 5);
    }

    public ItemNotesBackgroundBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the five mapped ids plus the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public ItemNotesBackgroundBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // itemLayout reads slot 0, the root, while the other five arguments read slots 1 to 5 in
        // the parent's parameter order.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.fenvaro.notes.background.weight.NotesPreviewBackgroundView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            );
        // The root's tag is cleared through itemLayout because that field is the root view itself.
        this.itemLayout.setTag(null);
        setRootTag(root);
        // Forces one initial pass, even though that pass has no views to update.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single dirty bit covers the whole item, replacing the all-ones value set by
                // the field initializer.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending until executeBindings resets the flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id is reported as set, although the layout has no variables to receive the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so this never triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Resetting the flags is the entire pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
