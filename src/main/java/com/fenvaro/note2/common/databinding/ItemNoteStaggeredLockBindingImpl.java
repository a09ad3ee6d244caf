/*
 * Binds the locked staggered note item layout to its nine views without any data variables. A
 * static table maps view ids to slots 1 to 8 of the array that mapBindings fills, and slot 0 holds
 * the root card. The constructor casts the slots into the parent's fields, tags the root and
 * schedules one bind pass. That pass only clears the dirty flag.
 */
package com.fenvaro.note2.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.R;

public class ItemNoteStaggeredLockBindingImpl extends ItemNoteStaggeredLockBinding {

    /**
     * The layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot indexes run from 1 to 8, and slot 0 is the root, which gives nine entries in total.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.color_bg_view, 1);
        sViewsWithIds.put(R.id.lock_layout, 2);
        sViewsWithIds.put(R.id.lock_iv, 3);
        sViewsWithIds.put(R.id.title_tv, 4);
        sViewsWithIds.put(R.id.update_time_tv, 5);
        sViewsWithIds.put(R.id.cloud_upload_iv, 6);
        sViewsWithIds.put(R.id.check_box_iv, 7);
        sViewsWithIds.put(R.id.archive_iv, 8);
    }

    public ItemNoteStaggeredLockBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 passed here must stay equal to the highest id slot plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemNoteStaggeredLockBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent constructor's parameter order, for example archiveIv comes
        // from slot 8 and colorBgView from slot 1. Mixing up the slots fails at runtime.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (com.fenvaro.note2.common.weight.ColorBackgroundView) bindings[1]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        // Registers this binding on the root after clearing its tag.
        this.itemNoteLockLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit marks that one bind pass is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a bind pass is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores the variable and reports it as set for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable fields are tracked.
        return false;
    }

    @Override
    public void executeBindings() {
        // Clearing the flag under the lock is the whole bind pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
