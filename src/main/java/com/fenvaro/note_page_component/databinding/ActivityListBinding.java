/*
 * Typed holder for the list screen's views and its ListViewModel; ActivityListBindingImpl supplies
 * each view from the mapped layout and stores the model through setViewModel.
 */
package com.fenvaro.note_page_component.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note_page_component.ui.activity.list.ListViewModel;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;

public abstract class ActivityListBinding extends ViewDataBinding {
  public final FrameLayout adBottomLayout;

  public final CoSkinCompatImageView moreIv;

  public final RecyclerView noteListView;

  public final CoSkinMaterialToolbar toolbar;

  /**
   * Null until setVariable or setViewModel stores a model.
   */
  public ListViewModel mViewModel;

  public ActivityListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adBottomLayout, CoSkinCompatImageView moreIv, RecyclerView noteListView,
      CoSkinMaterialToolbar toolbar) {
    // The local field count goes to the base class; the Impl passes 0 because it observes no
    // fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.adBottomLayout = adBottomLayout;
    this.moreIv = moreIv;
    this.noteListView = noteListView;
    this.toolbar = toolbar;
  }
}
