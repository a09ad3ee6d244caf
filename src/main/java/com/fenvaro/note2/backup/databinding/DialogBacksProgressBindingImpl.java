/*
 * Locates the progress dialog's views and hands them to the abstract binding. The dialog has no
 * binding expressions, so a rebind does nothing but clear the dirty flag.
 */
package com.fenvaro.note2.backup.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.fenvaro.note2.backup.R;

public class DialogBacksProgressBindingImpl extends DialogBacksProgressBinding {

  public static final SparseIntArray sViewsWithIds;
  static {
    // Slots 1 to 6 hold the views with ids; slot 0 is the root, which is found by its tag.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.progress_tv, 1);
    sViewsWithIds.put(R.id.restore_name_tv, 2);
    sViewsWithIds.put(R.id.linearLayout, 3);
    sViewsWithIds.put(R.id.progress_pb, 4);
    sViewsWithIds.put(R.id.cancel_iv, 5);
    sViewsWithIds.put(R.id.cloud_tip_tv, 6);
  }
  @NonNull
  public final com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout mboundView0;

  public DialogBacksProgressBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven slots cover the root plus the six id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }
  public DialogBacksProgressBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 0 observable slots, because nothing in this dialog is observed.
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
      // There is a single flag, so a full refresh is the only kind of pending rebind.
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
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, so no change can ever require a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    // There is nothing to write to the views, so a rebind only clears the pending flag, which
    // makes hasPendingBindings report false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
