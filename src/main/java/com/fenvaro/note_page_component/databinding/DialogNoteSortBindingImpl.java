/*
 * Binds the note sort dialog. The inflated tree is mapped into a six-slot array, the named views
 * go to the parent, and the binding registers on its root. With no variables, a rebind only clears
 * the dirty flag.
 */
package com.fenvaro.note_page_component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note_page_component.R;

public class DialogNoteSortBindingImpl extends DialogNoteSortBinding  {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Each value is the array slot that mapBindings fills for that id, and slot 0 holds the root.
    sViewsWithIds.put(R.id.note_sort_layout, 1);
    sViewsWithIds.put(R.id.update_time_rb, 2);
    sViewsWithIds.put(R.id.create_time_rb, 3);
    sViewsWithIds.put(R.id.remind_time_rb, 4);
    sViewsWithIds.put(R.id.title_rb, 5);
  }
  // views
  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

  public DialogNoteSortBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  public DialogNoteSortBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Parameters follow the parent's field order, so the indices jump. For example, update_time_rb
    // has slot 2, so bindings[2] becomes updateTimeRb, the last argument.
    super(bindingComponent, root, 0
        , (com.fenvaro.tools.skin.compat.core.SkinCompatRadioButton) bindings[3]
        , (android.widget.RadioGroup) bindings[1]
        , (com.fenvaro.tools.skin.compat.core.SkinCompatRadioButton) bindings[4]
        , (com.fenvaro.tools.skin.compat.core.SkinCompatRadioButton) bindings[5]
        , (com.fenvaro.tools.skin.compat.core.SkinCompatRadioButton) bindings[2]
        );
    this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
    // Clears the layout/dialog_note_sort_0 tag that the mapper checked, now that mapping has
    // consumed it.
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
    // Accepts any id while storing nothing and scheduling no rebind.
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
