/*
 * Abstract binding for the backup progress dialog that holds its cancel icon, cloud tip text,
 * linear container, progress bar, progress text and restore name text. The subclass fixes all six
 * references at construction, and because the fields are final they never change.
 */
package com.fenvaro.note2.backups.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;

public abstract class DialogBacksProgressBinding extends ViewDataBinding {
  public final CoSkinCompatImageView cancelIv;

  public final CoSkinCompatTextView cloudTipTv;

  public final LinearLayoutCompat linearLayout;

  public final ProgressBar progressPb;

  public final CoSkinCompatTextView progressTv;

  public final AppCompatTextView restoreNameTv;

  public DialogBacksProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoSkinCompatImageView cancelIv, CoSkinCompatTextView cloudTipTv,
      LinearLayoutCompat linearLayout, ProgressBar progressPb, CoSkinCompatTextView progressTv,
      AppCompatTextView restoreNameTv) {
    // _localFieldCount tells the parent how many observable fields to track; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelIv = cancelIv;
    this.cloudTipTv = cloudTipTv;
    this.linearLayout = linearLayout;
    this.progressPb = progressPb;
    this.progressTv = progressTv;
    this.restoreNameTv = restoreNameTv;
  }
}
