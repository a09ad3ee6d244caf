/*
 * Connects the theme selector layout to ActivityWidgetNoteThemeSelectorBinding. mapBindings
 * collects the root and three id-mapped views into a four-slot array, and the second constructor
 * casts them to the parent's field types. The dirty-flag methods track whether a rebind is
 * pending; with no layout variables, a rebind only resets that flag.
 */
package com.fenvaro.note2.widget.provider.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.fenvaro.note2.widget.provider.R;
import com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout;

public class ActivityWidgetNoteThemeSelectorBindingImpl extends ActivityWidgetNoteThemeSelectorBinding {
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.theme_list_view, 2);
    sViewsWithIds.put(R.id.ad_bottom_layout, 3);
  }

  @NonNull
  public final CoSkinConstraintLayout mboundView0;

  public ActivityWidgetNoteThemeSelectorBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  public ActivityWidgetNoteThemeSelectorBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Arguments follow the parent constructor's order (adBottomLayout, themeListView, toolbar),
    // not the slot order, which is why the slots are read as 3, 2, 1.
    super(bindingComponent, root, 0, (android.widget.FrameLayout) bindings[3], (androidx.recyclerview.widget.RecyclerView) bindings[2], (com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar) bindings[1]);
    this.mboundView0 = (CoSkinConstraintLayout) bindings[0];
    // Clears the tag the data binding library used to locate the root, leaving the tag free for
    // other use.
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
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // Nothing is written to the views; zeroing the flags is what makes hasPendingBindings
        // return false afterwards.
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
