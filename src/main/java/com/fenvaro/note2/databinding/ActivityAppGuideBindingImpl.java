/*
 * Concrete binding for the app guide layout, which has no binding variables or expressions. The
 * static id table tells mapBindings which array slot each identified view fills. The constructor
 * casts those slots into the parent's fields, and the dirty-flag methods only track whether the
 * single pending rebind has run.
 */
package com.fenvaro.note2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.R;

public class ActivityAppGuideBindingImpl extends ActivityAppGuideBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot numbers here must match the indexes cast in the three-argument constructor; slot 0 is
    // left for the root ConstraintLayout.
    sViewsWithIds.put(R.id.guide_vp, 1);
    sViewsWithIds.put(R.id.image_zz_iv, 2);
    sViewsWithIds.put(R.id.guide_title_tv, 3);
    sViewsWithIds.put(R.id.guide_description_tv, 4);
    sViewsWithIds.put(R.id.guide_indicator_list, 5);
    sViewsWithIds.put(R.id.guide_next_bt, 6);
    sViewsWithIds.put(R.id.bottom_ad_layout, 7);
    sViewsWithIds.put(R.id.navigation_view, 8);
  }

  // views
  @NonNull
  public final ConstraintLayout mboundView0;

  public ActivityAppGuideBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array size 9 covers the root at slot 0 plus the eight ids mapped above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  public ActivityAppGuideBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.FrameLayout) bindings[7], (androidx.appcompat.widget.AppCompatTextView) bindings[4], (androidx.recyclerview.widget.RecyclerView) bindings[5], (com.google.android.material.button.MaterialButton) bindings[6], (androidx.appcompat.widget.AppCompatTextView) bindings[3], (androidx.viewpager2.widget.ViewPager2) bindings[1], (androidx.appcompat.widget.AppCompatImageView) bindings[2], (android.widget.FrameLayout) bindings[8]);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The root's tag is cleared before setRootTag stores this binding on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x1 is the only flag, so after construction hasPendingBindings reports true until
        // executeBindings sets the flags back to 0.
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
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // With nothing to bind, executing only clears the flags, so hasPendingBindings turns
        // false.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
