/*
 * Declares the typed view holder for the item_note_linear layout: one final reference for each
 * view with an id, plus static factories that either inflate the layout or wrap a view that is
 * already inflated. Every factory passes R.layout.item_note_linear to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. The data binding runtime then returns
 * ItemNoteLinearBindingImpl, which fills these fields in its constructor. Callers read and change
 * the row's views only through these fields, and the class holds no note data.
 */
package com.fenvaro.note2.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.R;
import com.fenvaro.note2.common.weight.NoteBackgroundView;
import com.fenvaro.note2.common.weight.NoteEditorTextView;
import com.google.android.material.card.MaterialCardView;

/**
 * Abstract, so callers get an instance from the factories below, which return the concrete
 * subclass built for this layout.
 */
public abstract class ItemNoteLinearBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView archiveIv;

  @NonNull
  public final AppCompatImageView attachmentIv;

  @NonNull
  public final CardView attachmentLayout;

  @NonNull
  public final AppCompatImageView attachmentMoreIv;

  @NonNull
  public final AppCompatImageView attachmentPlayIv;

  @NonNull
  public final AppCompatImageView categoryIv;

  @NonNull
  public final MaterialCardView categoryLayout;

  @NonNull
  public final AppCompatTextView categoryTv;

  @NonNull
  public final AppCompatImageView checkBoxIv;

  @NonNull
  public final MaterialCardView clickLayout;

  @NonNull
  public final AppCompatImageView cloudUploadIv;

  @NonNull
  public final NoteBackgroundView colorBgView;

  @NonNull
  public final NoteEditorTextView contentTv;

  /**
   * Outer card of the row; ItemNoteLinearBindingImpl fills it from binding slot 0, the root view
   * passed to its constructor.
   */
  @NonNull
  public final MaterialCardView itemLayout;

  @NonNull
  public final AppCompatImageView locationIv;

  @NonNull
  public final MaterialCardView locationLayout;

  @NonNull
  public final AppCompatTextView locationTv;

  @NonNull
  public final AppCompatImageView remindTimeIv;

  @NonNull
  public final MaterialCardView remindTimeLayout;

  @NonNull
  public final AppCompatTextView remindTimeTv;

  @NonNull
  public final AppCompatTextView titleTv;

  @NonNull
  public final AppCompatImageView topIv;

  @NonNull
  public final AppCompatImageView updateTimeIv;

  @NonNull
  public final MaterialCardView updateTimeLayout;

  @NonNull
  public final AppCompatTextView updateTimeTv;

  /**
   * Each argument is stored as-is in the field of the same name. ItemNoteLinearBindingImpl passes
   * its cast views in exactly this order, and many neighbours share a type (archiveIv and
   * attachmentIv are both AppCompatImageView), so a reordering that is not mirrored there still
   * compiles but puts views in the wrong fields.
   */
  public ItemNoteLinearBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView archiveIv, AppCompatImageView attachmentIv, CardView attachmentLayout,
      AppCompatImageView attachmentMoreIv, AppCompatImageView attachmentPlayIv,
      AppCompatImageView categoryIv, MaterialCardView categoryLayout,
      AppCompatTextView categoryTv, AppCompatImageView checkBoxIv, MaterialCardView clickLayout,
      AppCompatImageView cloudUploadIv, NoteBackgroundView colorBgView,
      NoteEditorTextView contentTv, MaterialCardView itemLayout, AppCompatImageView locationIv,
      MaterialCardView locationLayout, AppCompatTextView locationTv,
      AppCompatImageView remindTimeIv, MaterialCardView remindTimeLayout,
      AppCompatTextView remindTimeTv, AppCompatTextView titleTv, AppCompatImageView topIv,
      AppCompatImageView updateTimeIv, MaterialCardView updateTimeLayout,
      AppCompatTextView updateTimeTv) {
    // The base class keeps the root view and sizes its table of field observers from
    // _localFieldCount, which the subclass passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.archiveIv = archiveIv;
    this.attachmentIv = attachmentIv;
    this.attachmentLayout = attachmentLayout;
    this.attachmentMoreIv = attachmentMoreIv;
    this.attachmentPlayIv = attachmentPlayIv;
    this.categoryIv = categoryIv;
    this.categoryLayout = categoryLayout;
    this.categoryTv = categoryTv;
    this.checkBoxIv = checkBoxIv;
    this.clickLayout = clickLayout;
    this.cloudUploadIv = cloudUploadIv;
    this.colorBgView = colorBgView;
    this.contentTv = contentTv;
    this.itemLayout = itemLayout;
    this.locationIv = locationIv;
    this.locationLayout = locationLayout;
    this.locationTv = locationTv;
    this.remindTimeIv = remindTimeIv;
    this.remindTimeLayout = remindTimeLayout;
    this.remindTimeTv = remindTimeTv;
    this.titleTv = titleTv;
    this.topIv = topIv;
    this.updateTimeIv = updateTimeIv;
    this.updateTimeLayout = updateTimeLayout;
    this.updateTimeTv = updateTimeTv;
  }

  /**
   * Inflates into root's context, as LayoutInflater does: with attachToRoot true the new row is
   * added to root, and with false root only supplies the layout parameters.
   */
  @NonNull
  public static ItemNoteLinearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component returned here is not kept; null is passed on as the component.
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_note_linear, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemNoteLinearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal hands the layout id to DataBindingUtil.inflate, which inflates the layout
    // and returns the binding created for it.
    return ViewDataBinding.<ItemNoteLinearBinding>inflateInternal(inflater, R.layout.item_note_linear, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root's layout attributes become layout parameters only once it
   * is added to a parent.
   */
  @NonNull
  public static ItemNoteLinearBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_note_linear, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemNoteLinearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemNoteLinearBinding>inflateInternal(inflater, R.layout.item_note_linear, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from item_note_linear instead of inflating a new one,
   * with a null component.
   */
  public static ItemNoteLinearBinding bind(@NonNull View view) {
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemNoteLinearBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns ViewDataBinding for the given layout id.
    return (ItemNoteLinearBinding)bind(component, view, R.layout.item_note_linear);
  }
}
