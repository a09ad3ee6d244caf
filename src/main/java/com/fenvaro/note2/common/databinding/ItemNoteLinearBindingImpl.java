/*
 * Concrete binding for item_note_linear. A single constructor pass finds each view with an id
 * under the root, casts it to its field type and hands it to ItemNoteLinearBinding. No expressions
 * are bound, so the dirty flags track just one "rebind requested" bit: invalidateAll sets it, and
 * executeBindings clears it without touching any view.
 */
package com.fenvaro.note2.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.R;

public class ItemNoteLinearBindingImpl extends ItemNoteLinearBinding {

  /**
   * Null because no included layouts need bindings of their own.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root and has
   * no entry, so the ids take slots 1 to 24.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.color_bg_view, 1);
    sViewsWithIds.put(R.id.top_iv, 2);
    sViewsWithIds.put(R.id.title_tv, 3);
    sViewsWithIds.put(R.id.content_tv, 4);
    sViewsWithIds.put(R.id.attachment_layout, 5);
    sViewsWithIds.put(R.id.attachment_iv, 6);
    sViewsWithIds.put(R.id.attachment_play_iv, 7);
    sViewsWithIds.put(R.id.attachment_more_iv, 8);
    sViewsWithIds.put(R.id.category_layout, 9);
    sViewsWithIds.put(R.id.category_iv, 10);
    sViewsWithIds.put(R.id.category_tv, 11);
    sViewsWithIds.put(R.id.location_layout, 12);
    sViewsWithIds.put(R.id.location_iv, 13);
    sViewsWithIds.put(R.id.location_tv, 14);
    sViewsWithIds.put(R.id.remind_time_layout, 15);
    sViewsWithIds.put(R.id.remind_time_iv, 16);
    sViewsWithIds.put(R.id.remind_time_tv, 17);
    sViewsWithIds.put(R.id.update_time_layout, 18);
    sViewsWithIds.put(R.id.update_time_iv, 19);
    sViewsWithIds.put(R.id.update_time_tv, 20);
    sViewsWithIds.put(R.id.cloud_upload_iv, 21);
    sViewsWithIds.put(R.id.check_box_iv, 22);
    sViewsWithIds.put(R.id.archive_iv, 23);
    sViewsWithIds.put(R.id.click_layout, 24);
  }

  /**
   * mapBindings walks the view tree under root and returns 25 slots, the root plus 24 views with
   * ids; the count must be one more than the highest slot in sViewsWithIds.
   */
  public ItemNoteLinearBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
  }
  private ItemNoteLinearBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 0 means no observable fields are tracked. Each cast takes the slot registered for its
    // view: for example, slot 23, from R.id.archive_iv, becomes archiveIv. The argument order must
    // follow ItemNoteLinearBinding's constructor.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
        , (androidx.cardview.widget.CardView) bindings[5]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
        , (com.google.android.material.card.MaterialCardView) bindings[9]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
        , (com.google.android.material.card.MaterialCardView) bindings[24]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
        , (com.fenvaro.note2.common.weight.NoteBackgroundView) bindings[1]
        , (com.fenvaro.note2.common.weight.NoteEditorTextView) bindings[4]
        , (com.google.android.material.card.MaterialCardView) bindings[0]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
        , (com.google.android.material.card.MaterialCardView) bindings[12]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
        , (com.google.android.material.card.MaterialCardView) bindings[15]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
        , (com.google.android.material.card.MaterialCardView) bindings[18]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
        );
    // mapBindings has already located the root by its layout tag, so the tag is cleared.
    this.itemLayout.setTag(null);
    // Stores this binding on the root view so that a later lookup, such as
    // DataBindingUtil.getBinding(root), returns it.
    setRootTag(root);
    // Marks the binding dirty so that executeBindings runs on the next scheduled pass.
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
    // Reports pending from invalidateAll until executeBindings resets the flags to 0.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any variable id, ignores the value and always reports true.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields exist, so no change ever asks for a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    // Only the flags are reset; no view is written, so content set through the fields is not
    // overwritten by a rebind.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
