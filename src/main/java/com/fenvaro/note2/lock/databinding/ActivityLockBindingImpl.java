/*
 * Builds the lock screen binding from an inflated root: a static id table tells the base class
 * which views to collect into an array, and the constructor casts array slots into the typed
 * fields. The layout binds no data, so the dirty flag only tracks whether the initial pass has
 * run.
 */
package com.fenvaro.note2.lock.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.lock.R;

public class ActivityLockBindingImpl extends ActivityLockBinding  {

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, so the toolbar
     * takes 1 and the ad frame 3.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.container_layout, 2);
        sViewsWithIds.put(R.id.ad_bottom_layout, 3);
    }
    // views
    @NonNull
    public final com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout mboundView0;
    // dirty flag
    public  long mDirtyFlags = -1L;
    public ActivityLockBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 4 is the highest slot, 3, plus one for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    public ActivityLockBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[2]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar) bindings[1]
            );
        this.mboundView0 = (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value counts as pending, so bit 0x1 alone forces the next
                // executeBindings pass, which resets the flag to 0.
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
}
