/*
 * Builds the settings binding from an inflated view tree. The static table maps each view id to a
 * slot, ViewDataBinding.mapBindings walks the tree and fills a 17-slot array, and the second
 * constructor casts each slot into the parent's typed fields. A long of dirty flags then tracks
 * whether a rebind is pending: invalidateAll sets it, executeBindings clears it and
 * hasPendingBindings reports it.
 */
package com.fenvaro.note2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.R;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;

public class ActivitySettingsBindingImpl extends ActivitySettingsBinding {
  /**
   * Id-to-slot table shared by every instance and filled once when the class loads; slot 0 is left
   * for the root, so the ids take slots 1 through 16.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Example: the view with R.id.toolbar lands in bindings[1], which the second constructor casts
    // to CoSkinMaterialToolbar and passes as the last argument, toolbar.
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.auto_location_layout, 2);
    sViewsWithIds.put(R.id.auto_location_iv, 3);
    sViewsWithIds.put(R.id.auto_location_title_tv, 4);
    sViewsWithIds.put(R.id.auto_location_tips_tv, 5);
    sViewsWithIds.put(R.id.auto_location_switch, 6);
    sViewsWithIds.put(R.id.text_size_layout, 7);
    sViewsWithIds.put(R.id.password_layout, 8);
    sViewsWithIds.put(R.id.theme_layout, 9);
    sViewsWithIds.put(R.id.rate_layout, 10);
    sViewsWithIds.put(R.id.feedback_layout, 11);
    sViewsWithIds.put(R.id.share_layout, 12);
    sViewsWithIds.put(R.id.check_for_update_layout, 13);
    sViewsWithIds.put(R.id.app_version_tv, 14);
    sViewsWithIds.put(R.id.privacy_layout, 15);
    sViewsWithIds.put(R.id.ad_bottom_layout, 16);
  }

  // views
  @NonNull
  public final CoSkinCompatLinearLayout mboundView0;

  public ActivitySettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 17 is the array size: the root in slot 0 plus the 16 mapped ids; a slot whose id is not
    // found in the tree stays null.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
  }

  public ActivitySettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
    // Slots are read in the parent's alphabetical parameter order, not slot order; for example
    // adBottomLayout comes from bindings[16] and appVersionTv from bindings[14]. Each null check
    // passes null straight through instead of casting.
    super(bindingComponent, root, 0, bindings[16] == null ? null : (FrameLayout) bindings[16], bindings[14] == null ? null : (AppCompatTextView) bindings[14], bindings[3] == null ? null : (CoSkinCompatImageView) bindings[3], bindings[2] == null ? null : (CoSkinConstraintLayout) bindings[2], bindings[6] == null ? null : (SwitchCompat) bindings[6], bindings[5] == null ? null : (AppCompatTextView) bindings[5], bindings[4] == null ? null : (CoSkinCompatTextView) bindings[4], bindings[13] == null ? null : (CoSkinCompatLinearLayout) bindings[13], bindings[11] == null ? null : (CoSkinCompatLinearLayout) bindings[11], bindings[8] == null ? null : (CoSkinCompatLinearLayout) bindings[8], bindings[15] == null ? null : (CoSkinCompatLinearLayout) bindings[15], bindings[10] == null ? null : (CoSkinCompatLinearLayout) bindings[10], bindings[12] == null ? null : (CoSkinCompatLinearLayout) bindings[12], bindings[7] == null ? null : (CoSkinCompatLinearLayout) bindings[7], bindings[9] == null ? null : (CoSkinCompatLinearLayout) bindings[9], bindings[1] == null ? null : (CoSkinMaterialToolbar) bindings[1]);
    // The root is kept only here, because the parent class has no field for it; slot 0 holds the
    // root, so it is cast without a null check.
    this.mboundView0 = (CoSkinCompatLinearLayout) bindings[0];
    // Clears the root's plain tag after mapBindings has already read it.
    this.mboundView0.setTag(null);
    // Attaches this binding to the root view so it can be found from that view later.
    setRootTag(root);
    // Leaves a rebind pending from construction on, which schedules the first executeBindings
    // pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // mDirtyFlags is read and written only under this object's lock, here and in
    // hasPendingBindings and executeBindings.
    synchronized(this) {
      // 1 is the only flag bit used; it replaces the all-ones starting value.
      this.mDirtyFlags = 1;
    }
    // Schedules executeBindings instead of running it now.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero value counts as pending, including the all-ones start value before
      // invalidateAll runs.
      if (this.mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Reports every variable id as set without storing the value.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because the base was told of 0 local fields, so no observed field can change.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Clearing the flags is the whole bind pass; this method sets no view properties.
      this.mDirtyFlags = 0;
    }
  }

  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
