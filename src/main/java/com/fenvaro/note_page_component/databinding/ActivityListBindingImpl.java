/*
 * Connects the list screen's layout to ActivityListBinding. The first constructor maps the
 * inflated tree into a five-slot array using sViewsWithIds; the second passes slots 1 to 4 to the
 * base class, keeps slot 0 as the root layout and registers the binding on the root. mDirtyFlags
 * records a pending rebind: invalidateAll sets it and requests one, executeBindings clears it
 * without writing any view.
 */
package com.fenvaro.note_page_component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.fenvaro.note_page_component.BR;
import com.fenvaro.note_page_component.R;
import com.fenvaro.note_page_component.ui.activity.list.ListViewModel;

public class ActivityListBindingImpl extends ActivityListBinding {

    /**
     * Each id's value is its slot in the bindings array; slot 0 is left for the root layout, which
     * has no entry.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.more_iv, 2);
        sViewsWithIds.put(R.id.note_list_view, 3);
        sViewsWithIds.put(R.id.ad_bottom_layout, 4);
    }
    // views
    public final com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout mboundView0;

    public ActivityListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at 0 plus the four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    public ActivityListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[4]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
                , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar) bindings[1]
        );
            this.mboundView0 = ((com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout) bindings[0]);
            this.mboundView0.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value counts as pending; 0x2 is the only flag this class sets.
            mDirtyFlags = 0x2L;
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
        // Any other id returns false; an object that is not a ListViewModel throws
        // ClassCastException at the cast.
        if (BR.viewModel == variableId) {
            setViewModel((ListViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(ListViewModel ViewModel) {
        // Only stores the model; no flag is set and no rebind is requested.
        this.mViewModel = ViewModel;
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
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
