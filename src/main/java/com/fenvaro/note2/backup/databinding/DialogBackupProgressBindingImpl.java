/*
 * Concrete binding for the backup progress dialog, with no layout variables or observable fields.
 * The two-argument constructor walks the inflated view tree once into a five-slot array, and the
 * second constructor casts each slot into the typed fields of DialogBackupProgressBinding. The
 * dirty-flag methods let the binding runtime schedule a rebind and then finish it, which here only
 * clears the flag.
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
import com.google.android.material.progressindicator.LinearProgressIndicator;

public class DialogBackupProgressBindingImpl extends DialogBackupProgressBinding  {

    // Maps view ids to their index in the bindings array.
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_tv, 1);
        sViewsWithIds.put(R.id.progress_pb, 2);
        sViewsWithIds.put(R.id.progress_tv, 3);
        sViewsWithIds.put(R.id.backup_tip_list_view, 4);
    }
    public final CoSkinConstraintLayout mboundView0;

    public DialogBackupProgressBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Size 5 is the root at index 0 plus the four id-mapped views, so adding a view means
        // changing this count, sViewsWithIds and the casts together.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    public DialogBackupProgressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed. Each cast throws ClassCastException if the
        // layout's view type ever differs, for example if progress_pb stops being a
        // LinearProgressIndicator.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[4]
            , (LinearProgressIndicator) bindings[2]
            , (CoSkinCompatTextView) bindings[3]
            , (CoSkinCompatTextView) bindings[1]
            );
        this.mboundView0 = (CoSkinConstraintLayout) bindings[0];
        // The root's tag is cleared once it has been found, and setRootTag then attaches this
        // binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A value of 1 keeps hasPendingBindings true until requestRebind's scheduled
                // executeBindings resets it to 0.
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
     * All bits start set, so the binding already counts as pending before the constructor's
     * invalidateAll narrows the flag to 1.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
}
