/*
 * Fills the color item binding from a view tree whose root is a constraint layout with four
 * children that have ids. mapBindings walks root into a five-slot array and places abb_view,
 * adapter_color_item_page_layout_root, download_iv and downloading_progress at slots 1 to 4, as
 * sViewsWithIds says. The constructor casts each slot to its field, and slot 0, the root, becomes
 * itemLayout. No variables are bound, so the dirty flag only records that a pass is owed.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.detail.R;

public class ItemColorBindingImpl extends ItemColorBinding  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Each number is the index the constructor reads. Changing one without the matching cast
        // assigns the wrong view; for example, swapping download_iv and downloading_progress would
        // make the ProgressBar cast throw ClassCastException.
        sViewsWithIds.put(R.id.abb_view, 1);
        sViewsWithIds.put(R.id.adapter_color_item_page_layout_root, 2);
        sViewsWithIds.put(R.id.download_iv, 3);
        sViewsWithIds.put(R.id.downloading_progress, 4);
    }

    public ItemColorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0 plus four children.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    public ItemColorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.fenvaro.note2.common.color.weight.ColorAbbImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the root's plain tag before setRootTag stores this binding on root.
        this.itemLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single bit in use; it stays set until executeBindings runs.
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
            // Nothing reads data here, so a pass only resets the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
