/*
 * Binds the fragment_backup layout. Its NestedScrollView root sits in slot 0 and fifteen
 * identified views fill slots 1 to 15, which the constructor casts and hands to the parent in
 * parameter order. Besides the views it carries one variable, the BackupViewModel, which
 * setVariable routes to setViewModel by BR id. executeBindings reads nothing from the model and
 * only resets mDirtyFlags, so the invalidate-and-rebind cycle leaves the views untouched.
 */
package com.fenvaro.note2.backups.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.backup.BR;
import com.fenvaro.note2.backups.R;

public class FragmentBackupBindingImpl extends FragmentBackupBinding {

  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.fragment_setting_backup_file_path, 1);
    sViewsWithIds.put(R.id.local_backup_layout, 2);
    sViewsWithIds.put(R.id.backup_fragment_back_tips, 3);
    sViewsWithIds.put(R.id.back_last_update_file, 4);
    sViewsWithIds.put(R.id.local_restore_layout, 5);
    sViewsWithIds.put(R.id.backup_fragment_restore_layout_tips, 6);
    sViewsWithIds.put(R.id.google_account_layout, 7);
    sViewsWithIds.put(R.id.google_account_tv, 8);
    sViewsWithIds.put(R.id.google_account_state_tv, 9);
    sViewsWithIds.put(R.id.cloud_backup_layout, 10);
    sViewsWithIds.put(R.id.backup_cloud_tv, 11);
    sViewsWithIds.put(R.id.backup_cloud_back_tip_tv, 12);
    sViewsWithIds.put(R.id.cloud_restore_layout, 13);
    sViewsWithIds.put(R.id.backup_cloud_restore_tv, 14);
    sViewsWithIds.put(R.id.backup_cloud_restore_tip_tv, 15);
  }
  public long mDirtyFlags = 0xffffffffffffffffL;
  @NonNull
  public final androidx.core.widget.NestedScrollView mboundView0;

  public FragmentBackupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Sixteen slots: slot 0 for the root and slots 1 to 15 from sViewsWithIds. The size must
    // exceed the largest slot index registered there.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
  }
  public FragmentBackupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each argument is picked by slot; for example, backLastUpdateFile comes from slot 4 because
    // back_last_update_file was registered with 4 above.
    super(bindingComponent, root, 0
      , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
      , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
      , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
      , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[14]
      , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[11]
      , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[3]
      , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[6]
      , (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[10]
      , (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[13]
      , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
      , (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[7]
      , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
      , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[8]
      , (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[2]
      , (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[5]
      );
    this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
    // The root's layout tag is cleared after mapping, then setRootTag links this binding to the
    // root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets bit 0x2, where the other Impl classes in this package set 0x1. Any nonzero value
        // marks a pending rebind, and hasPendingBindings reports it until executeBindings runs.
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
    // Only BR.viewModel is accepted; any other id leaves the binding unchanged and returns false.
    // A value of the wrong type throws ClassCastException at the cast.
    if (BR.viewModel == variableId) {
      setViewModel((com.fenvaro.note2.backups.ui.fragment.backup.BackupViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable com.fenvaro.note2.backups.ui.fragment.backup.BackupViewModel ViewModel) {
    // Only stores the reference. It sets no dirty bit and requests no rebind, in line with
    // executeBindings reading nothing from the model.
    this.mViewModel = ViewModel;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
