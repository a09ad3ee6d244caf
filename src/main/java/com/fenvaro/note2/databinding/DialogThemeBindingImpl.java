/*
 * Creates the theme dialog binding by mapping the radio group and its three buttons into a 5-slot
 * array. It passes them to the parent in the parent's parameter order and keeps the root linear
 * layout as mboundView0. The dirty flags follow the same cycle as the settings binding:
 * invalidateAll sets them in the constructor and executeBindings clears them.
 */
package com.fenvaro.note2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.R;
import com.fenvaro.tools.skin.compat.core.SkinCompatRadioButton;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout;

public class DialogThemeBindingImpl extends DialogThemeBinding {
  /**
   * Slot 0 is the root; ids 1 to 4 cover the group and the three buttons.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rb_layout, 1);
    sViewsWithIds.put(R.id.follow_system_rb, 2);
    sViewsWithIds.put(R.id.white_rb, 3);
    sViewsWithIds.put(R.id.black_rb, 4);
  }

  // views
  @NonNull
  public final CoSkinCompatLinearLayout mboundView0;

  public DialogThemeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 is the root slot plus the four mapped ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  public DialogThemeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
    // Trace: blackRb is bindings[4], followSystemRb is bindings[2], rbLayout is bindings[1] and
    // whiteRb is bindings[3], matching the parent's alphabetical parameters rather than slot
    // order.
    super(bindingComponent, root, 0, bindings[4] == null ? null : (SkinCompatRadioButton) bindings[4], bindings[2] == null ? null : (SkinCompatRadioButton) bindings[2], bindings[1] == null ? null : (RadioGroup) bindings[1], bindings[3] == null ? null : (SkinCompatRadioButton) bindings[3]);
    this.mboundView0 = (CoSkinCompatLinearLayout) bindings[0];
    // Clears the root tag only after mapBindings has read it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks a rebind pending from construction on.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      this.mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Nonzero means pending; the all-ones start value also counts.
      if (this.mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Any variable id is reported as set, and the value is discarded.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Clearing the flags is the whole bind pass; no view is touched.
      this.mDirtyFlags = 0;
    }
  }

  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
