/*
 * Fills ActivityWidgetNoteType4x2Binding from an inflated tree. mapBindings walks the layout once
 * and puts each view whose id appears in sViewsWithIds into its numbered slot of a 13-entry array,
 * with the root LinearLayoutCompat in slot 0. The second constructor then hands slots 1 to 12 to
 * the parent by cast. The layout declares no variables, so binding work comes down to setting and
 * clearing mDirtyFlags.
 */
package com.fenvaro.note2.widget.provider.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import com.fenvaro.note2.widget.provider.R;

public class ActivityWidgetNoteType4x2BindingImpl extends ActivityWidgetNoteType4x2Binding {
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots follow the order listed here, from 1 for select_list_layout through 12 for ok_tv; each
    // number must match a cast in the second constructor.
    sViewsWithIds.put(R.id.select_list_layout, 1);
    sViewsWithIds.put(R.id.all_notes_rb, 2);
    sViewsWithIds.put(R.id.all_check_list_rb, 3);
    sViewsWithIds.put(R.id.all_reminders_rb, 4);
    sViewsWithIds.put(R.id.all_category_rb, 5);
    sViewsWithIds.put(R.id.category_layout, 6);
    sViewsWithIds.put(R.id.category_tv, 7);
    sViewsWithIds.put(R.id.all_label_rb, 8);
    sViewsWithIds.put(R.id.tag_layout, 9);
    sViewsWithIds.put(R.id.tag_tv, 10);
    sViewsWithIds.put(R.id.cancel_tv, 11);
    sViewsWithIds.put(R.id.ok_tv, 12);
  }

  @NonNull
  public final LinearLayoutCompat mboundView0;

  public ActivityWidgetNoteType4x2BindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
  }

  public ActivityWidgetNoteType4x2BindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are read out of order to fit the parent's alphabetical parameters. For example, slot 5
    // (all_category_rb) goes first, to allCategoryRb, and slot 1 (select_list_layout) lands in
    // selectListLayout near the end.
    super(bindingComponent, root, 0, (androidx.appcompat.widget.AppCompatRadioButton) bindings[5], (androidx.appcompat.widget.AppCompatRadioButton) bindings[3], (androidx.appcompat.widget.AppCompatRadioButton) bindings[8], (androidx.appcompat.widget.AppCompatRadioButton) bindings[2], (androidx.appcompat.widget.AppCompatRadioButton) bindings[4], (androidx.appcompat.widget.AppCompatTextView) bindings[11], (androidx.appcompat.widget.LinearLayoutCompat) bindings[6], (androidx.appcompat.widget.AppCompatTextView) bindings[7], (androidx.appcompat.widget.AppCompatTextView) bindings[12], (android.widget.RadioGroup) bindings[1], (androidx.appcompat.widget.LinearLayoutCompat) bindings[9], (androidx.appcompat.widget.AppCompatTextView) bindings[10]);
    this.mboundView0 = (LinearLayoutCompat) bindings[0];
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
      // Returns true for every variable id even though nothing is stored, since the layout
      // declares no variables.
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
