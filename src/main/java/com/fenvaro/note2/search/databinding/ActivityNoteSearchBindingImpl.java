/*
 * Concrete binding for the search activity layout: the constructor locates the id-tagged views
 * once and hands them to the abstract parent. The dirty-flag methods only track whether a rebind
 * is pending, and executeBindings clears the flag without updating any view.
 */
package com.fenvaro.note2.search.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.search.R;

public class ActivityNoteSearchBindingImpl extends ActivityNoteSearchBinding {

    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root, so the five ids
     * take slots 1 to 5 and mapBindings is asked for 6.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.activity_search_actionbar, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.search_layout, 3);
        sViewsWithIds.put(R.id.container_layout, 4);
        sViewsWithIds.put(R.id.ad_bottom_layout, 5);
    }
    @NonNull
    public final com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout mboundView0;

    public ActivityNoteSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    public ActivityNoteSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow sViewsWithIds: back_iv was registered as 2, so bindings[2] becomes backIv.
        // Changing one side without the other breaks the casts.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
            , (android.widget.FrameLayout) bindings[5]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[4]
            , (com.fenvaro.search_component.weight.SearchView) bindings[3]
            );
        this.mboundView0 = (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[0];
        // Removes the layout tag that DataBinderMapperImpl matched; setRootTag then stores this
        // binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until executeBindings writes 0.
                // The all-bits-set initializer has already run when the constructor calls this
                // method, so the flag ends as 1.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
