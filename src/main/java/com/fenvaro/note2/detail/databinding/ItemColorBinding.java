/*
 * Holds typed references to one color list item: an abb view, an image view named
 * adapterColorItemPageLayoutRoot, a download image view, a progress bar and the constraint layout
 * root. inflate delegates to ViewDataBinding.inflateInternal with item_color and forwards the
 * parent and the attach flag, so with attachToRoot false the item can take layout params from the
 * parent without being added to it. The concrete subclass assigns all five final fields in its
 * constructor.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.detail.R;

public abstract class ItemColorBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final com.fenvaro.note2.common.color.weight.ColorAbbImageView abbView;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView adapterColorItemPageLayoutRoot;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView downloadIv;
    @NonNull
    public final ProgressBar downloadingProgress;
    /**
     * This field holds the layout root itself, unlike the others, which hold children.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout itemLayout;
    public ItemColorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.fenvaro.note2.common.color.weight.ColorAbbImageView abbView
        , androidx.appcompat.widget.AppCompatImageView adapterColorItemPageLayoutRoot
        , androidx.appcompat.widget.AppCompatImageView downloadIv, ProgressBar downloadingProgress
        , androidx.constraintlayout.widget.ConstraintLayout itemLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.abbView = abbView;
        this.adapterColorItemPageLayoutRoot = adapterColorItemPageLayoutRoot;
        this.downloadIv = downloadIv;
        this.downloadingProgress = downloadingProgress;
        this.itemLayout = itemLayout;
    }

    @NonNull
    public static ItemColorBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup root, boolean attachToRoot) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static ItemColorBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // component is passed through unchanged and may be null.
        return androidx.databinding.ViewDataBinding.<ItemColorBinding>inflateInternal(inflater, R.layout.item_color, root, attachToRoot, component);
    }

}
