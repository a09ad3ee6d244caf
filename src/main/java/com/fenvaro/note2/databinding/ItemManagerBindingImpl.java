/*
 * Maps seven ids into an 8-slot array and casts them into the parent's fields. It keeps the root
 * LinearLayoutCompat separately as mboundView0, because the parent only holds the inner
 * itemLayout. The dirty flag cycle matches the other bindings: set to 1 in the constructor,
 * cleared by executeBindings and read by hasPendingBindings.
 */
package com.fenvaro.note2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.R;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatView;

public class ItemManagerBindingImpl extends ItemManagerBinding {
  /**
   * Static id-to-slot table: slot 0 is the root, and the ids take slots 1 to 7.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // item_layout goes to slot 1, an inner layout distinct from the root in slot 0.
    sViewsWithIds.put(R.id.item_layout, 1);
    sViewsWithIds.put(R.id.name_tv, 2);
    sViewsWithIds.put(R.id.visible_iv, 3);
    sViewsWithIds.put(R.id.edit_iv, 4);
    sViewsWithIds.put(R.id.delete_iv, 5);
    sViewsWithIds.put(R.id.hint_tv, 6);
    sViewsWithIds.put(R.id.line_view, 7);
  }

  // views
  @NonNull
  public final LinearLayoutCompat mboundView0;

  public ItemManagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 is the root slot plus the seven ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }

  public ItemManagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
    // Trace: deleteIv comes from bindings[5], editIv from [4], hintTv from [6], itemLayout from
    // [1], lineView from [7], nameTv from [2] and visibleIv from [3].
    super(bindingComponent, root, 0, bindings[5] == null ? null : (CoSkinCompatImageView) bindings[5], bindings[4] == null ? null : (CoSkinCompatImageView) bindings[4], bindings[6] == null ? null : (AppCompatTextView) bindings[6], bindings[1] == null ? null : (LinearLayoutCompat) bindings[1], bindings[7] == null ? null : (CoSkinCompatView) bindings[7], bindings[2] == null ? null : (CoSkinCompatTextView) bindings[2], bindings[3] == null ? null : (CoSkinCompatImageView) bindings[3]);
    // The root is cast without a null check because slot 0 holds the root view passed in.
    this.mboundView0 = (LinearLayoutCompat) bindings[0];
    // Drops the root's plain tag once mapBindings has read it.
    this.mboundView0.setTag(null);
    // Links this binding to the root, so lookups from that view find it.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 1 marks a rebind as pending; the lock matches the one in hasPendingBindings and
      // executeBindings.
      this.mDirtyFlags = 1;
    }
    // Schedules the pass instead of binding immediately.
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
    // Accepts any variable id and keeps nothing.
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Clears the pending state; this pass touches no views.
      this.mDirtyFlags = 0;
    }
  }

  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
