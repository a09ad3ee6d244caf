/*
 * Binds the sort info dialog in the same way. A seven-slot array from mapBindings supplies the
 * root and six views, the root's layout tag is cleared, and the binding attaches itself to the
 * root. It tracks no variables or observable fields, so executeBindings only resets the dirty
 * flag.
 */
package com.fenvaro.note_page_component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note_page_component.R;

public class DialogSortInfoBindingImpl extends DialogSortInfoBinding  {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Slots follow the order listed here, not the parent's field order, and slot 0 stays for the
    // root.
    sViewsWithIds.put(R.id.note_content_cb, 1);
    sViewsWithIds.put(R.id.note_attachment_cb, 2);
    sViewsWithIds.put(R.id.note_category_cb, 3);
    sViewsWithIds.put(R.id.note_layout_manager_layout, 4);
    sViewsWithIds.put(R.id.note_show_linear_rb, 5);
    sViewsWithIds.put(R.id.note_show_grid, 6);
  }
  // views
  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

  public DialogSortInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  public DialogSortInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Example trace: note_content_cb sits in slot 1, so bindings[1] feeds noteContentCb, the third
    // argument. Slots 6 and 5 then feed the grid button before the linear one.
    super(bindingComponent, root, 0
        , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatCheckBox) bindings[2]
        , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatCheckBox) bindings[3]
        , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatCheckBox) bindings[1]
        , (android.widget.RadioGroup) bindings[4]
        , (com.fenvaro.tools.skin.compat.core.SkinCompatRadioButton) bindings[6]
        , (com.fenvaro.tools.skin.compat.core.SkinCompatRadioButton) bindings[5]
        );
    this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
    this.mboundView0.setTag(null);
    // Lets the binding be found again from its root view.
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
    // Returns true for every id, though nothing is kept.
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
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
