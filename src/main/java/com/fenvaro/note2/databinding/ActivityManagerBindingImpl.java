/*
 * Binds the views of a constraint-layout root (toolbar, list, empty placeholder, add card, two
 * frame layouts) to typed fields. The static id table assigns array slots by view id; the frame
 * layout in slot 1 is found by its tag instead. The three-argument constructor casts each slot and
 * passes it to the superclass. It keeps the root as mboundView0, clears the mapping tags and marks
 * the binding dirty. Rebinding only clears the dirty flag, and the view model is stored without
 * updating any view.
 */
package com.fenvaro.note2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.R;

public class ActivityManagerBindingImpl extends ActivityManagerBinding {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 0 and 1 are not listed: slot 0 is the root and slot 1 is the frame layout located
        // by its tag, so 7 ids plus those two make the 9 slots below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.empty_layout, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.manager_list_view, 4);
        sViewsWithIds.put(R.id.add_layout, 5);
        sViewsWithIds.put(R.id.add_iv, 6);
        sViewsWithIds.put(R.id.add_Tv, 7);
        sViewsWithIds.put(R.id.ad_bottom_layout, 8);
    }
    // views
    @NonNull
    public final com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout mboundView0;

    public ActivityManagerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 must cover the highest slot used, 8, since the constructor reads bindings[8].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    public ActivityManagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, the first view parameter, adBottomLayout, takes slot 8 from
        // ad_bottom_layout, and frameLayout takes slot 1.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (com.google.android.material.card.MaterialCardView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (android.view.View) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar) bindings[3]
            );
        // frameLayout and the root are the two views found by tag, so both tags are cleared here
        // once mapping is finished.
        this.frameLayout.setTag(null);
        // Slot 0 holds the same view as root, kept here with its concrete layout type.
        this.mboundView0 = (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already set every bit; this call leaves only 0x2 and requests
        // a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit this class ever sets.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // A null argument clears mViewModel, and an object of another type throws
        // ClassCastException. Any id other than 1 returns false.
        if (1 == variableId) {
            setViewModel((com.fenvaro.note2.ui.activity.manager.ManagerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.fenvaro.note2.ui.activity.manager.ManagerViewModel ViewModel) {
        // No dirty bit is set, so replacing the view model causes no rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because the superclass was told to track 0 observable fields.
        return false;
    }

    @Override
    public void executeBindings() {
        // Only clears the flags, so hasPendingBindings turns false; no view property is touched.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
