/*
 * Declares the typed view holder for the locked staggered note item layout. Its static inflate and
 * bind entry points go through ViewDataBinding, which builds the concrete implementation and
 * passes each view into the constructor. Each field keeps a direct, non-null reference to one view
 * in the layout, so callers can reach a view without calling findViewById.
 */
package com.fenvaro.note2.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.R;
import com.fenvaro.note2.common.weight.ColorBackgroundView;
import com.google.android.material.card.MaterialCardView;

/**
 * This class is abstract: instances come only from the inflate and bind factories, which return
 * the generated implementation.
 */
public abstract class ItemNoteStaggeredLockBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView archiveIv;
    @NonNull
    public final AppCompatImageView checkBoxIv;
    @NonNull
    public final AppCompatImageView cloudUploadIv;
    /**
     * A custom view from the weight package that sits behind the item's content.
     */
    @NonNull
    public final ColorBackgroundView colorBgView;
    /**
     * The root card of the layout, stored in slot 0 of the bindings array.
     */
    @NonNull
    public final MaterialCardView itemNoteLockLayout;
    @NonNull
    public final AppCompatImageView lockIv;
    @NonNull
    public final LinearLayoutCompat lockLayout;
    @NonNull
    public final AppCompatTextView titleTv;
    @NonNull
    public final AppCompatTextView updateTimeTv;

    /**
     * Stores each view reference after the parent constructor has recorded the component, the root
     * and the observable field count.
     */
    public ItemNoteStaggeredLockBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView archiveIv
        , AppCompatImageView checkBoxIv
        , AppCompatImageView cloudUploadIv
        , ColorBackgroundView colorBgView
        , MaterialCardView itemNoteLockLayout
        , AppCompatImageView lockIv
        , LinearLayoutCompat lockLayout
        , AppCompatTextView titleTv
        , AppCompatTextView updateTimeTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.archiveIv = archiveIv;
        this.checkBoxIv = checkBoxIv;
        this.cloudUploadIv = cloudUploadIv;
        this.colorBgView = colorBgView;
        this.itemNoteLockLayout = itemNoteLockLayout;
        this.lockIv = lockIv;
        this.lockLayout = lockLayout;
        this.titleTv = titleTv;
        this.updateTimeTv = updateTimeTv;
    }

    @NonNull
    public static ItemNoteStaggeredLockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The returned default component is discarded. The call does not change which arguments
        // are passed to the delegate.
        DataBindingUtil.getDefaultComponent();
        // Delegates with a null component, so the binding is created without a custom
        // DataBindingComponent.
        return inflate(inflater, root, attachToRoot, null);
    }
    @NonNull
    @Deprecated
    public static ItemNoteStaggeredLockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.item_note_staggered_lock under the given parent and
        // builds the binding for the resulting root view.
        return ViewDataBinding.<ItemNoteStaggeredLockBinding>inflateInternal(inflater, R.layout.item_note_staggered_lock, root, attachToRoot, component);
    }
    @NonNull
    public static ItemNoteStaggeredLockBinding inflate(@NonNull LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        // With no parent, the view is inflated detached, as if attachToRoot were false.
        return inflate(inflater, null);
    }
    @NonNull
    @Deprecated
    public static ItemNoteStaggeredLockBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ItemNoteStaggeredLockBinding>inflateInternal(inflater, R.layout.item_note_staggered_lock, null, false, component);
    }
    /**
     * Wraps a view that has already been inflated from item_note_staggered_lock. The view must be
     * that layout's root for the mapping to work.
     */
    public static ItemNoteStaggeredLockBinding bind(@NonNull View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }
    @Deprecated
    public static ItemNoteStaggeredLockBinding bind(@NonNull View view, @Nullable Object component) {
        // The static ViewDataBinding.bind looks up the binding for this layout id. The result is
        // cast to the abstract type.
        return (ItemNoteStaggeredLockBinding)bind(component, view, R.layout.item_note_staggered_lock);
    }
}
