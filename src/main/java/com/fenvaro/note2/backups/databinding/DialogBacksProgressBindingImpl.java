/*
 * Binds the dialog_backs_progress layout, whose root is a constraint layout, by collecting its six
 * identified children into slots 1 to 6 and passing them to the parent in constructor order.
 * Beyond that it only runs the dirty-flag cycle: the constructor calls invalidateAll, which sets a
 * flag and requests a rebind, and executeBindings clears the flag without touching any view.
 */
package com.fenvaro.note2.backups.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.backups.R;

public class DialogBacksProgressBindingImpl extends DialogBacksProgressBinding {

  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.progress_tv, 1);
    sViewsWithIds.put(R.id.restore_name_tv, 2);
    sViewsWithIds.put(R.id.linearLayout, 3);
    sViewsWithIds.put(R.id.progress_pb, 4);
    sViewsWithIds.put(R.id.cancel_iv, 5);
    sViewsWithIds.put(R.id.cloud_tip_tv, 6);
  }
  public long mDirtyFlags = 0xffffffffffffffffL;
  @NonNull
  public final com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout mboundView0;

  public DialogBacksProgressBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven slots: index 0 for the root plus the six ids listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }
  public DialogBacksProgressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot indexes are reordered to match the parent's parameter order; for example, cancel_iv
    // sits in slot 5 but is the first view argument, so changing either table means updating the
    // other to match.
    super(bindingComponent, root, 0
      , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[5]
      , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[6]
      , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
      , (android.widget.ProgressBar) bindings[4]
      , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[1]
      , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
      );
    this.mboundView0 = (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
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
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Holds no variables; it returns true for any id and discards the value.
    return true;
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
