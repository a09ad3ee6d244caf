/*
 * Binds the note selector layout. mapBindings fills a four-slot array using the static id map, the
 * second constructor casts the slots into the parent's fields, and invalidateAll schedules a
 * rebind. setVariable routes the viewModel variable id to setViewModel. executeBindings writes no
 * view state and only clears mDirtyFlags.
 */
package com.fenvaro.note2.widget.provider.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.fenvaro.note2.widget.provider.BR;
import com.fenvaro.note2.widget.provider.R;
import com.fenvaro.note2.widget.provider.ui.activity.noteselector.WidgetNoteSelectorViewModel;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout;

public class ActivityWidgetNoteSelectorBindingImpl extends ActivityWidgetNoteSelectorBinding {
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.cancel_iv, 1);
    sViewsWithIds.put(R.id.note_add_iv, 2);
    sViewsWithIds.put(R.id.note_list_view, 3);
  }

  @NonNull
  public final CoSkinCompatLinearLayout mboundView0;

  public ActivityWidgetNoteSelectorBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  public ActivityWidgetNoteSelectorBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[1], (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[2], (androidx.recyclerview.widget.RecyclerView) bindings[3]);
    this.mboundView0 = (CoSkinCompatLinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Uses bit 0x2 rather than 0x1. Any nonzero value keeps hasPendingBindings true until
        // executeBindings runs.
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
    // Any other id returns false, so a caller can detect a variable this layout does not declare.
    // The cast throws ClassCastException if a non-null object is not a
    // WidgetNoteSelectorViewModel.
    if (BR.viewModel == variableId) {
      setViewModel((WidgetNoteSelectorViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setViewModel(@Nullable WidgetNoteSelectorViewModel ViewModel) {
    // Only stores the model: it neither sets a dirty flag nor calls requestRebind, so no rebind
    // follows from this call.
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

  // every flag set until the first executeBindings
  public long mDirtyFlags = 0xffffffffffffffffL;
}
