/*
 * Binds the "more" dialog layout. The id table assigns 22 child views to slots 1 through 22, and
 * the library fills a 23-slot array from the inflated tree. The second constructor casts those
 * slots into the parent's fields and keeps slot 0, the root linear layout, as mboundView0. The
 * binding declares no variables and observes nothing, so its only state is a dirty-flag word that
 * invalidateAll sets to 0x1 and executeBindings clears.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.detail.R;

public class DialogDetailMoreBindingImpl extends DialogDetailMoreBinding {

    /**
     * Maps resource id to slot index; for example R.id.add_to_home_layout maps to 16, and
     * bindings[16] becomes addToHomeLayout, the first view argument.
     */
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.remind_layout, 1);
        sViewsWithIds.put(R.id.remind_iv, 2);
        sViewsWithIds.put(R.id.remind_tv, 3);
        sViewsWithIds.put(R.id.label_layout, 4);
        sViewsWithIds.put(R.id.label_iv, 5);
        sViewsWithIds.put(R.id.label_count_tv, 6);
        sViewsWithIds.put(R.id.location_layout, 7);
        sViewsWithIds.put(R.id.top_layout, 8);
        sViewsWithIds.put(R.id.top_iv, 9);
        sViewsWithIds.put(R.id.top_tv, 10);
        sViewsWithIds.put(R.id.timestamp_layout, 11);
        sViewsWithIds.put(R.id.info_layout, 12);
        sViewsWithIds.put(R.id.encrypt_layout, 13);
        sViewsWithIds.put(R.id.decode_layout, 14);
        sViewsWithIds.put(R.id.share_layout, 15);
        sViewsWithIds.put(R.id.add_to_home_layout, 16);
        sViewsWithIds.put(R.id.archive_layout, 17);
        sViewsWithIds.put(R.id.restore_from_archive_layout, 18);
        sViewsWithIds.put(R.id.trash_layout, 19);
        sViewsWithIds.put(R.id.trash_tv, 20);
        sViewsWithIds.put(R.id.restore_from_trash_layout, 21);
        sViewsWithIds.put(R.id.navigation_view, 22);
    }
    @NonNull
    public final com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout mboundView0;

    public DialogDetailMoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 slots: the 22 ids in the table plus the root at index 0; null means no included
        // layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, null, sViewsWithIds));
    }
    public DialogDetailMoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's alphabetical parameter order, not slot order. Each cast
        // type must match the view declared at that id in the layout, or a ClassCastException is
        // thrown here.
        super(bindingComponent, root, 0
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[16]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[17]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[14]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[13]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[5]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[4]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[7]
            , (android.view.View) bindings[22]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[2]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[1]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[3]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[18]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[21]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[15]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[11]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[9]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[8]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[10]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[19]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[20]
            );
        // Slot 0 has no id entry; it is the root and is cast to the skinned linear layout here.
        this.mboundView0 = (com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial flag value with 0x1 and schedules the first bind pass;
        // the field initializer has already run, because it executes right after the super call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Reports pending whenever any bit is set, including before the first
                // executeBindings.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every id as set, although no variable exists and the argument is ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole bind pass; no view values are written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
