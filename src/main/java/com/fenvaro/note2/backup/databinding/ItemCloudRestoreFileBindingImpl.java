/*
 * Concrete binding for the cloud restore file item, with no variables. The root card doubles as
 * fileLayout, so there is no separate root field. mapBindings fills three slots: the card at index
 * 0, file_cover_iv at index 1 and file_name_tv at index 2. The constructor hands these to the
 * parent in field order, and the dirty flag tracks pending rebinds only.
 */
package com.fenvaro.note2.backup.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.backup.R;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView;

public class ItemCloudRestoreFileBindingImpl extends ItemCloudRestoreFileBinding  {

    // Maps view ids to their index in the bindings array.
    public static final SparseIntArray sViewsWithIds;
    static {
        // The root needs no id entry, because it is always slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.file_cover_iv, 1);
        sViewsWithIds.put(R.id.file_name_tv, 2);
    }

    public ItemCloudRestoreFileBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root card plus the two id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    public ItemCloudRestoreFileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order here is 1, 0, 2, so fileCoverIv takes the image at index 1 and fileLayout
        // takes the root at index 0. Reordering the parent's parameters would misassign the views
        // or fail a cast.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[1]
            , (CoSkinMaterialCardView) bindings[0]
            , (CoSkinCompatTextView) bindings[2]
            );
        // Uses fileLayout because it is the root view, then attaches this binding to the root.
        this.fileLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A value of 1 keeps hasPendingBindings true until executeBindings runs.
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
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for every variableId without storing anything.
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
            // Only the flag is reset, because no view is updated.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set, then is narrowed to 1 by the constructor's invalidateAll.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
}
