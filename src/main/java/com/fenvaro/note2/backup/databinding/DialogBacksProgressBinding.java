/*
 * Holds the six views of a progress dialog that has no view-model variable. The subclass locates
 * the views and passes them to the constructor in the order the parameters are declared, and
 * callers then set the texts, the progress and the cancel icon directly.
 */
package com.fenvaro.note2.backup.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;

public abstract class DialogBacksProgressBinding extends ViewDataBinding {
  @NonNull
  public final CoSkinCompatImageView cancelIv;

  @NonNull
  public final CoSkinCompatTextView cloudTipTv;

  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat linearLayout;

  /**
   * This is a platform ProgressBar, unlike the Material LinearProgressIndicator that
   * DialogBackupProgressBinding exposes under the same field name.
   */
  @NonNull
  public final ProgressBar progressPb;

  @NonNull
  public final CoSkinCompatTextView progressTv;

  @NonNull
  public final AppCompatTextView restoreNameTv;

  public DialogBacksProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoSkinCompatImageView cancelIv, CoSkinCompatTextView cloudTipTv,
      LinearLayoutCompat linearLayout, ProgressBar progressPb, CoSkinCompatTextView progressTv,
      AppCompatTextView restoreNameTv) {
    // The base class must receive the root view and the slot count before any view field is
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelIv = cancelIv;
    this.cloudTipTv = cloudTipTv;
    this.linearLayout = linearLayout;
    this.progressPb = progressPb;
    this.progressTv = progressTv;
    this.restoreNameTv = restoreNameTv;
  }
}
