/*
 * Concrete binding for item_note_linear_lock. The constructor finds the root and the eight views
 * with ids, casts them and passes them to ItemNoteLinearLockBinding. No expressions are bound, so
 * executeBindings only clears the single dirty bit that invalidateAll sets.
 */
package com.fenvaro.note2.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.R;

public class ItemNoteLinearLockBindingImpl extends ItemNoteLinearLockBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps each view id to its slot; slot 0 is the root card, and the ids fill slots 1 to 8.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.color_bg_view, 1);
    sViewsWithIds.put(R.id.lock_layout, 2);
    sViewsWithIds.put(R.id.lock_iv, 3);
    sViewsWithIds.put(R.id.title_tv, 4);
    sViewsWithIds.put(R.id.update_time_tv, 5);
    sViewsWithIds.put(R.id.cloud_upload_iv, 6);
    sViewsWithIds.put(R.id.check_box_iv, 7);
    sViewsWithIds.put(R.id.archive_iv, 8);
  }

  public ItemNoteLinearLockBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Asks for 9 slots, the root plus eight ids, which is one more than the highest slot in
    // sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ItemNoteLinearLockBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Casts follow the base constructor's order: for example, slot 8 (R.id.archive_iv) becomes
    // archiveIv, and slot 0 becomes itemNoteLockLayout.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
        , (com.fenvaro.note2.common.weight.ColorBackgroundView) bindings[1]
        , (com.google.android.material.card.MaterialCardView) bindings[0]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        );
    // Clears the root's layout tag now that mapBindings has used it.
    this.itemNoteLockLayout.setTag(null);
    // Stores this binding on the root so the root view leads back to it.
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
    // Accepts any id, ignores the value and reports true.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Only the flags are reset; no view is written, so values set through the fields survive a
    // rebind.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
