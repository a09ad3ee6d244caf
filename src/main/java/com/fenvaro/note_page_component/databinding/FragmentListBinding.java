/*
 * Abstract base for the list fragment binding; it keeps the note list RecyclerView and a bindable
 * ListViewModel slot. The subclass finds the views and passes them to the constructor.
 */
package com.fenvaro.note_page_component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note_page_component.ui.fragment.list.ListViewModel;

public abstract class FragmentListBinding extends ViewDataBinding {
    /**
     * Written by the subclass's setViewModel; no code here reads it back into a view.
     */
    @Bindable
    public ListViewModel mViewModel;
    @NonNull
    public final RecyclerView noteListView;

    public FragmentListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView noteListView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noteListView = noteListView;
    }
}
