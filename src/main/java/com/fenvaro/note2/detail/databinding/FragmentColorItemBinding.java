/*
 * Exposes the color-item fragment's single RecyclerView and a slot for a ColorItemViewModel.
 * inflate loads fragment_color_item with no parent and without attaching it, and the concrete
 * subclass supplies the list view as the layout root. mViewModel stays null until setViewModel or
 * setVariable assigns it.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.detail.R;
import com.fenvaro.note2.detail.ui.fragment.color.ColorItemViewModel;

public abstract class FragmentColorItemBinding extends androidx.databinding.ViewDataBinding {

    @Nullable
    public final androidx.recyclerview.widget.RecyclerView colorListView;

    /**
     * Written by setViewModel in the subclass; executeBindings there never reads it, so assigning
     * it updates no views.
     */
    public ColorItemViewModel mViewModel;

    public FragmentColorItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView colorListView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.colorListView = colorListView;
    }

    @NonNull
    public static FragmentColorItemBinding inflate(@NonNull LayoutInflater inflater) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    @NonNull
    public static FragmentColorItemBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable Object component) {
        // A null parent and attach set to false mean the caller must add getRoot to its own
        // hierarchy.
        return androidx.databinding.ViewDataBinding.<FragmentColorItemBinding>inflateInternal(inflater, R.layout.fragment_color_item, null, false, component);
    }

}
