/*
 * Maps five ids into a 6-slot array whose slot 0 is the root, then casts each slot into the
 * parent's fields. The root becomes containerLayout, so no extra root field is kept. invalidateAll
 * sets the dirty flag during construction, and executeBindings clears it without binding anything
 * else.
 */
package com.fenvaro.note2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note.weight.hint.HintLayout;
import com.fenvaro.note2.R;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView;

public class FragmentNotesBindingImpl extends FragmentNotesBinding {
  /**
   * The table holds ids 1 to 5 only, because slot 0 holds the root.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // hint_layout goes to slot 1 and reaches the parent as hintLayout, its fourth view argument.
    sViewsWithIds.put(R.id.hint_layout, 1);
    sViewsWithIds.put(R.id.hint_edit_layout, 2);
    sViewsWithIds.put(R.id.backup_tips_layout, 3);
    sViewsWithIds.put(R.id.local_auto_restore_more_iv, 4);
    sViewsWithIds.put(R.id.note_list_view, 5);
  }

  public FragmentNotesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 is the root plus the five mapped ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  public FragmentNotesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
    // Trace: backupTipsLayout reads bindings[3], containerLayout reads bindings[0] (the root),
    // hintEditLayout reads bindings[2], hintLayout reads bindings[1], localAutoRestoreMoreIv reads
    // bindings[4] and noteListView reads bindings[5].
    super(bindingComponent, root, 0, bindings[3] == null ? null : (CoSkinMaterialCardView) bindings[3], bindings[0] == null ? null : (ConstraintLayout) bindings[0], bindings[2] == null ? null : (CoSkinMaterialCardView) bindings[2], bindings[1] == null ? null : (HintLayout) bindings[1], bindings[4] == null ? null : (AppCompatImageView) bindings[4], bindings[5] == null ? null : (RecyclerView) bindings[5]);
    // containerLayout is the root, so this clears the root tag after mapBindings has used it.
    this.containerLayout.setTag(null);
    setRootTag(root);
    // A rebind stays pending from here until executeBindings runs.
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
      // True whenever any flag bit is set.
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
    // No observable fields are registered, so no change is ever handled.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      this.mDirtyFlags = 0;
    }
  }

  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
