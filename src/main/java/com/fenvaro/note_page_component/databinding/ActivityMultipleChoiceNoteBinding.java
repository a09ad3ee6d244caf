/*
 * Holds typed references to the views of the multiple-choice note layout plus its
 * MultipleChoiceNoteViewModel. The constructor receives every view once, in alphabetical order of
 * field name, and stores it in a final field; ActivityMultipleChoiceNoteBindingImpl supplies them
 * from slots of its mapped view array. Footer entries come as triples sharing a prefix, such as
 * footerShareLayout, footerShareIv and footerShareTv: a LinearLayoutCompat with a
 * CoSkinCompatImageView and a CoSkinCompatTextView.
 */
package com.fenvaro.note_page_component.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note2.detail.weight.NoteRichEditorLayout;
import com.fenvaro.note_page_component.ui.activity.multiplechoice.MultipleChoiceNoteViewModel;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;

/**
 * Abstract, so instances come from the Impl subclass, which also owns the dirty-flag state and
 * setVariable.
 */
public abstract class ActivityMultipleChoiceNoteBinding extends ViewDataBinding {
  /**
   * Filled from slot 37 of the Impl's bindings array; being final, the reference never changes
   * after construction.
   */
  public final FrameLayout adBottomLayout;

  /**
   * Filled from slot 4.
   */
  public final CoSkinCompatImageView allSelectIv;

  /**
   * Filled from slot 2.
   */
  public final CoSkinCompatImageView backIv;

  /**
   * footerArchiveIv, footerArchiveLayout and footerArchiveTv come from slots 23, 22 and 24.
   */
  public final CoSkinCompatImageView footerArchiveIv;

  public final LinearLayoutCompat footerArchiveLayout;

  /**
   * The archive-restore triple takes slots 29, 28 and 30 for icon, layout and text.
   */
  public final CoSkinCompatImageView footerArchiveRestoreIv;

  public final LinearLayoutCompat footerArchiveRestoreLayout;

  public final CoSkinCompatTextView footerArchiveRestoreTv;

  public final CoSkinCompatTextView footerArchiveTv;

  /**
   * The category triple takes slots 8, 7 and 9 for icon, layout and text.
   */
  public final CoSkinCompatImageView footerCategoryIv;

  public final LinearLayoutCompat footerCategoryLayout;

  public final CoSkinCompatTextView footerCategoryTv;

  /**
   * Slot 6; typed CoSkinCompatLinearLayout, unlike the LinearLayoutCompat containers of the footer
   * triples.
   */
  public final CoSkinCompatLinearLayout footerLayout;

  /**
   * The merge triple takes slots 17, 16 and 18 for icon, layout and text.
   */
  public final CoSkinCompatImageView footerMergeIv;

  public final LinearLayoutCompat footerMergeLayout;

  public final CoSkinCompatTextView footerMergeTv;

  /**
   * The more triple takes slots 35, 34 and 36 for icon, layout and text.
   */
  public final CoSkinCompatImageView footerMoreIv;

  public final LinearLayoutCompat footerMoreLayout;

  public final CoSkinCompatTextView footerMoreTv;

  /**
   * The note-delete triple takes slots 32, 31 and 33 for icon, layout and text.
   */
  public final CoSkinCompatImageView footerNoteDeleteIv;

  public final LinearLayoutCompat footerNoteDeleteLayout;

  public final CoSkinCompatTextView footerNoteDeleteTv;

  /**
   * The note-recover triple takes slots 26, 25 and 27 for icon, layout and text.
   */
  public final CoSkinCompatImageView footerNoteRecoverIv;

  public final LinearLayoutCompat footerNoteRecoverLayout;

  public final CoSkinCompatTextView footerNoteRecoverTv;

  /**
   * The remind-cancel triple takes slots 11, 10 and 12 for icon, layout and text.
   */
  public final CoSkinCompatImageView footerRemindCancelIv;

  public final LinearLayoutCompat footerRemindCancelLayout;

  public final CoSkinCompatTextView footerRemindCancelTv;

  /**
   * The share triple takes slots 14, 13 and 15 for icon, layout and text.
   */
  public final CoSkinCompatImageView footerShareIv;

  public final LinearLayoutCompat footerShareLayout;

  public final CoSkinCompatTextView footerShareTv;

  /**
   * The widget-selection triple takes slots 20, 19 and 21 for icon, layout and text.
   */
  public final CoSkinCompatImageView footerWidgetSelectionIv;

  public final LinearLayoutCompat footerWidgetSelectionLayout;

  public final CoSkinCompatTextView footerWidgetSelectionTv;

  /**
   * Filled from slot 5.
   */
  public final RecyclerView noteListView;

  /**
   * Filled from slot 38, the last slot in the Impl's map.
   */
  public final NoteRichEditorLayout richEditorDoodleLayout;

  /**
   * Filled from slot 3.
   */
  public final CoSkinCompatTextView selectedCountTv;

  /**
   * Filled from slot 1.
   */
  public final LinearLayoutCompat toolbarLayout;

  /**
   * Null until setViewModel or setVariable with BR.viewModel stores a model.
   */
  public MultipleChoiceNoteViewModel mViewModel;

  /**
   * Parameter order must match the Impl's super call argument by argument; swapping two parameters
   * of the same type would still compile but bind the wrong views.
   */
  public ActivityMultipleChoiceNoteBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout adBottomLayout, CoSkinCompatImageView allSelectIv,
      CoSkinCompatImageView backIv, CoSkinCompatImageView footerArchiveIv,
      LinearLayoutCompat footerArchiveLayout, CoSkinCompatImageView footerArchiveRestoreIv,
      LinearLayoutCompat footerArchiveRestoreLayout, CoSkinCompatTextView footerArchiveRestoreTv,
      CoSkinCompatTextView footerArchiveTv, CoSkinCompatImageView footerCategoryIv,
      LinearLayoutCompat footerCategoryLayout, CoSkinCompatTextView footerCategoryTv,
      CoSkinCompatLinearLayout footerLayout, CoSkinCompatImageView footerMergeIv,
      LinearLayoutCompat footerMergeLayout, CoSkinCompatTextView footerMergeTv,
      CoSkinCompatImageView footerMoreIv, LinearLayoutCompat footerMoreLayout,
      CoSkinCompatTextView footerMoreTv, CoSkinCompatImageView footerNoteDeleteIv,
      LinearLayoutCompat footerNoteDeleteLayout, CoSkinCompatTextView footerNoteDeleteTv,
      CoSkinCompatImageView footerNoteRecoverIv, LinearLayoutCompat footerNoteRecoverLayout,
      CoSkinCompatTextView footerNoteRecoverTv, CoSkinCompatImageView footerRemindCancelIv,
      LinearLayoutCompat footerRemindCancelLayout, CoSkinCompatTextView footerRemindCancelTv,
      CoSkinCompatImageView footerShareIv, LinearLayoutCompat footerShareLayout,
      CoSkinCompatTextView footerShareTv, CoSkinCompatImageView footerWidgetSelectionIv,
      LinearLayoutCompat footerWidgetSelectionLayout, CoSkinCompatTextView footerWidgetSelectionTv,
      RecyclerView noteListView, NoteRichEditorLayout richEditorDoodleLayout,
      CoSkinCompatTextView selectedCountTv, LinearLayoutCompat toolbarLayout) {
    // The local field count is passed straight to the base class; the Impl passes 0 since it
    // observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.adBottomLayout = adBottomLayout;
    this.allSelectIv = allSelectIv;
    this.backIv = backIv;
    this.footerArchiveIv = footerArchiveIv;
    this.footerArchiveLayout = footerArchiveLayout;
    this.footerArchiveRestoreIv = footerArchiveRestoreIv;
    this.footerArchiveRestoreLayout = footerArchiveRestoreLayout;
    this.footerArchiveRestoreTv = footerArchiveRestoreTv;
    this.footerArchiveTv = footerArchiveTv;
    this.footerCategoryIv = footerCategoryIv;
    this.footerCategoryLayout = footerCategoryLayout;
    this.footerCategoryTv = footerCategoryTv;
    this.footerLayout = footerLayout;
    this.footerMergeIv = footerMergeIv;
    this.footerMergeLayout = footerMergeLayout;
    this.footerMergeTv = footerMergeTv;
    this.footerMoreIv = footerMoreIv;
    this.footerMoreLayout = footerMoreLayout;
    this.footerMoreTv = footerMoreTv;
    this.footerNoteDeleteIv = footerNoteDeleteIv;
    this.footerNoteDeleteLayout = footerNoteDeleteLayout;
    this.footerNoteDeleteTv = footerNoteDeleteTv;
    this.footerNoteRecoverIv = footerNoteRecoverIv;
    this.footerNoteRecoverLayout = footerNoteRecoverLayout;
    this.footerNoteRecoverTv = footerNoteRecoverTv;
    this.footerRemindCancelIv = footerRemindCancelIv;
    this.footerRemindCancelLayout = footerRemindCancelLayout;
    this.footerRemindCancelTv = footerRemindCancelTv;
    this.footerShareIv = footerShareIv;
    this.footerShareLayout = footerShareLayout;
    this.footerShareTv = footerShareTv;
    this.footerWidgetSelectionIv = footerWidgetSelectionIv;
    this.footerWidgetSelectionLayout = footerWidgetSelectionLayout;
    this.footerWidgetSelectionTv = footerWidgetSelectionTv;
    this.noteListView = noteListView;
    this.richEditorDoodleLayout = richEditorDoodleLayout;
    this.selectedCountTv = selectedCountTv;
    this.toolbarLayout = toolbarLayout;
  }
}
