/*
 * Concrete binding for the note editor layout, which has no binding variables but includes three
 * popup layouts. The static tables tell mapBindings where the includes and identified views go in
 * a 35-slot array, and the constructor casts those slots into the parent's fields and adopts the
 * three included bindings. Invalidation, pending checks, the lifecycle owner and execution are
 * each forwarded to the included bindings. A change reported by one of them sets its bit in
 * mDirtyFlags.
 */
package com.fenvaro.note2.detail.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.fenvaro.note2.detail.BR;
import com.fenvaro.note2.detail.R;

public class ActivityNoteEditorBindingImpl extends ActivityNoteEditorBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // There are 35 slots: the root at 0, the three includes at 1 to 3, and the identified views at
    // 4 to 34.
    sIncludes = new ViewDataBinding.IncludedLayouts(35);
    // Index 0 means the includes sit directly under the root. The three arrays line up by
    // position, so the paragraph option goes to slot 1 with its layout id, colour to 2 and
    // character to 3.
    sIncludes.setIncludes(0, 
        new String[] { "popup_editor_paragraph_option", "popup_editor_color_option", "popup_editor_character_option" },
        new int[] { 1, 2, 3 },
        new int[] { R.layout.popup_editor_paragraph_option, R.layout.popup_editor_color_option, R.layout.popup_editor_character_option });
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.notes_background_view, 4);
    sViewsWithIds.put(R.id.status_bar_view, 5);
    sViewsWithIds.put(R.id.toolbar_layout, 6);
    sViewsWithIds.put(R.id.back_layout, 7);
    sViewsWithIds.put(R.id.back_iv, 8);
    sViewsWithIds.put(R.id.editor_undo_redo_layout, 9);
    sViewsWithIds.put(R.id.editor_undo_layout, 10);
    sViewsWithIds.put(R.id.editor_undo_iv, 11);
    sViewsWithIds.put(R.id.editor_redo_layout, 12);
    sViewsWithIds.put(R.id.editor_redo_iv, 13);
    sViewsWithIds.put(R.id.more_layout, 14);
    sViewsWithIds.put(R.id.more_iv, 15);
    sViewsWithIds.put(R.id.note_update_time_tv, 16);
    sViewsWithIds.put(R.id.cloud_upload_layout, 17);
    sViewsWithIds.put(R.id.cloud_upload_iv, 18);
    sViewsWithIds.put(R.id.category_selected_view, 19);
    sViewsWithIds.put(R.id.rich_editor_layout, 20);
    sViewsWithIds.put(R.id.total_layout, 21);
    sViewsWithIds.put(R.id.title_et, 22);
    sViewsWithIds.put(R.id.editor_doodle_layout, 23);
    // These three ids are read from com.fenvaro.text.editor's R$id rather than this module's, and
    // still map to slots 24 to 26 in the same array.
    sViewsWithIds.put(com.fenvaro.text.editor.R.id.rich_editor_container_layout, 24);
    sViewsWithIds.put(com.fenvaro.text.editor.R.id.rich_editor_text, 25);
    sViewsWithIds.put(com.fenvaro.text.editor.R.id.rich_editor_touch_layout, 26);
    sViewsWithIds.put(R.id.doodle_layout, 27);
    sViewsWithIds.put(R.id.total_location_layout, 28);
    sViewsWithIds.put(R.id.bottom_menu_layout, 29);
    sViewsWithIds.put(R.id.rich_editor_menu_layout, 30);
    sViewsWithIds.put(R.id.doodle_menu_layout, 31);
    sViewsWithIds.put(R.id.ad_bottom_empty_layout, 32);
    sViewsWithIds.put(R.id.ad_bottom_layout, 33);
    sViewsWithIds.put(R.id.navigation_view, 34);
  }

  public ActivityNoteEditorBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
  }

  public ActivityNoteEditorBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local-field count of 3 reserves observed fields 0 to 2, which onFieldChange maps to the
    // colour, character and paragraph option bindings. Every view cast here must match the slot
    // numbers in the static tables.
    super(bindingComponent, root, 3, (android.widget.FrameLayout) bindings[32], (android.widget.FrameLayout) bindings[33], (androidx.appcompat.widget.AppCompatImageView) bindings[8], (com.google.android.material.card.MaterialCardView) bindings[7], (androidx.constraintlayout.widget.ConstraintLayout) bindings[29], (com.fenvaro.note2.detail.weight.CategorySelectView) bindings[19], (com.fenvaro.note2.detail.databinding.PopupEditorCharacterOptionBinding) bindings[3], (androidx.appcompat.widget.AppCompatImageView) bindings[18], (android.widget.FrameLayout) bindings[17], (com.fenvaro.note2.detail.databinding.PopupEditorColorOptionBinding) bindings[2], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (com.fenvaro.note.doodle.weight.DoodleLayout) bindings[27], (com.fenvaro.note.doodle.weight.DoodleMenuLayout) bindings[31], (com.fenvaro.notes.editor.NoteEditorDoodleLayout) bindings[23], (androidx.appcompat.widget.AppCompatImageView) bindings[13], (com.google.android.material.card.MaterialCardView) bindings[12], (androidx.appcompat.widget.AppCompatImageView) bindings[11], (com.google.android.material.card.MaterialCardView) bindings[10], (androidx.appcompat.widget.LinearLayoutCompat) bindings[9], (androidx.appcompat.widget.AppCompatImageView) bindings[15], (com.google.android.material.card.MaterialCardView) bindings[14], (android.widget.FrameLayout) bindings[34], (com.google.android.material.textview.MaterialTextView) bindings[16], (com.fenvaro.notes.background.weight.NotesBackgroundView) bindings[4], (com.fenvaro.note2.detail.databinding.PopupEditorParagraphOptionBinding) bindings[1], (android.widget.FrameLayout) bindings[24], (com.fenvaro.text.editor.weight.RichEditorLayout) bindings[20], (com.fenvaro.note2.detail.weight.RichEditorMenuLayout) bindings[30], (com.fenvaro.notes.editor.NoteRichEditorText) bindings[25], (com.fenvaro.text.editor.weight.RichEditorTouchLayout) bindings[26], (android.widget.FrameLayout) bindings[5], (androidx.appcompat.widget.AppCompatEditText) bindings[22], (androidx.constraintlayout.widget.ConstraintLayout) bindings[6], (com.fenvaro.notes.weight.TotalLayout) bindings[21], (com.fenvaro.notes.weight.TotalLayout) bindings[28]);
    // Each included binding is registered as contained, so it is treated as part of this binding
    // rather than as a standalone one.
    setContainedBinding(this.characterOptionLayout);
    setContainedBinding(this.colorOptionLayout);
    // containerLayout is slot 0, the root, so its tag is cleared before setRootTag stores this
    // binding on it.
    this.containerLayout.setTag(null);
    setContainedBinding(this.paragraphOptionLayout);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x8 is the binding's own flag. Assigning it drops any pending bits 0x1 to 0x4, while
        // each included binding is invalidated right after.
        mDirtyFlags = 0x8L;
    }
    paragraphOptionLayout.invalidateAll();
    colorOptionLayout.invalidateAll();
    characterOptionLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // The own flags are read under the lock, but the included bindings are asked afterwards, so
    // any one of them with pending work makes the whole screen report true.
    if (paragraphOptionLayout.hasPendingBindings()) {
        return true;
    }
    if (colorOptionLayout.hasPendingBindings()) {
        return true;
    }
    if (characterOptionLayout.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passing the same owner on keeps the included layouts tied to the same lifecycle as the
    // editor screen.
    paragraphOptionLayout.setLifecycleOwner(lifecycleOwner);
    colorOptionLayout.setLifecycleOwner(lifecycleOwner);
    characterOptionLayout.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field ids follow the flag mapping below: 0 is colour, 1 character and 2 paragraph; any
    // other id reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeColorOptionLayout((com.fenvaro.note2.detail.databinding.PopupEditorColorOptionBinding) object, fieldId);
      case 1 :
        return onChangeCharacterOptionLayout((com.fenvaro.note2.detail.databinding.PopupEditorCharacterOptionBinding) object, fieldId);
      case 2 :
        return onChangeParagraphOptionLayout((com.fenvaro.note2.detail.databinding.PopupEditorParagraphOptionBinding) object, fieldId);
    }
    return false;
  }
  public final boolean onChangeColorOptionLayout(PopupEditorColorOptionBinding ColorOptionLayout, int fieldId) {
    // Only a change to all fields of the included binding counts; a single-field change returns
    // false and leaves the flags alone. Example: starting from 0x8, a BR._all change from the
    // colour binding makes the flags 0x9.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  public final boolean onChangeCharacterOptionLayout(PopupEditorCharacterOptionBinding CharacterOptionLayout, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  public final boolean onChangeParagraphOptionLayout(PopupEditorParagraphOptionBinding ParagraphOptionLayout, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // The flags are cleared first, so a change reported while the included bindings execute
        // sets a fresh bit and is not lost.
        mDirtyFlags = 0;
    }
    // The included bindings are flushed every time, whatever bits were set, in the order
    // paragraph, colour, character.
    executeBindingsOn(paragraphOptionLayout);
    executeBindingsOn(colorOptionLayout);
    executeBindingsOn(characterOptionLayout);
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): colorOptionLayout
      flag 1 (0x2L): characterOptionLayout
      flag 2 (0x4L): paragraphOptionLayout
      flag 3 (0x8L): null
    flag mapping end*/
}
