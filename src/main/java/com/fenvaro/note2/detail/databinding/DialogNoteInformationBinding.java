/*
 * Holds typed references to the views of the note-information dialog layout, so code filling in
 * the dialog can write to them directly. The fields fall into groups. For audio, category, image,
 * label, other file, recorder, sketch and video, a LinearLayoutCompat container comes with a title
 * and a value text view. Character count, creation time, update time and words have only the title
 * and value text views. The generated subclass resolves all 32 views and passes them to the
 * constructor, and the static bind methods build this binding from an already inflated
 * dialog_note_information root.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.detail.R;

public abstract class DialogNoteInformationBinding extends ViewDataBinding {
  /**
   * audioLayout, audioTitleTv and audioTv form one group; every other container group below
   * follows the same container, title, value pattern.
   */
  @NonNull
  public final LinearLayoutCompat audioLayout;

  @NonNull
  public final AppCompatTextView audioTitleTv;

  @NonNull
  public final AppCompatTextView audioTv;

  @NonNull
  public final LinearLayoutCompat categoryLayout;

  @NonNull
  public final AppCompatTextView categoryTitleTv;

  @NonNull
  public final AppCompatTextView categoryTv;

  /**
   * charCount has no container field, unlike the groups with a LinearLayoutCompat, so only its two
   * text views are reachable from this binding.
   */
  @NonNull
  public final AppCompatTextView charCountTitleTv;

  @NonNull
  public final AppCompatTextView charCountTv;

  /**
   * createTime, like updateTime and words further down, is a title and value pair without a
   * container.
   */
  @NonNull
  public final AppCompatTextView createTimeTitleTv;

  @NonNull
  public final AppCompatTextView createTimeTv;

  @NonNull
  public final LinearLayoutCompat imageLayout;

  @NonNull
  public final AppCompatTextView imageTitleTv;

  @NonNull
  public final AppCompatTextView imageTv;

  @NonNull
  public final LinearLayoutCompat labelLayout;

  @NonNull
  public final AppCompatTextView labelTitleTv;

  @NonNull
  public final AppCompatTextView labelTv;

  @NonNull
  public final LinearLayoutCompat otherFileLayout;

  @NonNull
  public final AppCompatTextView otherFileTitleTv;

  @NonNull
  public final AppCompatTextView otherFileTv;

  @NonNull
  public final LinearLayoutCompat recorderLayout;

  @NonNull
  public final AppCompatTextView recorderTitleTv;

  @NonNull
  public final AppCompatTextView recorderTv;

  @NonNull
  public final LinearLayoutCompat sketchLayout;

  @NonNull
  public final AppCompatTextView sketchTitleTv;

  @NonNull
  public final AppCompatTextView sketchTv;

  /**
   * The update-time pair is stored like every other field: one final reference set in the
   * constructor.
   */
  @NonNull
  public final AppCompatTextView updateTimeTitleTv;

  @NonNull
  public final AppCompatTextView updateTimeTv;

  @NonNull
  public final LinearLayoutCompat videoLayout;

  @NonNull
  public final AppCompatTextView videoTitleTv;

  @NonNull
  public final AppCompatTextView videoTv;

  @NonNull
  public final AppCompatTextView wordsTitleTv;

  @NonNull
  public final AppCompatTextView wordsTv;

  /**
   * Parameters are ordered alphabetically by field name, and the subclass must pass the views in
   * exactly this order. Most parameters share the AppCompatTextView type, so swapping two of them
   * would still compile but would put the wrong views into the fields.
   */
  public DialogNoteInformationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayoutCompat audioLayout, AppCompatTextView audioTitleTv,
      AppCompatTextView audioTv, LinearLayoutCompat categoryLayout,
      AppCompatTextView categoryTitleTv, AppCompatTextView categoryTv,
      AppCompatTextView charCountTitleTv, AppCompatTextView charCountTv,
      AppCompatTextView createTimeTitleTv, AppCompatTextView createTimeTv,
      LinearLayoutCompat imageLayout, AppCompatTextView imageTitleTv, AppCompatTextView imageTv,
      LinearLayoutCompat labelLayout, AppCompatTextView labelTitleTv, AppCompatTextView labelTv,
      LinearLayoutCompat otherFileLayout, AppCompatTextView otherFileTitleTv,
      AppCompatTextView otherFileTv, LinearLayoutCompat recorderLayout,
      AppCompatTextView recorderTitleTv, AppCompatTextView recorderTv,
      LinearLayoutCompat sketchLayout, AppCompatTextView sketchTitleTv, AppCompatTextView sketchTv,
      AppCompatTextView updateTimeTitleTv, AppCompatTextView updateTimeTv,
      LinearLayoutCompat videoLayout, AppCompatTextView videoTitleTv, AppCompatTextView videoTv,
      AppCompatTextView wordsTitleTv, AppCompatTextView wordsTv) {
    // The base constructor receives the component, root and local field count before any view
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.audioLayout = audioLayout;
    this.audioTitleTv = audioTitleTv;
    this.audioTv = audioTv;
    this.categoryLayout = categoryLayout;
    this.categoryTitleTv = categoryTitleTv;
    this.categoryTv = categoryTv;
    this.charCountTitleTv = charCountTitleTv;
    this.charCountTv = charCountTv;
    this.createTimeTitleTv = createTimeTitleTv;
    this.createTimeTv = createTimeTv;
    this.imageLayout = imageLayout;
    this.imageTitleTv = imageTitleTv;
    this.imageTv = imageTv;
    this.labelLayout = labelLayout;
    this.labelTitleTv = labelTitleTv;
    this.labelTv = labelTv;
    this.otherFileLayout = otherFileLayout;
    this.otherFileTitleTv = otherFileTitleTv;
    this.otherFileTv = otherFileTv;
    this.recorderLayout = recorderLayout;
    this.recorderTitleTv = recorderTitleTv;
    this.recorderTv = recorderTv;
    this.sketchLayout = sketchLayout;
    this.sketchTitleTv = sketchTitleTv;
    this.sketchTv = sketchTv;
    this.updateTimeTitleTv = updateTimeTitleTv;
    this.updateTimeTv = updateTimeTv;
    this.videoLayout = videoLayout;
    this.videoTitleTv = videoTitleTv;
    this.videoTv = videoTv;
    this.wordsTitleTv = wordsTitleTv;
    this.wordsTv = wordsTv;
  }

  /**
   * No binding component is supplied; the call is equivalent to bind(view, null).
   */
  public static DialogNoteInformationBinding bind(@NonNull View view) {
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  public static DialogNoteInformationBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which generated binding the framework builds for this root; the cast
    // relies on the view having been inflated from dialog_note_information.
    return (DialogNoteInformationBinding)bind(component, view, R.layout.dialog_note_information);
  }
}
