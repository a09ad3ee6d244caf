/*
 * Concrete binding for the background-selector popup layout. The first constructor has mapBindings
 * walk the inflated tree once and fill a five-slot array, with slot 0 the root container and slots
 * 1 to 4 the views whose ids are registered in sViewsWithIds. The second constructor then hands
 * those slots to the superclass fields. The layout declares no variables or observables, so a
 * rebind only clears the dirty flag.
 */
package com.fenvaro.note2.detail.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.note2.detail.R;
import com.fenvaro.tools.tabs.TabLayout;

public class PopupNoteBackgroundSelectorBindingImpl extends PopupNoteBackgroundSelectorBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts; each id maps to its slot in the bindings array, and the casts in
        // the second constructor depend on these slot numbers.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.color_tab_layout, 1);
        sViewsWithIds.put(R.id.close_iv, 2);
        sViewsWithIds.put(R.id.color_viewpager, 3);
        sViewsWithIds.put(R.id.navigation_layout, 4);
    }

    public PopupNoteBackgroundSelectorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the slot count: the root plus the four mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public PopupNoteBackgroundSelectorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local observable fields, matching onFieldChange, which always returns false.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[2]
            , (TabLayout) bindings[1]
            , (ViewPager2) bindings[3]
            , (LinearLayoutCompat) bindings[0]
            , (FrameLayout) bindings[4]
            );
        // Clearing the container's tag and tagging the root link this binding to the view so it
        // can be found again; invalidateAll then schedules the first rebind.
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The lock pairs with hasPendingBindings and executeBindings, which read and clear
                // the same flag; any non-zero value means a rebind is pending.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id without storing anything, since the layout has no variables.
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
            // There is nothing to apply, so clearing the flag is the whole rebind; afterwards
            // hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
