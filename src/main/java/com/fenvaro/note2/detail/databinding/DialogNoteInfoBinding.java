/*
 * Exposes final, typed references to the 26 views of the dialog_note_info layout, and provides
 * static bind methods that turn an already inflated view into this binding type. Six groups
 * (category, label, image, video, recorder, sketch) each have a LinearLayoutCompat field plus a
 * title and a value text view. Char count, words, create time and update time have only a title
 * and a value view. DialogNoteInfoBindingImpl fills every field through the constructor, in
 * declaration order.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.detail.R;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;

public abstract class DialogNoteInfoBinding extends ViewDataBinding {
  /**
   * The six LinearLayoutCompat fields are the only views here that are not text views.
   */
  @NonNull
  public final LinearLayoutCompat categoryLayout;

  @NonNull
  public final CoSkinCompatTextView categoryTitleTv;

  @NonNull
  public final CoSkinCompatTextView categoryTv;

  @NonNull
  public final CoSkinCompatTextView charCountTitleTv;

  @NonNull
  public final CoSkinCompatTextView charCountTv;

  @NonNull
  public final CoSkinCompatTextView createTimeTitleTv;

  @NonNull
  public final CoSkinCompatTextView createTimeTv;

  @NonNull
  public final LinearLayoutCompat imageLayout;

  @NonNull
  public final CoSkinCompatTextView imageTitleTv;

  @NonNull
  public final CoSkinCompatTextView imageTv;

  @NonNull
  public final LinearLayoutCompat labelLayout;

  @NonNull
  public final CoSkinCompatTextView labelTitleTv;

  @NonNull
  public final CoSkinCompatTextView labelTv;

  @NonNull
  public final LinearLayoutCompat recorderLayout;

  @NonNull
  public final CoSkinCompatTextView recorderTitleTv;

  @NonNull
  public final CoSkinCompatTextView recorderTv;

  @NonNull
  public final LinearLayoutCompat sketchLayout;

  @NonNull
  public final CoSkinCompatTextView sketchTitleTv;

  @NonNull
  public final CoSkinCompatTextView sketchTv;

  @NonNull
  public final CoSkinCompatTextView updateTimeTitleTv;

  @NonNull
  public final CoSkinCompatTextView updateTimeTv;

  @NonNull
  public final LinearLayoutCompat videoLayout;

  @NonNull
  public final CoSkinCompatTextView videoTitleTv;

  @NonNull
  public final CoSkinCompatTextView videoTv;

  @NonNull
  public final CoSkinCompatTextView wordsTitleTv;

  @NonNull
  public final CoSkinCompatTextView wordsTv;

  /**
   * Takes the 26 views after the base-class arguments, in the same alphabetical field order, which
   * is why the Impl call passes its slots out of numeric order.
   */
  public DialogNoteInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat categoryLayout, CoSkinCompatTextView categoryTitleTv,
      CoSkinCompatTextView categoryTv, CoSkinCompatTextView charCountTitleTv,
      CoSkinCompatTextView charCountTv, CoSkinCompatTextView createTimeTitleTv,
      CoSkinCompatTextView createTimeTv, LinearLayoutCompat imageLayout,
      CoSkinCompatTextView imageTitleTv, CoSkinCompatTextView imageTv,
      LinearLayoutCompat labelLayout, CoSkinCompatTextView labelTitleTv,
      CoSkinCompatTextView labelTv, LinearLayoutCompat recorderLayout,
      CoSkinCompatTextView recorderTitleTv, CoSkinCompatTextView recorderTv,
      LinearLayoutCompat sketchLayout, CoSkinCompatTextView sketchTitleTv,
      CoSkinCompatTextView sketchTv, CoSkinCompatTextView updateTimeTitleTv,
      CoSkinCompatTextView updateTimeTv, LinearLayoutCompat videoLayout,
      CoSkinCompatTextView videoTitleTv, CoSkinCompatTextView videoTv,
      CoSkinCompatTextView wordsTitleTv, CoSkinCompatTextView wordsTv) {
    super(_bindingComponent, _root, _localFieldCount);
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
   * This overload always passes a null component to bind(view, component).
   */
  public static DialogNoteInfoBinding bind(View view) {
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  /**
   * Delegates to the base ViewDataBinding.bind with this layout's id and casts the result; the
   * cast holds only when the binding returned for that layout is a DialogNoteInfoBinding.
   */
  public static DialogNoteInfoBinding bind(View view, @Nullable Object component) {
    return (DialogNoteInfoBinding)bind(component, view, R.layout.dialog_note_info);
  }
}
