/*
 * Holds direct, typed references to the views of the note detail screen so callers can reach them
 * without id lookups. A concrete subclass finds the views, casts them and passes them to the
 * single constructor, which stores each one in a final field that never changes afterwards. The
 * screen's view model is kept in a separate, non-final field that the subclass's setter writes.
 * Every view field is marked non-null, so code using this binding can dereference the views
 * directly.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note.doodle.weight.DoodleMenuLayout;
import com.fenvaro.note.doodle.weight.DoodleScrollView;
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailViewModel;
import com.fenvaro.note2.detail.weight.CategorySelectView;
import com.fenvaro.note2.detail.weight.EditorBackgroundView;
import com.fenvaro.note2.detail.weight.NoteRichEditorLayout;
import com.fenvaro.note2.detail.weight.RichEditorMenuLayout;
import com.fenvaro.note2.detail.weight.TotalLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Abstract, so instances come from a subclass that supplies the found views; the rebind scheduling
 * that the subclass calls comes from ViewDataBinding.
 */
public abstract class ActivityNoteDetailBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adBottomLayout;

  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final MaterialCardView backLayout;

  @NonNull
  public final ConstraintLayout bottomMenuLayout;

  @NonNull
  public final CategorySelectView categorySelectedView;

  @NonNull
  public final AppCompatImageView cloudUploadIv;

  @NonNull
  public final FrameLayout cloudUploadLayout;

  /**
   * Root of the layout: the subclass fills this from slot 0 of its bindings array, the slot
   * reserved for the root view.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final DoodleMenuLayout doodleMenuLayout;

  @NonNull
  public final DoodleScrollView doodleScrollView;

  @NonNull
  public final EditorBackgroundView editorBackgroundView;

  @NonNull
  public final AppCompatImageView editorRedoIv;

  @NonNull
  public final MaterialCardView editorRedoLayout;

  @NonNull
  public final AppCompatImageView editorUndoIv;

  @NonNull
  public final MaterialCardView editorUndoLayout;

  @NonNull
  public final LinearLayoutCompat editorUndoRedoLayout;

  @NonNull
  public final FrameLayout emptyLayout;

  @NonNull
  public final AppCompatImageView moreIv;

  @NonNull
  public final MaterialCardView moreLayout;

  @NonNull
  public final FrameLayout navigationView;

  @NonNull
  public final MaterialTextView noteUpdateTimeTv;

  @NonNull
  public final NoteRichEditorLayout richEditorDoodleLayout;

  @NonNull
  public final RichEditorMenuLayout richEditorToolLayout;

  @NonNull
  public final FrameLayout statusBarView;

  @NonNull
  public final AppCompatEditText titleEt;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  @NonNull
  public final TotalLayout totalLayout;

  /**
   * Current view model; it is neither final nor annotated, so it stays null until a view model is
   * set, and code reading it must allow for that.
   */
  public NoteDetailViewModel mViewModel;

  /**
   * Views arrive in alphabetical order of their field names, not in layout order. Several
   * parameters share a type, for example five FrameLayout and five AppCompatImageView parameters,
   * so swapping two of them positionally would still compile but would wire the wrong view to a
   * field.
   */
  public ActivityNoteDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adBottomLayout, AppCompatImageView backIv, MaterialCardView backLayout,
      ConstraintLayout bottomMenuLayout, CategorySelectView categorySelectedView,
      AppCompatImageView cloudUploadIv, FrameLayout cloudUploadLayout,
      ConstraintLayout containerLayout, DoodleMenuLayout doodleMenuLayout,
      DoodleScrollView doodleScrollView, EditorBackgroundView editorBackgroundView,
      AppCompatImageView editorRedoIv, MaterialCardView editorRedoLayout,
      AppCompatImageView editorUndoIv, MaterialCardView editorUndoLayout,
      LinearLayoutCompat editorUndoRedoLayout, FrameLayout emptyLayout, AppCompatImageView moreIv,
      MaterialCardView moreLayout, FrameLayout navigationView, MaterialTextView noteUpdateTimeTv,
      NoteRichEditorLayout richEditorDoodleLayout, RichEditorMenuLayout richEditorToolLayout,
      FrameLayout statusBarView, AppCompatEditText titleEt, ConstraintLayout toolbarLayout,
      TotalLayout totalLayout) {
    // The third argument is the number of observable fields the binding tracks; the subclass
    // passes 0, so no field listeners are registered.
    super(_bindingComponent, _root, _localFieldCount);
    this.adBottomLayout = adBottomLayout;
    this.backIv = backIv;
    this.backLayout = backLayout;
    this.bottomMenuLayout = bottomMenuLayout;
    this.categorySelectedView = categorySelectedView;
    this.cloudUploadIv = cloudUploadIv;
    this.cloudUploadLayout = cloudUploadLayout;
    this.containerLayout = containerLayout;
    this.doodleMenuLayout = doodleMenuLayout;
    this.doodleScrollView = doodleScrollView;
    this.editorBackgroundView = editorBackgroundView;
    this.editorRedoIv = editorRedoIv;
    this.editorRedoLayout = editorRedoLayout;
    this.editorUndoIv = editorUndoIv;
    this.editorUndoLayout = editorUndoLayout;
    this.editorUndoRedoLayout = editorUndoRedoLayout;
    this.emptyLayout = emptyLayout;
    this.moreIv = moreIv;
    this.moreLayout = moreLayout;
    this.navigationView = navigationView;
    this.noteUpdateTimeTv = noteUpdateTimeTv;
    this.richEditorDoodleLayout = richEditorDoodleLayout;
    this.richEditorToolLayout = richEditorToolLayout;
    this.statusBarView = statusBarView;
    this.titleEt = titleEt;
    this.toolbarLayout = toolbarLayout;
    this.totalLayout = totalLayout;
  }
}
