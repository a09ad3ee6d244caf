/*
 * Abstract binding for the note editor screen, exposing every identified view of its layout as a
 * final field. These cover the toolbar controls, the rich text and doodle editors, the bottom
 * menus, the ad and navigation containers, and three nested bindings for the included paragraph,
 * colour and character option popups. The constructor forwards the binding component, root and
 * local-field count to ViewDataBinding and stores each argument. ActivityNoteEditorBindingImpl
 * supplies the views by slot and then wires the nested bindings into its own rebind cycle.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note.doodle.weight.DoodleLayout;
import com.fenvaro.note.doodle.weight.DoodleMenuLayout;
import com.fenvaro.note2.detail.weight.CategorySelectView;
import com.fenvaro.note2.detail.weight.RichEditorMenuLayout;
import com.fenvaro.notes.background.weight.NotesBackgroundView;
import com.fenvaro.notes.editor.NoteEditorDoodleLayout;
import com.fenvaro.notes.editor.NoteRichEditorText;
import com.fenvaro.notes.weight.TotalLayout;
import com.fenvaro.text.editor.weight.RichEditorLayout;
import com.fenvaro.text.editor.weight.RichEditorTouchLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public abstract class ActivityNoteEditorBinding extends ViewDataBinding {
  public final FrameLayout adBottomEmptyLayout;

  public final FrameLayout adBottomLayout;

  public final AppCompatImageView backIv;

  public final MaterialCardView backLayout;

  public final ConstraintLayout bottomMenuLayout;

  public final CategorySelectView categorySelectedView;

  /**
   * This field, colorOptionLayout and paragraphOptionLayout hold bindings of included layouts
   * rather than views. Their own views are reached through them, and the Impl drives their
   * rebinding from this binding.
   */
  public final PopupEditorCharacterOptionBinding characterOptionLayout;

  public final AppCompatImageView cloudUploadIv;

  public final FrameLayout cloudUploadLayout;

  public final PopupEditorColorOptionBinding colorOptionLayout;

  /**
   * containerLayout is the layout's root view, filled from slot 0 in the Impl.
   */
  public final ConstraintLayout containerLayout;

  public final DoodleLayout doodleLayout;

  public final DoodleMenuLayout doodleMenuLayout;

  /**
   * editorDoodleLayout and doodleLayout are separate fields with separate ids; the Impl maps them
   * to slots 23 and 27.
   */
  public final NoteEditorDoodleLayout editorDoodleLayout;

  public final AppCompatImageView editorRedoIv;

  public final MaterialCardView editorRedoLayout;

  public final AppCompatImageView editorUndoIv;

  public final MaterialCardView editorUndoLayout;

  public final LinearLayoutCompat editorUndoRedoLayout;

  public final AppCompatImageView moreIv;

  public final MaterialCardView moreLayout;

  /**
   * navigationView, adBottomLayout and adBottomEmptyLayout are plain FrameLayouts, mapped to slots
   * 34, 33 and 32.
   */
  public final FrameLayout navigationView;

  public final MaterialTextView noteUpdateTimeTv;

  public final NotesBackgroundView notesBackgroundView;

  public final PopupEditorParagraphOptionBinding paragraphOptionLayout;

  /**
   * The container, text and touch layouts here are resolved in the Impl with ids from
   * com.fenvaro.text.editor's R$id rather than this module's, so changing those ids there changes
   * the lookup here.
   */
  public final FrameLayout richEditorContainerLayout;

  public final RichEditorLayout richEditorLayout;

  public final RichEditorMenuLayout richEditorMenuLayout;

  public final NoteRichEditorText richEditorText;

  public final RichEditorTouchLayout richEditorTouchLayout;

  public final FrameLayout statusBarView;

  public final AppCompatEditText titleEt;

  public final ConstraintLayout toolbarLayout;

  /**
   * totalLayout and totalLocationLayout share the TotalLayout type but are distinct views, slots
   * 21 and 28 in the Impl.
   */
  public final TotalLayout totalLayout;

  public final TotalLayout totalLocationLayout;

  /**
   * The parameters arrive in alphabetical field order, not layout order, which is why the Impl
   * passes slot indexes out of sequence; _localFieldCount is 3 from the Impl, one per included
   * binding.
   */
  public ActivityNoteEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adBottomEmptyLayout, FrameLayout adBottomLayout, AppCompatImageView backIv,
      MaterialCardView backLayout, ConstraintLayout bottomMenuLayout,
      CategorySelectView categorySelectedView,
      PopupEditorCharacterOptionBinding characterOptionLayout, AppCompatImageView cloudUploadIv,
      FrameLayout cloudUploadLayout, PopupEditorColorOptionBinding colorOptionLayout,
      ConstraintLayout containerLayout, DoodleLayout doodleLayout,
      DoodleMenuLayout doodleMenuLayout, NoteEditorDoodleLayout editorDoodleLayout,
      AppCompatImageView editorRedoIv, MaterialCardView editorRedoLayout,
      AppCompatImageView editorUndoIv, MaterialCardView editorUndoLayout,
      LinearLayoutCompat editorUndoRedoLayout, AppCompatImageView moreIv,
      MaterialCardView moreLayout, FrameLayout navigationView, MaterialTextView noteUpdateTimeTv,
      NotesBackgroundView notesBackgroundView, PopupEditorParagraphOptionBinding paragraphOptionLayout,
      FrameLayout richEditorContainerLayout, RichEditorLayout richEditorLayout,
      RichEditorMenuLayout richEditorMenuLayout, NoteRichEditorText richEditorText,
      RichEditorTouchLayout richEditorTouchLayout, FrameLayout statusBarView,
      AppCompatEditText titleEt, ConstraintLayout toolbarLayout, TotalLayout totalLayout,
      TotalLayout totalLocationLayout) {
    // The superclass receives only the component, root and count, and every view is stored here,
    // so the Impl's casts decide which view lands in which field.
    super(_bindingComponent, _root, _localFieldCount);
    this.adBottomEmptyLayout = adBottomEmptyLayout;
    this.adBottomLayout = adBottomLayout;
    this.backIv = backIv;
    this.backLayout = backLayout;
    this.bottomMenuLayout = bottomMenuLayout;
    this.categorySelectedView = categorySelectedView;
    this.characterOptionLayout = characterOptionLayout;
    this.cloudUploadIv = cloudUploadIv;
    this.cloudUploadLayout = cloudUploadLayout;
    this.colorOptionLayout = colorOptionLayout;
    this.containerLayout = containerLayout;
    this.doodleLayout = doodleLayout;
    this.doodleMenuLayout = doodleMenuLayout;
    this.editorDoodleLayout = editorDoodleLayout;
    this.editorRedoIv = editorRedoIv;
    this.editorRedoLayout = editorRedoLayout;
    this.editorUndoIv = editorUndoIv;
    this.editorUndoLayout = editorUndoLayout;
    this.editorUndoRedoLayout = editorUndoRedoLayout;
    this.moreIv = moreIv;
    this.moreLayout = moreLayout;
    this.navigationView = navigationView;
    this.noteUpdateTimeTv = noteUpdateTimeTv;
    this.notesBackgroundView = notesBackgroundView;
    this.paragraphOptionLayout = paragraphOptionLayout;
    this.richEditorContainerLayout = richEditorContainerLayout;
    this.richEditorLayout = richEditorLayout;
    this.richEditorMenuLayout = richEditorMenuLayout;
    this.richEditorText = richEditorText;
    this.richEditorTouchLayout = richEditorTouchLayout;
    this.statusBarView = statusBarView;
    this.titleEt = titleEt;
    this.toolbarLayout = toolbarLayout;
    this.totalLayout = totalLayout;
    this.totalLocationLayout = totalLocationLayout;
  }
}
