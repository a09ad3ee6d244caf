/*
 * Abstract binding for the search activity layout that exposes activitySearchActionbar, backIv,
 * searchLayout, containerLayout and adBottomLayout as final fields, which the subclass fills from
 * its bindings array.
 */
package com.fenvaro.note2.search.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.search_component.weight.SearchView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;

public abstract class ActivityNoteSearchBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat activitySearchActionbar;

  @NonNull
  public final FrameLayout adBottomLayout;

  @NonNull
  public final CoSkinCompatImageView backIv;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final SearchView searchLayout;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observed fields;
   * ActivityNoteSearchBindingImpl passes 0, and the view arguments must already be resolved.
   */
  public ActivityNoteSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat activitySearchActionbar, FrameLayout adBottomLayout,
      CoSkinCompatImageView backIv, FrameLayout containerLayout, SearchView searchLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activitySearchActionbar = activitySearchActionbar;
    this.adBottomLayout = adBottomLayout;
    this.backIv = backIv;
    this.containerLayout = containerLayout;
    this.searchLayout = searchLayout;
  }
}
