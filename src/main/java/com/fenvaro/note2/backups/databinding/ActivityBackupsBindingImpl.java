/*
 * Concrete binding for activity_backups. It maps the layout's views into slots, hands them to the
 * parent constructor, then marks itself dirty and schedules a rebind. It holds no variables and
 * observes no fields, so executeBindings does nothing beyond clearing mDirtyFlags.
 */
package com.fenvaro.note2.backups.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.backups.R;

public class ActivityBackupsBindingImpl extends ActivityBackupsBinding {

  /**
   * Gives the slot index for each view id. Slot 0 is reserved for the root, so the array passed to
   * mapBindings has length 4.
   */
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.container_layout, 2);
    sViewsWithIds.put(R.id.ad_bottom_layout, 3);
  }
  /**
   * A nonzero value means a rebind is pending; every access is guarded by this object's monitor.
   */
  public long mDirtyFlags = 0xffffffffffffffffL;
  @NonNull
  public final com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout mboundView0;

  public ActivityBackupsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }
  public ActivityBackupsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (android.widget.FrameLayout) bindings[3]
      , (android.widget.FrameLayout) bindings[2]
      , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar) bindings[1]
      );
    this.mboundView0 = (com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout) bindings[0];
    // Clears the root's layout tag once the views are mapped; setRootTag then records this binding
    // on the root view.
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
