/*
 * Concrete binding for the cloud directory path item, with no variables. Here the root view is
 * itself the directoryLayout card, so there is no separate root field. mapBindings yields two
 * slots, the card at index 0 and path_tv at index 1, and the dirty flag only records whether a
 * scheduled rebind has run.
 */
package com.fenvaro.note2.backup.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.backup.R;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView;

public class ItemCloudDirectionPathBindingImpl extends ItemCloudDirectionPathBinding  {

    // Maps view ids to their index in the bindings array.
    public static final SparseIntArray sViewsWithIds;
    static {
        // Only path_tv needs an id entry, because the root is reached as index 0 without one.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.path_tv, 1);
    }

    public ItemCloudDirectionPathBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root card plus path_tv.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    public ItemCloudDirectionPathBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the root, so directoryLayout and the root view are the same object.
        super(bindingComponent, root, 0
            , (CoSkinMaterialCardView) bindings[0]
            , (CoSkinCompatTextView) bindings[1]
            );
        // Clearing the tag goes through the field because the root has no separate reference, and
        // setRootTag then attaches this binding to it.
        this.directoryLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts any variableId and stores nothing.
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
            // Clearing the flag is the entire rebind, since no view values are set.
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits set until the constructor's invalidateAll sets it to 1.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
}
