/*
 * Resolves the settings layout into its binding: the id table gives each of 13 named views a slot
 * from 1 to 13, the base class fills a 14-slot array from the inflated root, and the constructor
 * casts the slots into the abstract class's fields in its parameter order. No data is bound, so
 * the dirty flag only records whether the initial pass has run.
 */
package com.fenvaro.note2.lock.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.lock.R;

public class ActivityLockSettingBindingImpl extends ActivityLockSettingBinding  {

    /**
     * These slot numbers decide every cast in the constructor; a new view needs a new entry, a
     * larger array size and a matching argument.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_menu_layout, 2);
        sViewsWithIds.put(R.id.password_switch_layout, 3);
        sViewsWithIds.put(R.id.fragment_setting_lock_password_open_tv, 4);
        sViewsWithIds.put(R.id.fragment_setting_lock_password_open_hint_tv, 5);
        sViewsWithIds.put(R.id.password_switch, 6);
        sViewsWithIds.put(R.id.password_update_layout, 7);
        sViewsWithIds.put(R.id.password_forget_layout, 8);
        sViewsWithIds.put(R.id.call_on_password_open_layout, 9);
        sViewsWithIds.put(R.id.fragment_setting_lock_call_on_password_open_tv, 10);
        sViewsWithIds.put(R.id.fragment_setting_lock_call_on_password_open_hint_tv, 11);
        sViewsWithIds.put(R.id.call_on_password_switch, 12);
        sViewsWithIds.put(R.id.ad_bottom_layout, 13);
    }
    // views
    @NonNull
    public final com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout mboundView0;
    // dirty flag
    public  long mDirtyFlags = -1L;
    public ActivityLockSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 14 is the highest slot, 13, plus one for the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }
    public ActivityLockSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are in parameter order, not slot order: the first, adBottomLayout, reads slot
        // 13 because R.id.ad_bottom_layout maps to 13, and the last, toolbarMenuLayout, reads slot
        // 2.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.appcompat.widget.SwitchCompat) bindings[12]
            , (com.fenvaro.note2.common.weight.MarqueeTextView) bindings[11]
            , (com.fenvaro.note2.common.weight.MarqueeTextView) bindings[10]
            , (com.fenvaro.note2.common.weight.MarqueeTextView) bindings[5]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[4]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[8]
            , (androidx.appcompat.widget.SwitchCompat) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            );
        this.mboundView0 = (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[0];
        // The root's layout tag is cleared before setRootTag records this binding on the root
        // view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flag goes from -1 at construction to 1 here and to 0 in executeBindings;
                // hasPendingBindings only tests for non-zero.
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

    /**
     * Returns true for any id, although the layout declares no variables and the value is
     * discarded.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields there is never a change to handle.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
