/*
 * Concrete main-screen binding. mapBindings fills a 13-slot array with the drawer layout as the
 * root at slot 0 and twelve tagged views at slots 1 to 12, and the constructor casts each slot
 * into the parent's fields. It keeps no separate root field and clears the tag on drawerLayout
 * itself. A dirty-flags long guarded by the instance lock records pending rebinds, and
 * executeBindings clears it without changing any view. setVariable accepts any input.
 */
package com.fenvaro.note2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.fenvaro.note2.R;
import com.fenvaro.note2.common.weight.AddNoteTipView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialNavigationView;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;
import com.google.android.material.card.MaterialCardView;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    /**
     * Maps view id to slot index, with slots 1 to 12 and slot 0 reserved for the root.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.calendar_iv, 2);
        sViewsWithIds.put(R.id.more_iv, 3);
        sViewsWithIds.put(R.id.more_point_layout, 4);
        sViewsWithIds.put(R.id.fragment_container_view, 5);
        sViewsWithIds.put(R.id.floating_bt, 6);
        sViewsWithIds.put(R.id.add_note_tip_layout, 7);
        sViewsWithIds.put(R.id.add_note_tip_view, 8);
        sViewsWithIds.put(R.id.floating_layout, 9);
        sViewsWithIds.put(R.id.ad_bottom_empty_layout, 10);
        sViewsWithIds.put(R.id.ad_bottom_layout, 11);
        sViewsWithIds.put(R.id.navigation_view, 12);
    }

    /**
     * Starts with all bits set so the binding reads as pending until invalidateAll sets 0x1.
     */
    public long mDirtyFlags = -1L;

    public ActivityMainBindingImpl(DataBindingComponent bindingComponent,
                                   View root) {
        // 13 is the twelve ids plus the root at slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null,
            sViewsWithIds));
    }

    public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root,
                                    Object[] bindings) {
        // Slots 10, 11, 7 and 4 feed adBottomEmptyLayout, adBottomLayout, addNoteTipLayout and
        // morePointLayout. All four are FrameLayouts, so only the index keeps them apart.
        // drawerLayout takes slot 0, the root.
        super(bindingComponent, root, 0, (FrameLayout) bindings[10], (FrameLayout) bindings[11],
            (FrameLayout) bindings[7], (AddNoteTipView) bindings[8],
            (CoSkinCompatImageView) bindings[2], (DrawerLayout) bindings[0],
            (AppCompatImageView) bindings[6], (MaterialCardView) bindings[9],
            (FragmentContainerView) bindings[5], (CoSkinCompatImageView) bindings[3],
            (FrameLayout) bindings[4], (CoSkinMaterialNavigationView) bindings[12],
            (CoSkinMaterialToolbar) bindings[1]);
        // The root is drawerLayout, so its tag is cleared here before setRootTag tags root with
        // this binding.
        this.drawerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites earlier bits; any nonzero value reads as pending.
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
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id without storing the value.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local observable fields exist, so every id reports no change.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only resets the flags; no view is updated.
            mDirtyFlags = 0;
        }
    }
}
