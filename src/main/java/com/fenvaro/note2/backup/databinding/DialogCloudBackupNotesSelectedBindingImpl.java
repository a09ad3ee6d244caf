/*
 * Concrete binding for the cloud note-selection dialog, with no variables to bind. One pass of
 * mapBindings fills a five-slot array, whose slot 0 is the root CoSkinConstraintLayout and whose
 * slots 1 to 4 are the views in sViewsWithIds. The second constructor then casts those slots into
 * the parent's fields. The dirty-flag methods only track whether a scheduled rebind has run yet.
 */
package com.fenvaro.note2.backup.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note2.backup.R;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public class DialogCloudBackupNotesSelectedBindingImpl extends DialogCloudBackupNotesSelectedBinding  {

    // Maps view ids to their index in the bindings array.
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.coSkinCompatTextView, 1);
        sViewsWithIds.put(R.id.cloud_path_list_view, 2);
        sViewsWithIds.put(R.id.cloud_file_list_view, 3);
        sViewsWithIds.put(R.id.loading_pb, 4);
    }
    public final CoSkinConstraintLayout mboundView0;

    public DialogCloudBackupNotesSelectedBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at index 0 plus the four id-mapped views at indices 1 to 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    public DialogCloudBackupNotesSelectedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent's field order, not the index order. cloudFileListView
        // takes bindings[3] (cloud_file_list_view) and cloudPathListView takes bindings[2], so
        // changing the map means checking each position here.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[3]
            , (RecyclerView) bindings[2]
            , (CoSkinCompatTextView) bindings[1]
            , (CircularProgressIndicator) bindings[4]
            );
        this.mboundView0 = (CoSkinConstraintLayout) bindings[0];
        // Clearing the root tag and then calling setRootTag leaves this binding attached to the
        // root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules executeBindings.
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
        // No variable is stored, and true is returned for every variableId.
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
            // Resetting to 0 is the whole rebind, and afterwards hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set and is narrowed to 1 by the constructor's invalidateAll.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
}
