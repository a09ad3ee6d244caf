/*
 * Holds the checklist fragment's RecyclerView and its ChecklistViewModel; the view is fixed at
 * construction while the model field starts null and is replaced by whoever sets it.
 */
package com.fenvaro.note_page_component.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note_page_component.ui.fragment.checklist.ChecklistViewModel;

public abstract class FragmentChecklistBinding extends ViewDataBinding {
  public final RecyclerView noteListView;

  public ChecklistViewModel mViewModel;

  public FragmentChecklistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView noteListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noteListView = noteListView;
  }
}
