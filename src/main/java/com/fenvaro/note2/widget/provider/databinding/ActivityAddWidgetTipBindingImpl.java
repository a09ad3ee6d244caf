/*
 * Finds the add-widget tip views in an inflated tree and wires them into the fields of
 * ActivityAddWidgetTipBinding. The static id map tells the data binding library's mapBindings
 * which view goes into which array slot. The second constructor then casts each slot to its field
 * type and starts the rebind cycle. The layout has no variables or expressions, so a rebind only
 * clears mDirtyFlags.
 */
package com.fenvaro.note2.widget.provider.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.fenvaro.note2.widget.provider.R;
import com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout;

public class ActivityAddWidgetTipBindingImpl extends ActivityAddWidgetTipBinding {
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot numbers 1 to 6 must match the indices cast in the second constructor; slot 0 is kept
    // for the root layout.
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.appCompatTextView2, 2);
    sViewsWithIds.put(R.id.appCompatTextView3, 3);
    sViewsWithIds.put(R.id.appCompatTextView4, 4);
    sViewsWithIds.put(R.id.appCompatTextView5, 5);
    sViewsWithIds.put(R.id.guideline, 6);
  }

  @NonNull
  public final CoSkinConstraintLayout mboundView0;

  public ActivityAddWidgetTipBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array size 7 is the root plus six mapped ids, so it must stay above the highest slot
    // index, 6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  public ActivityAddWidgetTipBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[2], (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[3], (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[4], (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[5], (androidx.constraintlayout.widget.Guideline) bindings[6], (com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar) bindings[1]);
    this.mboundView0 = (CoSkinConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // The field initializer has already set every bit of mDirtyFlags by this point, so this call
    // replaces that value with the single bit 0x1 and schedules the first executeBindings.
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
    // No variables are declared, so nothing is stored, yet true is returned for any id.
    boolean variableSet = true;
      return variableSet;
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
