/*
 * Holds a note list view and its container, so a fragment can reach both through fields; a
 * subclass supplies both views once through the constructor.
 */
package com.fenvaro.note2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentNoteDayBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final RecyclerView noteListView;

  /**
   * containerLayout comes before noteListView, and a subclass must pass them in this order.
   */
  public FragmentNoteDayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout containerLayout, RecyclerView noteListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLayout = containerLayout;
    this.noteListView = noteListView;
  }
}
