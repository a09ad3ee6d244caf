/*
 * Declares the restore screen binding: a hint text view and a recycler list view fixed at
 * construction, plus a mutable view model slot that a subclass fills through its setter.
 */
package com.fenvaro.note2.backups.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note2.backups.ui.fragment.restore.RestoreViewModel;

public abstract class FragmentRestoreBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView restoreHint;

  @NonNull
  public final RecyclerView restoreListView;

  /**
   * Left null by this constructor and assigned only later.
   */
  public RestoreViewModel mViewModel;

  public FragmentRestoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView restoreHint, RecyclerView restoreListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.restoreHint = restoreHint;
    this.restoreListView = restoreListView;
  }
}
