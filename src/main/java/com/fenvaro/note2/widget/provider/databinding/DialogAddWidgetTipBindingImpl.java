/*
 * Builds DialogAddWidgetTipBinding from the dialog's inflated layout. mapBindings places the root
 * ConstraintLayout in slot 0 and the five id-mapped views in slots 1 to 5 of a six-entry array.
 * The second constructor casts them into the parent's fields. There are no variables or
 * expressions, so each rebind just zeroes mDirtyFlags.
 */
package com.fenvaro.note2.widget.provider.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.fenvaro.note2.widget.provider.R;

public class DialogAddWidgetTipBindingImpl extends DialogAddWidgetTipBinding {
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.appCompatTextView, 1);
    sViewsWithIds.put(R.id.viewPager2, 2);
    sViewsWithIds.put(R.id.pre_iv, 3);
    sViewsWithIds.put(R.id.next_iv, 4);
    sViewsWithIds.put(R.id.guide_indicator_layout, 5);
  }

  @NonNull
  public final ConstraintLayout mboundView0;

  public DialogAddWidgetTipBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  public DialogAddWidgetTipBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 4 (next_iv) is passed before slot 3 (pre_iv) because the parent takes nextIv before
    // preIv.
    super(bindingComponent, root, 0, (androidx.appcompat.widget.AppCompatTextView) bindings[1], (androidx.appcompat.widget.LinearLayoutCompat) bindings[5], (androidx.appcompat.widget.AppCompatImageView) bindings[4], (androidx.appcompat.widget.AppCompatImageView) bindings[3], (androidx.viewpager2.widget.ViewPager2) bindings[2]);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting the one bit and calling requestRebind queues executeBindings; hasPendingBindings
        // reports true in between.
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
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // After this the flags are zero, and hasPendingBindings returns false until the next
        // invalidateAll.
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
