/*
 * Abstract base for the note fragment binding. It holds the card that wraps the hint editor, the
 * hint layout and the note list, along with a bindable NoteViewModel slot. The subclass casts the
 * views from the array that mapBindings fills and hands them in, together with the number of
 * observed fields.
 */
package com.fenvaro.note_page_component.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note.weight.hint.HintLayout;
import com.fenvaro.note_page_component.ui.fragment.note.NoteViewModel;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView;

public abstract class FragmentNoteBinding extends ViewDataBinding {
    /**
     * Filled by the subclass's setViewModel; nothing here pushes it into the views.
     */
    @Bindable
    public NoteViewModel mViewModel;
    @NonNull
    public final CoSkinMaterialCardView hintEditLayout;
    @NonNull
    public final HintLayout hintLayout;
    @NonNull
    public final RecyclerView noteListView;

    public FragmentNoteBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CoSkinMaterialCardView hintEditLayout
        , HintLayout hintLayout
        , RecyclerView noteListView) {
        // The parent must be set up before the final view fields are assigned; passing 0 as the
        // count means no observable fields are tracked.
        super(_bindingComponent, _root, _localFieldCount);
        this.hintEditLayout = hintEditLayout;
        this.hintLayout = hintLayout;
        this.noteListView = noteListView;
    }
}
