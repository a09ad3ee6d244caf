/*
 * Declares the typed view holder for item_note_linear_lock. This row has a title, an update time,
 * lock and status icons and a color background, but no content, attachment or category views. Its
 * static factories pass R.layout.item_note_linear_lock to ViewDataBinding to inflate or wrap a
 * view, and ItemNoteLinearLockBindingImpl fills the nine fields in its constructor.
 */
package com.fenvaro.note2.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.R;
import com.fenvaro.note2.common.weight.ColorBackgroundView;
import com.google.android.material.card.MaterialCardView;

public abstract class ItemNoteLinearLockBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView archiveIv;

  @NonNull
  public final AppCompatImageView checkBoxIv;

  @NonNull
  public final AppCompatImageView cloudUploadIv;

  @NonNull
  public final ColorBackgroundView colorBgView;

  /**
   * Root card of the row; the subclass fills it from binding slot 0.
   */
  @NonNull
  public final MaterialCardView itemNoteLockLayout;

  @NonNull
  public final AppCompatImageView lockIv;

  @NonNull
  public final LinearLayoutCompat lockLayout;

  @NonNull
  public final AppCompatTextView titleTv;

  @NonNull
  public final AppCompatTextView updateTimeTv;

  /**
   * Views are stored as-is. ItemNoteLinearLockBindingImpl passes them in this parameter order, so
   * any change here must be mirrored there.
   */
  public ItemNoteLinearLockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView archiveIv, AppCompatImageView checkBoxIv, AppCompatImageView cloudUploadIv,
      ColorBackgroundView colorBgView, MaterialCardView itemNoteLockLayout,
      AppCompatImageView lockIv, LinearLayoutCompat lockLayout, AppCompatTextView titleTv,
      AppCompatTextView updateTimeTv) {
    // The base class keeps the root and sizes its field-observer table from _localFieldCount.
    super(_bindingComponent, _root, _localFieldCount);
    this.archiveIv = archiveIv;
    this.checkBoxIv = checkBoxIv;
    this.cloudUploadIv = cloudUploadIv;
    this.colorBgView = colorBgView;
    this.itemNoteLockLayout = itemNoteLockLayout;
    this.lockIv = lockIv;
    this.lockLayout = lockLayout;
    this.titleTv = titleTv;
    this.updateTimeTv = updateTimeTv;
  }

  /**
   * With attachToRoot true the row is added to root; with false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static ItemNoteLinearLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component returned here is not kept; null is passed on.
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_note_linear_lock, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemNoteLinearLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Reached through inflateInternal, DataBindingUtil.inflate inflates the lock layout and
    // returns its binding.
    return ViewDataBinding.<ItemNoteLinearLockBinding>inflateInternal(inflater, R.layout.item_note_linear_lock, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so no parent layout parameters are applied yet.
   */
  @NonNull
  public static ItemNoteLinearLockBinding inflate(@NonNull LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_note_linear_lock, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemNoteLinearLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemNoteLinearLockBinding>inflateInternal(inflater, R.layout.item_note_linear_lock, null, false, component);
  }

  /**
   * Wraps a view already inflated from item_note_linear_lock instead of inflating a new one.
   */
  public static ItemNoteLinearLockBinding bind(@NonNull View view) {
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemNoteLinearLockBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns ViewDataBinding, so the result is cast.
    return (ItemNoteLinearLockBinding)bind(component, view, R.layout.item_note_linear_lock);
  }
}
