/*
 * Concrete calendar binding. A static table maps each tagged view id to a slot index, and
 * ViewDataBinding.mapBindings fills a 12-slot array from the root. The constructor casts each slot
 * into the parent's fields, tags the root and schedules a first rebind. Pending work is one
 * dirty-flags long guarded by the instance lock: invalidateAll sets it and requests a rebind,
 * hasPendingBindings reports it, and executeBindings clears it without updating any view. Only
 * variable id 1 is accepted, and it is stored as the view model.
 */
package com.fenvaro.note2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.note2.R;
import com.fenvaro.note2.detail.weight.shape.layout.ShapeLinearLayout;
import com.fenvaro.note2.ui.activity.calendar.CalendarViewModel;
import com.fenvaro.note2.weight.calendar.CalendarFrameLayout;
import com.fenvaro.tools.calendar.CalendarLayout;
import com.fenvaro.tools.calendar.CalendarView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout;
import com.google.android.material.card.MaterialCardView;

public class ActivityCalendarBindingImpl extends ActivityCalendarBinding {

    /**
     * Maps view id to slot index. Slot 0 is left for the root, so the tagged views occupy slots 1
     * to 11.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar_layout, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.title_tv, 3);
        sViewsWithIds.put(R.id.calendar_layout, 4);
        sViewsWithIds.put(R.id.calendar_view, 5);
        sViewsWithIds.put(R.id.calendar_content_layout, 6);
        sViewsWithIds.put(R.id.note_vp, 7);
        sViewsWithIds.put(R.id.calendar_shadow_view, 8);
        sViewsWithIds.put(R.id.floating_bt, 9);
        sViewsWithIds.put(R.id.floating_layout, 10);
        sViewsWithIds.put(R.id.ad_bottom_layout, 11);
    }

    /**
     * Starts with every bit set, so a binding reads as pending even before invalidateAll runs. The
     * constructor then narrows the flags to 0x2.
     */
    public long mDirtyFlags = -1L;

    /**
     * The root layout taken from slot 0, kept so its tag can be cleared.
     */
    public final CoSkinConstraintLayout mboundView0;

    public ActivityCalendarBindingImpl(DataBindingComponent bindingComponent,
                                       View root) {
        // 12 is the eleven mapped ids plus the root at slot 0. The count must exceed the highest
        // index in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null,
            sViewsWithIds));
    }

    public ActivityCalendarBindingImpl(DataBindingComponent bindingComponent, View root,
                                        Object[] bindings) {
        // Each index must equal the value stored for that view's id above. For example,
        // R.id.ad_bottom_layout maps to 11, so bindings[11] becomes adBottomLayout; a mismatched
        // type fails the cast.
        super(bindingComponent, root, 0, (FrameLayout) bindings[11],
            (CoSkinCompatImageView) bindings[2], (CalendarFrameLayout) bindings[6],
            (CalendarLayout) bindings[4], (ShapeLinearLayout) bindings[8],
            (CalendarView) bindings[5], (AppCompatImageView) bindings[9],
            (MaterialCardView) bindings[10], (ViewPager2) bindings[7],
            (CoSkinCompatTextView) bindings[3], (CoSkinCompatLinearLayout) bindings[1]);
        this.mboundView0 = (CoSkinConstraintLayout) bindings[0];
        // Clears the tag on the slot-0 view before setRootTag tags root with this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules its first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any earlier bits instead of OR-ing into them.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit counts as pending. With no observed fields, these flags are the only
            // thing that can make it pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 1 is the only variable this binding knows. Any other id, such as setVariable(2, x),
        // returns false and leaves state unchanged.
        if (1 == variableId) {
            setViewModel((CalendarViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(CalendarViewModel viewModel) {
        // Only stores the reference. It sets no dirty bit and requests no rebind, so no view is
        // refreshed by this call.
        this.mViewModel = viewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so every id falls to the default and reports no change.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Resets all flags without touching any view, so hasPendingBindings returns false
            // after a rebind.
            mDirtyFlags = 0;
        }
    }
}
