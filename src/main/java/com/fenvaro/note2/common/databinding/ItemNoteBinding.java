/*
 * Abstract binding for a note list item that exposes thirty views of the item layout as non-null
 * final fields, filled once by the constructor from views a concrete subclass has already found.
 * Fields share prefixes such as lock, title, time, folder, location, remind and attachment, and
 * each group pairs a container with its icon or text views. Static inflate and bind factories
 * either create a binding by inflating item_note or attach one to a view that was already inflated
 * from it, always passing a null component in the end.
 */
package com.fenvaro.note2.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.R;
import com.fenvaro.note2.common.weight.MarqueeTextView;
import com.fenvaro.note2.common.weight.NoteBackgroundView;
import com.fenvaro.tools.emoji.core.widget.EmojiEditView;
import com.google.android.material.card.MaterialCardView;

public abstract class ItemNoteBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView archiveIv;

  @NonNull
  public final ImageView attachmentIv;

  @NonNull
  public final CardView attachmentLayout;

  @NonNull
  public final ImageView attachmentMoreIv;

  @NonNull
  public final ImageView attachmentPlayIv;

  /**
   * Taken from the last id slot in the concrete binding, and separate from rootLayout even though
   * both are MaterialCardView.
   */
  @NonNull
  public final MaterialCardView clickLayout;

  @NonNull
  public final NoteBackgroundView colorBgView;

  /**
   * Exposed as EmojiEditView, so callers reach its editing API as well as its text.
   */
  @NonNull
  public final EmojiEditView contentTv;

  @NonNull
  public final AppCompatImageView folderIv;

  @NonNull
  public final LinearLayoutCompat folderLayout;

  @NonNull
  public final AppCompatTextView folderTv;

  @NonNull
  public final LinearLayoutCompat footerLayout;

  @NonNull
  public final AppCompatImageView locationIv;

  @NonNull
  public final LinearLayoutCompat locationLayout;

  @NonNull
  public final MarqueeTextView locationTv;

  @NonNull
  public final AppCompatImageView lockIv;

  @NonNull
  public final LinearLayoutCompat lockLayout;

  @NonNull
  public final AppCompatTextView lockTimeTv;

  @NonNull
  public final AppCompatTextView lockTitleTv;

  @NonNull
  public final LinearLayoutCompat noteAdapterItemContentLay;

  @NonNull
  public final ConstraintLayout noteLayout;

  @NonNull
  public final LinearLayoutCompat remindLayout;

  @NonNull
  public final AppCompatTextView remindTv;

  /**
   * The item's root view; the concrete binding takes it from slot 0 of the mapped array.
   */
  @NonNull
  public final MaterialCardView rootLayout;

  @NonNull
  public final AppCompatImageView selectIv;

  @NonNull
  public final AppCompatImageView timeIv;

  @NonNull
  public final LinearLayoutCompat timeLayout;

  @NonNull
  public final AppCompatTextView timeTv;

  @NonNull
  public final LinearLayoutCompat titleLayout;

  @NonNull
  public final AppCompatImageView titleTopIv;

  @NonNull
  public final AppCompatTextView titleTv;

  /**
   * Parameters come in alphabetical field order, not layout order, so a subclass must pass each
   * view it found in exactly this position; swapping two views of the same type, such as two
   * AppCompatTextView arguments, still compiles but binds the wrong widget.
   */
  public ItemNoteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView archiveIv, ImageView attachmentIv, CardView attachmentLayout,
      ImageView attachmentMoreIv, ImageView attachmentPlayIv, MaterialCardView clickLayout,
      NoteBackgroundView colorBgView, EmojiEditView contentTv, AppCompatImageView folderIv,
      LinearLayoutCompat folderLayout, AppCompatTextView folderTv,
      LinearLayoutCompat footerLayout, AppCompatImageView locationIv,
      LinearLayoutCompat locationLayout, MarqueeTextView locationTv, AppCompatImageView lockIv,
      LinearLayoutCompat lockLayout, AppCompatTextView lockTimeTv,
      AppCompatTextView lockTitleTv, LinearLayoutCompat noteAdapterItemContentLay,
      ConstraintLayout noteLayout, LinearLayoutCompat remindLayout, AppCompatTextView remindTv,
      MaterialCardView rootLayout, AppCompatImageView selectIv, AppCompatImageView timeIv,
      LinearLayoutCompat timeLayout, AppCompatTextView timeTv, LinearLayoutCompat titleLayout,
      AppCompatImageView titleTopIv, AppCompatTextView titleTv) {
    // _localFieldCount tells the base class how many observable fields it tracks; the concrete
    // binding passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.archiveIv = archiveIv;
    this.attachmentIv = attachmentIv;
    this.attachmentLayout = attachmentLayout;
    this.attachmentMoreIv = attachmentMoreIv;
    this.attachmentPlayIv = attachmentPlayIv;
    this.clickLayout = clickLayout;
    this.colorBgView = colorBgView;
    this.contentTv = contentTv;
    this.folderIv = folderIv;
    this.folderLayout = folderLayout;
    this.folderTv = folderTv;
    this.footerLayout = footerLayout;
    this.locationIv = locationIv;
    this.locationLayout = locationLayout;
    this.locationTv = locationTv;
    this.lockIv = lockIv;
    this.lockLayout = lockLayout;
    this.lockTimeTv = lockTimeTv;
    this.lockTitleTv = lockTitleTv;
    this.noteAdapterItemContentLay = noteAdapterItemContentLay;
    this.noteLayout = noteLayout;
    this.remindLayout = remindLayout;
    this.remindTv = remindTv;
    this.rootLayout = rootLayout;
    this.selectIv = selectIv;
    this.timeIv = timeIv;
    this.timeLayout = timeLayout;
    this.timeTv = timeTv;
    this.titleLayout = titleLayout;
    this.titleTopIv = titleTopIv;
    this.titleTv = titleTv;
  }

  /**
   * Entry point using the default component; parent supplies layout params and receives the root
   * only when attachToParent is true.
   */
  @NonNull
  public static ItemNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The result is discarded, and delegation passes a null component.
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, parent, attachToParent, null);
  }

  @Deprecated
  @NonNull
  public static ItemNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates item_note through inflateInternal, which creates the binding that matches that
    // layout.
    return ViewDataBinding.<ItemNoteBinding>inflateInternal(inflater, R.layout.item_note, parent, attachToParent, component);
  }

  @NonNull
  public static ItemNoteBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    // Resolves to the two-argument overload that takes a component, with null.
    return inflate(inflater, null);
  }

  @Deprecated
  @NonNull
  public static ItemNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root stays detached and gets no layout params from a
    // parent.
    return ViewDataBinding.<ItemNoteBinding>inflateInternal(inflater, R.layout.item_note, null, false, component);
  }

  public static ItemNoteBinding bind(@NonNull View view) {
    DataBindingUtil.getDefaultComponent();
    // bind wraps a view already inflated from item_note instead of inflating a new one.
    return bind(view, null);
  }

  @Deprecated
  public static ItemNoteBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view's layout is item_note.
    return (ItemNoteBinding)bind(component, view, R.layout.item_note);
  }
}
