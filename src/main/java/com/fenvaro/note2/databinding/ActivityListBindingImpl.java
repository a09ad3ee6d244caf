/*
 * Concrete list binding. mapBindings fills a five-slot array with the root at 0 and four tagged
 * views at 1 to 4, and the constructor casts each slot into the parent's fields before tagging the
 * root and scheduling a rebind. A dirty-flags long guarded by the instance lock tracks pending
 * work, and executeBindings clears it without touching any view. setVariable accepts only id 1,
 * which it stores as the ListViewModel.
 */
package com.fenvaro.note2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note2.R;
import com.fenvaro.note2.ui.activity.manager.list.ListViewModel;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;

public class ActivityListBindingImpl extends ActivityListBinding {

    /**
     * Maps view id to slot index, with slots 1 to 4 and slot 0 reserved for the root.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.more_iv, 2);
        sViewsWithIds.put(R.id.note_list_view, 3);
        sViewsWithIds.put(R.id.ad_bottom_layout, 4);
    }

    /**
     * Starts with all bits set so the binding reads as pending until invalidateAll sets 0x2.
     */
    public long mDirtyFlags = -1L;

    public final CoSkinCompatLinearLayout mboundView0;

    public ActivityListBindingImpl(DataBindingComponent bindingComponent,
                                   View root) {
        // 5 is the four mapped ids plus the root at slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null,
            sViewsWithIds));
    }

    public ActivityListBindingImpl(DataBindingComponent bindingComponent, View root,
                                    Object[] bindings) {
        // Each index matches sViewsWithIds. For example, R.id.ad_bottom_layout maps to 4, so
        // bindings[4] becomes adBottomLayout.
        super(bindingComponent, root, 0, (FrameLayout) bindings[4],
            (CoSkinCompatImageView) bindings[2], (RecyclerView) bindings[3],
            (CoSkinMaterialToolbar) bindings[1]);
        // The root in slot 0 is cast to CoSkinCompatLinearLayout; a root of any other type fails
        // this cast.
        this.mboundView0 = (CoSkinCompatLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Only id 1 is recognized; any other id returns false and changes nothing.
        if (1 == variableId) {
            setViewModel((ListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(ListViewModel viewModel) {
        // Stores the model only. No dirty bit is set and no rebind is requested.
        this.mViewModel = viewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, every id falls to the default.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clears pending state without writing to any view.
            mDirtyFlags = 0;
        }
    }
}
