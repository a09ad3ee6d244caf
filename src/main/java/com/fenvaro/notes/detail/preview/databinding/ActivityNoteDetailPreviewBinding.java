/*
 * Binds the views of the activity_note_detail_preview layout to typed, non-null fields, so callers
 * reach each view without their own lookups. inflate builds the view tree from the layout resource
 * and hands it to bind, which finds twenty-three children by id in a fixed order and passes them,
 * with the root cast to ConstraintLayout, to the constructor. Some ids come from the editor and
 * text editor modules' R classes rather than this module's, yet are found in the same inflated
 * tree. A missing view stops binding with a NullPointerException that names the missing resource.
 */
package com.fenvaro.notes.detail.preview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.note.doodle.weight.DoodleLayout;
import com.fenvaro.notes.background.weight.NotesBackgroundView;
import com.fenvaro.notes.detail.preview.R;
import com.fenvaro.notes.editor.NoteEditorDoodleLayout;
import com.fenvaro.notes.editor.NoteRichEditorText;
import com.fenvaro.notes.weight.TotalLayout;
import com.fenvaro.text.editor.weight.RichEditorLayout;
import com.fenvaro.text.editor.weight.RichEditorTouchLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class ActivityNoteDetailPreviewBinding implements ViewBinding {
  /**
   * The inflated layout root, cast to ConstraintLayout in bind and returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adBottomEmptyLayout;

  @NonNull
  public final FrameLayout adBottomLayout;

  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final MaterialCardView backLayout;

  @NonNull
  public final MaterialCardView categoryLayout;

  @NonNull
  public final AppCompatImageView categoryNameIv;

  @NonNull
  public final AppCompatTextView categoryNameTv;

  /**
   * Found under the editor module's doodle_layout id, not an id of this module.
   */
  @NonNull
  public final DoodleLayout doodleLayout;

  /**
   * Found under this module's editor_doodle_layout id, a different id from doodleLayout despite
   * the similar names.
   */
  @NonNull
  public final NoteEditorDoodleLayout editorDoodleLayout;

  @NonNull
  public final AppCompatImageView moreIv;

  @NonNull
  public final MaterialCardView moreLayout;

  @NonNull
  public final FrameLayout navigationView;

  @NonNull
  public final MaterialTextView noteUpdateTimeTv;

  @NonNull
  public final NotesBackgroundView notesBackgroundView;

  /**
   * Found under a text editor module id, as are richEditorText and richEditorTouchLayout.
   */
  @NonNull
  public final FrameLayout richEditorContainerLayout;

  @NonNull
  public final RichEditorLayout richEditorLayout;

  /**
   * Declared as NoteRichEditorText although its id comes from the text editor module, so the
   * layout must place a NoteRichEditorText at that id; any other view class there fails in bind
   * with ClassCastException.
   */
  @NonNull
  public final NoteRichEditorText richEditorText;

  @NonNull
  public final RichEditorTouchLayout richEditorTouchLayout;

  @NonNull
  public final FrameLayout statusBarView;

  @NonNull
  public final AppCompatEditText titleEt;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  /**
   * totalLayout and totalLocationLayout share the TotalLayout type and differ only by their ids.
   */
  @NonNull
  public final TotalLayout totalLayout;

  @NonNull
  public final TotalLayout totalLocationLayout;

  /**
   * Stores the views as given and checks nothing itself; bind is the path that guarantees they are
   * present.
   */
  public ActivityNoteDetailPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adBottomEmptyLayout, @NonNull FrameLayout adBottomLayout,
      @NonNull AppCompatImageView backIv, @NonNull MaterialCardView backLayout,
      @NonNull MaterialCardView categoryLayout, @NonNull AppCompatImageView categoryNameIv,
      @NonNull AppCompatTextView categoryNameTv, @NonNull DoodleLayout doodleLayout,
      @NonNull NoteEditorDoodleLayout editorDoodleLayout, @NonNull AppCompatImageView moreIv,
      @NonNull MaterialCardView moreLayout, @NonNull FrameLayout navigationView,
      @NonNull MaterialTextView noteUpdateTimeTv, @NonNull NotesBackgroundView notesBackgroundView,
      @NonNull FrameLayout richEditorContainerLayout, @NonNull RichEditorLayout richEditorLayout,
      @NonNull NoteRichEditorText richEditorText,
      @NonNull RichEditorTouchLayout richEditorTouchLayout, @NonNull FrameLayout statusBarView,
      @NonNull AppCompatEditText titleEt, @NonNull ConstraintLayout toolbarLayout,
      @NonNull TotalLayout totalLayout, @NonNull TotalLayout totalLocationLayout) {
    this.rootView = rootView;
    this.adBottomEmptyLayout = adBottomEmptyLayout;
    this.adBottomLayout = adBottomLayout;
    this.backIv = backIv;
    this.backLayout = backLayout;
    this.categoryLayout = categoryLayout;
    this.categoryNameIv = categoryNameIv;
    this.categoryNameTv = categoryNameTv;
    this.doodleLayout = doodleLayout;
    this.editorDoodleLayout = editorDoodleLayout;
    this.moreIv = moreIv;
    this.moreLayout = moreLayout;
    this.navigationView = navigationView;
    this.noteUpdateTimeTv = noteUpdateTimeTv;
    this.notesBackgroundView = notesBackgroundView;
    this.richEditorContainerLayout = richEditorContainerLayout;
    this.richEditorLayout = richEditorLayout;
    this.richEditorText = richEditorText;
    this.richEditorTouchLayout = richEditorTouchLayout;
    this.statusBarView = statusBarView;
    this.titleEt = titleEt;
    this.toolbarLayout = toolbarLayout;
    this.totalLayout = totalLayout;
    this.totalLocationLayout = totalLocationLayout;
  }

  /**
   * Returns the same root view that was inflated or passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left detached and its layout parameters from the XML
   * are not applied to any container.
   */
  @NonNull
  public static ActivityNoteDetailPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since it is then used to add the root.
   */
  @NonNull
  public static ActivityNoteDetailPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout root itself rather than
    // the parent; attaching happens separately below, and bind receives the layout root either
    // way.
    View root = inflater.inflate(R.layout.activity_note_detail_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree holds all twenty-three ids below it and whose own type is
   * ConstraintLayout.
   */
  @NonNull
  public static ActivityNoteDetailPreviewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view, leaving its id for the error below.
    int id;
    // The labeled block gives every missing view one shared exit: success returns from inside it,
    // so control reaches the code after it only through a break.
    missingId: {
      id = R.id.ad_bottom_empty_layout;
      FrameLayout adBottomEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (adBottomEmptyLayout == null) {
        break missingId;
      }

      id = R.id.ad_bottom_layout;
      FrameLayout adBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (adBottomLayout == null) {
        break missingId;
      }

      id = R.id.back_iv;
      AppCompatImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.back_layout;
      MaterialCardView backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.category_layout;
      MaterialCardView categoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryLayout == null) {
        break missingId;
      }

      id = R.id.category_name_iv;
      AppCompatImageView categoryNameIv = ViewBindings.findChildViewById(rootView, id);
      if (categoryNameIv == null) {
        break missingId;
      }

      id = R.id.category_name_tv;
      AppCompatTextView categoryNameTv = ViewBindings.findChildViewById(rootView, id);
      if (categoryNameTv == null) {
        break missingId;
      }

      id = com.fenvaro.notes.editor.R.id.doodle_layout;
      DoodleLayout doodleLayout = ViewBindings.findChildViewById(rootView, id);
      if (doodleLayout == null) {
        break missingId;
      }

      id = R.id.editor_doodle_layout;
      NoteEditorDoodleLayout editorDoodleLayout = ViewBindings.findChildViewById(rootView, id);
      if (editorDoodleLayout == null) {
        break missingId;
      }

      id = R.id.more_iv;
      AppCompatImageView moreIv = ViewBindings.findChildViewById(rootView, id);
      if (moreIv == null) {
        break missingId;
      }

      id = R.id.more_layout;
      MaterialCardView moreLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreLayout == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      FrameLayout navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.note_update_time_tv;
      MaterialTextView noteUpdateTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (noteUpdateTimeTv == null) {
        break missingId;
      }

      id = R.id.notes_background_view;
      NotesBackgroundView notesBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (notesBackgroundView == null) {
        break missingId;
      }

      // This lookup and the two below it for the rich editor text and touch layout use text editor
      // module ids, while rich_editor_layout between them uses this module's id.
      id = com.fenvaro.text.editor.R.id.rich_editor_container_layout;
      FrameLayout richEditorContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (richEditorContainerLayout == null) {
        break missingId;
      }

      id = R.id.rich_editor_layout;
      RichEditorLayout richEditorLayout = ViewBindings.findChildViewById(rootView, id);
      if (richEditorLayout == null) {
        break missingId;
      }

      id = com.fenvaro.text.editor.R.id.rich_editor_text;
      NoteRichEditorText richEditorText = ViewBindings.findChildViewById(rootView, id);
      if (richEditorText == null) {
        break missingId;
      }

      id = com.fenvaro.text.editor.R.id.rich_editor_touch_layout;
      RichEditorTouchLayout richEditorTouchLayout = ViewBindings.findChildViewById(rootView, id);
      if (richEditorTouchLayout == null) {
        break missingId;
      }

      id = R.id.status_bar_view;
      FrameLayout statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.title_et;
      AppCompatEditText titleEt = ViewBindings.findChildViewById(rootView, id);
      if (titleEt == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      ConstraintLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.total_layout;
      TotalLayout totalLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalLayout == null) {
        break missingId;
      }

      id = R.id.total_location_layout;
      TotalLayout totalLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalLocationLayout == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with ClassCastException, after all lookups have passed.
      return new ActivityNoteDetailPreviewBinding((ConstraintLayout) rootView, adBottomEmptyLayout,
          adBottomLayout, backIv, backLayout, categoryLayout, categoryNameIv, categoryNameTv,
          doodleLayout, editorDoodleLayout, moreIv, moreLayout, navigationView, noteUpdateTimeTv,
          notesBackgroundView, richEditorContainerLayout, richEditorLayout, richEditorText,
          richEditorTouchLayout, statusBarView, titleEt, toolbarLayout, totalLayout,
          totalLocationLayout);
    }
    // Turns the numeric id left by the failed lookup into its full resource name; for example, if
    // back_iv is the first absent view, id holds R.id.back_iv and the message ends with a name of
    // the form package:id/back_iv.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown although nothing was dereferenced, so callers see a missing
    // required view as this exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
