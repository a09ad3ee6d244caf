/*
 * Gives typed access to the three id'd views of the dialog_unlock_notes_background_tip layout: an
 * image view, a MaterialCardView and a text view. The generated subclass resolves them and passes
 * them to the constructor. The static bind methods build the binding from an inflated root of that
 * layout.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.detail.R;
import com.google.android.material.card.MaterialCardView;

public abstract class DialogUnlockNotesBackgroundTipBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView appCompatImageView5;

  @NonNull
  public final MaterialCardView unlockLayout;

  @NonNull
  public final AppCompatTextView unlockTipTv;

  /**
   * Subclasses must pass the image view, the card, then the text view, in this order; each is
   * stored once and never changes.
   */
  public DialogUnlockNotesBackgroundTipBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView appCompatImageView5, MaterialCardView unlockLayout,
      AppCompatTextView unlockTipTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appCompatImageView5 = appCompatImageView5;
    this.unlockLayout = unlockLayout;
    this.unlockTipTv = unlockTipTv;
  }

  /**
   * Supplies no binding component; the same as bind(view, null).
   */
  public static DialogUnlockNotesBackgroundTipBinding bind(@NonNull View view) {
    DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  public static DialogUnlockNotesBackgroundTipBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from dialog_unlock_notes_background_tip, whose id
    // tells the framework which binding to create.
    return (DialogUnlockNotesBackgroundTipBinding)bind(component, view, R.layout.dialog_unlock_notes_background_tip);
  }
}
