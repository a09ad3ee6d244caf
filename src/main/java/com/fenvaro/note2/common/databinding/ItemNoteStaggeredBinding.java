/*
 * Declares the typed view holder for item_note_staggered. It has the same kinds of views as
 * ItemNoteLinearBinding, but adds a FrameLayout categoryContainerLayout, types locationLayout as a
 * FrameLayout, and has timeIv where the linear form has updateTimeIv. Every static factory passes
 * R.layout.item_note_staggered to ViewDataBinding.inflateInternal or ViewDataBinding.bind. The
 * runtime returns a concrete subclass that fills the fields through the constructor, and callers
 * change the card's views only through these fields.
 */
package com.fenvaro.note2.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
 * Abstract, so instances come from the factories below, which return the concrete subclass built
 * for item_note_staggered.
 */
public abstract class ItemNoteStaggeredBinding extends ViewDataBinding {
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

  /**
   * ItemNoteLinearBinding has no matching field, so code shared by both item forms cannot rely on
   * this one.
   */
  @NonNull
  public final FrameLayout categoryContainerLayout;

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

  @NonNull
  public final MaterialCardView itemLayout;

  @NonNull
  public final AppCompatImageView locationIv;

  /**
   * A FrameLayout here, while ItemNoteLinearBinding types locationLayout as MaterialCardView, so
   * code shared by both forms cannot assume the card type.
   */
  @NonNull
  public final FrameLayout locationLayout;

  @NonNull
  public final AppCompatTextView locationTv;

  @NonNull
  public final AppCompatImageView remindTimeIv;

  @NonNull
  public final MaterialCardView remindTimeLayout;

  @NonNull
  public final AppCompatTextView remindTimeTv;

  /**
   * There is no updateTimeIv field here, unlike in ItemNoteLinearBinding.
   */
  @NonNull
  public final AppCompatImageView timeIv;

  @NonNull
  public final AppCompatTextView titleTv;

  @NonNull
  public final AppCompatImageView topIv;

  @NonNull
  public final MaterialCardView updateTimeLayout;

  @NonNull
  public final AppCompatTextView updateTimeTv;

  /**
   * Stores the 26 views as-is in the order given. The concrete subclass must pass its cast views
   * in exactly this order: neighbours such as archiveIv and attachmentIv share a type, so swapping
   * them would compile and then put views in the wrong fields.
   */
  public ItemNoteStaggeredBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView archiveIv, AppCompatImageView attachmentIv, CardView attachmentLayout,
      AppCompatImageView attachmentMoreIv, AppCompatImageView attachmentPlayIv,
      FrameLayout categoryContainerLayout, AppCompatImageView categoryIv,
      MaterialCardView categoryLayout, AppCompatTextView categoryTv,
      AppCompatImageView checkBoxIv, MaterialCardView clickLayout,
      AppCompatImageView cloudUploadIv, NoteBackgroundView colorBgView,
      NoteEditorTextView contentTv, MaterialCardView itemLayout, AppCompatImageView locationIv,
      FrameLayout locationLayout, AppCompatTextView locationTv,
      AppCompatImageView remindTimeIv, MaterialCardView remindTimeLayout,
      AppCompatTextView remindTimeTv, AppCompatImageView timeIv, AppCompatTextView titleTv,
      AppCompatImageView topIv, MaterialCardView updateTimeLayout,
      AppCompatTextView updateTimeTv) {
    // The base class keeps the root view and sizes its field-observer table from _localFieldCount.
    super(_bindingComponent, _root, _localFieldCount);
    this.archiveIv = archiveIv;
    this.attachmentIv = attachmentIv;
    this.attachmentLayout = attachmentLayout;
    this.attachmentMoreIv = attachmentMoreIv;
    this.attachmentPlayIv = attachmentPlayIv;
    this.categoryContainerLayout = categoryContainerLayout;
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
    this.timeIv = timeIv;
    this.titleTv = titleTv;
    this.topIv = topIv;
    this.updateTimeLayout = updateTimeLayout;
    this.updateTimeTv = updateTimeTv;
  }

  /**
   * With attachToRoot true the card is added to root; with false, root only supplies layout
   * parameters, as with LayoutInflater.
   */
  @NonNull
  public static ItemNoteStaggeredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component returned here is not kept; null is passed on as the component.
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_note_staggered, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemNoteStaggeredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // DataBindingUtil.inflate, reached through inflateInternal, inflates the staggered layout and
    // returns the binding for it.
    return ViewDataBinding.<ItemNoteStaggeredBinding>inflateInternal(inflater, R.layout.item_note_staggered, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root's layout attributes become layout parameters only once it
   * is added to a parent.
   */
  @NonNull
  public static ItemNoteStaggeredBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_note_staggered, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemNoteStaggeredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates without a parent and without attaching, passing the given component.
    return ViewDataBinding.<ItemNoteStaggeredBinding>inflateInternal(inflater, R.layout.item_note_staggered, null, false, component);
  }

  /**
   * Wraps a view already inflated from item_note_staggered instead of inflating a new one, with a
   * null component.
   */
  public static ItemNoteStaggeredBinding bind(@NonNull View view) {
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemNoteStaggeredBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns ViewDataBinding for the layout id, so the result is cast to this type.
    return (ItemNoteStaggeredBinding)bind(component, view, R.layout.item_note_staggered);
  }
}
