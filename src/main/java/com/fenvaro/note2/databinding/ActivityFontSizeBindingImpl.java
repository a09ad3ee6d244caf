/*
 * Concrete font size binding. mapBindings fills a 7-slot array with the root at slot 0 and six
 * tagged views at slots 1 to 6. The constructor casts each slot into the parent's fields, clears
 * the root's tag, tags the root with this binding and schedules a first rebind. Dirty state lives
 * in one long guarded by the instance lock. executeBindings only clears it, so no view is updated
 * from data here.
 */
package com.fenvaro.note2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.R;
import com.fenvaro.note2.weight.FontResizeView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;

public class ActivityFontSizeBindingImpl extends ActivityFontSizeBinding {

    /**
     * Maps view id to slot index, with slots 1 to 6 and slot 0 reserved for the root.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.ok_iv, 2);
        sViewsWithIds.put(R.id.font_scale_tv, 3);
        sViewsWithIds.put(R.id.font_scale_hint_tv, 4);
        sViewsWithIds.put(R.id.font_scale_view, 5);
        sViewsWithIds.put(R.id.ad_bottom_layout, 6);
    }

    /**
     * Starts nonzero so the binding reads as pending before invalidateAll. The constructor then
     * sets it to 0x1.
     */
    public long mDirtyFlags = -1L;

    public final CoSkinConstraintLayout mboundView0;

    public ActivityFontSizeBindingImpl(DataBindingComponent bindingComponent,
                                       View root) {
        // 7 is the six ids plus the root at slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null,
            sViewsWithIds));
    }

    public ActivityFontSizeBindingImpl(DataBindingComponent bindingComponent, View root,
                                        Object[] bindings) {
        // bindings[4] goes to fontScaleHintTv and bindings[3] to fontScaleTv, matching ids 4 and 3
        // above. Both are text views, so a swapped index would not fail the cast.
        super(bindingComponent, root, 0, (FrameLayout) bindings[6],
            (CoSkinCompatTextView) bindings[4], (CoSkinCompatTextView) bindings[3],
            (FontResizeView) bindings[5], (CoSkinCompatImageView) bindings[2],
            (CoSkinMaterialToolbar) bindings[1]);
        // The root must be a CoSkinConstraintLayout, or this cast fails.
        this.mboundView0 = (CoSkinConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites earlier bits; hasPendingBindings treats any nonzero value as pending.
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
        // Returns true for every id and value but stores nothing.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so every id reports no change.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only resets the flags; no view is written.
            mDirtyFlags = 0;
        }
    }
}
