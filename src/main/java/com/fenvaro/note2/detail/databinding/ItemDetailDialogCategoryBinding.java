/*
 * Holds typed references to one category row: its LinearLayoutCompat, a text view nameTv and an
 * image view selectedIv. There are no inflate or bind helpers, so instances come only from the
 * concrete subclass constructor, which sets the three final fields once.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ItemDetailDialogCategoryBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Receives the layout root, so it is the row's top view rather than a child.
     */
    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat itemLayout;
    @NonNull
    public final com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView nameTv;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView selectedIv;
    public ItemDetailDialogCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.LinearLayoutCompat itemLayout
        , com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView nameTv
        , androidx.appcompat.widget.AppCompatImageView selectedIv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemLayout = itemLayout;
        this.nameTv = nameTv;
        this.selectedIv = selectedIv;
    }

}
