/*
 * Exposes the views of one notes-background list item as typed fields: preview, border, VIP and
 * download image views, a download progress bar, and itemLayout. The generated subclass resolves
 * them from the inflated item_notes_background layout and passes them in, using the
 * ConstraintLayout root itself as itemLayout. The static bind methods create the binding from such
 * a root view.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.detail.R;
import com.fenvaro.notes.background.weight.NotesPreviewBackgroundView;

public abstract class ItemNotesBackgroundBinding extends ViewDataBinding {
  /**
   * Like every field here, set once in the constructor from the slot the subclass resolved.
   */
  @NonNull
  public final AppCompatImageView borderIv;

  @NonNull
  public final AppCompatImageView downloadIv;

  @NonNull
  public final ProgressBar downloadPb;

  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final NotesPreviewBackgroundView previewBackgroundView;

  @NonNull
  public final AppCompatImageView vipIv;

  /**
   * The parameters are in alphabetical order, and the subclass passes views in that same order;
   * itemLayout receives the root view.
   */
  public ItemNotesBackgroundBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView borderIv, AppCompatImageView downloadIv, ProgressBar downloadPb,
      ConstraintLayout itemLayout, NotesPreviewBackgroundView previewBackgroundView,
      AppCompatImageView vipIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.borderIv = borderIv;
    this.downloadIv = downloadIv;
    this.downloadPb = downloadPb;
    this.itemLayout = itemLayout;
    this.previewBackgroundView = previewBackgroundView;
    this.vipIv = vipIv;
  }

  /**
   * Equivalent to bind(view, null), with no binding component.
   */
  public static ItemNotesBackgroundBinding bind(@NonNull View view) {
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  public static ItemNotesBackgroundBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_notes_background layout, so that the framework
    // returns this binding type for the cast.
    return (ItemNotesBackgroundBinding)bind(component, view, R.layout.item_notes_background);
  }
}
