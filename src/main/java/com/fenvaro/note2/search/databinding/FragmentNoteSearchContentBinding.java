/*
 * Abstract binding for the search results layout that exposes the noteListView RecyclerView and
 * the NoteContentViewModel variable.
 */
package com.fenvaro.note2.search.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.search_component.ui.fragment.notecontent.NoteContentViewModel;

public abstract class FragmentNoteSearchContentBinding extends ViewDataBinding {
  /**
   * Assigned by FragmentNoteSearchContentBindingImpl.setViewModel and may be null.
   */
  public NoteContentViewModel mViewModel;

  @NonNull
  public final RecyclerView noteListView;

  /**
   * The subclass passes 0 observed fields and bindings[1] as noteListView.
   */
  public FragmentNoteSearchContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView noteListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noteListView = noteListView;
  }
}
