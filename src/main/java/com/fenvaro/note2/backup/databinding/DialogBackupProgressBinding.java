/*
 * Holds the four views of the backup progress dialog: a list of tips, a Material linear progress
 * indicator and two texts. It also offers static bind methods that attach this binding type to a
 * view that has already been inflated.
 */
package com.fenvaro.note2.backup.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note2.backup.R;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public abstract class DialogBackupProgressBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView backupTipListView;

  @NonNull
  public final LinearProgressIndicator progressPb;

  @NonNull
  public final CoSkinCompatTextView progressTv;

  @NonNull
  public final CoSkinCompatTextView titleTv;

  public DialogBackupProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView backupTipListView, LinearProgressIndicator progressPb,
      CoSkinCompatTextView progressTv, CoSkinCompatTextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backupTipListView = backupTipListView;
    this.progressPb = progressPb;
    this.progressTv = progressTv;
    this.titleTv = titleTv;
  }

  /**
   * Uses DataBindingUtil's default component, which is null unless one has been set.
   */
  public static DialogBackupProgressBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passing the dialog_backup_progress layout id lets the library choose the binding class for
   * that layout, and the result is cast to this type.
   */
  public static DialogBackupProgressBinding bind(View view, Object component) {
    return (DialogBackupProgressBinding)bind(component, view, R.layout.dialog_backup_progress);
  }
}
