/*
 * Abstract base for the reminder fragment binding; it holds the hint layout, the note list and a
 * bindable RemindViewModel slot. The subclass finds the views and passes them in through the
 * constructor.
 */
package com.fenvaro.note_page_component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note.weight.hint.HintLayout;
import com.fenvaro.note_page_component.ui.fragment.remind.RemindViewModel;

public abstract class FragmentRemindBinding extends ViewDataBinding {
    /**
     * Written only by the subclass's setViewModel and never read into a view.
     */
    @Bindable
    public RemindViewModel mViewModel;
    @NonNull
    public final HintLayout hintLayout;
    @NonNull
    public final RecyclerView noteListView;

    public FragmentRemindBinding(Object _bindingComponent, View _root, int _localFieldCount
        , HintLayout hintLayout
        , RecyclerView noteListView) {
        // Passing 0 fields means the parent tracks no observables for this layout.
        super(_bindingComponent, _root, _localFieldCount);
        this.hintLayout = hintLayout;
        this.noteListView = noteListView;
    }
}
