/*
 * Builds a binding for a view tree whose root is itself the container and where only the list view
 * has a mapped id, using a 2-slot array. Unlike the settings and dialog bindings, it keeps no
 * separate root field, because the parent's containerLayout already holds the root.
 */
package com.fenvaro.note2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note2.R;

public class FragmentNoteDayBindingImpl extends FragmentNoteDayBinding {
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Only the list needs an entry; the root fills slot 0.
    sViewsWithIds.put(R.id.note_list_view, 1);
  }

  public FragmentNoteDayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 2 is the root slot plus the one mapped id.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  public FragmentNoteDayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
    // bindings[0], the root, becomes containerLayout, and bindings[1] becomes noteListView.
    super(bindingComponent, root, 0, bindings[0] == null ? null : (ConstraintLayout) bindings[0], bindings[1] == null ? null : (RecyclerView) bindings[1]);
    // Clears the root's tag through containerLayout, since here that field is the root.
    this.containerLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty so that a bind pass is scheduled.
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
      if (this.mDirtyFlags != 0) {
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
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Resets the flags; nothing else is bound.
      this.mDirtyFlags = 0;
    }
  }

  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
