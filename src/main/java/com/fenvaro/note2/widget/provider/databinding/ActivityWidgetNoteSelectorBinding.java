/*
 * Exposes the note selector's cancel and add image views and its note list RecyclerView as final
 * fields, plus a slot for a WidgetNoteSelectorViewModel. Its subclass supplies the views from the
 * inflated layout.
 */
package com.fenvaro.note2.widget.provider.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note2.widget.provider.ui.activity.noteselector.WidgetNoteSelectorViewModel;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;

public abstract class ActivityWidgetNoteSelectorBinding extends ViewDataBinding {
  @NonNull
  public final CoSkinCompatImageView cancelIv;

  @NonNull
  public final CoSkinCompatImageView noteAddIv;

  @NonNull
  public final RecyclerView noteListView;

  /**
   * Stays null until setViewModel, directly or through setVariable, stores a model.
   */
  public WidgetNoteSelectorViewModel mViewModel;

  public ActivityWidgetNoteSelectorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, @NonNull CoSkinCompatImageView cancelIv,
      @NonNull CoSkinCompatImageView noteAddIv, @NonNull RecyclerView noteListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelIv = cancelIv;
    this.noteAddIv = noteAddIv;
    this.noteListView = noteListView;
  }
}
