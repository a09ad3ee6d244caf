/*
 * Holds one typed reference, colorView, the TextBgColorView that forms the whole item layout; the
 * concrete subclass sets it in its constructor.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;

import com.fenvaro.note2.detail.weight.TextBgColorView;

public abstract class ItemTextBgColorBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final TextBgColorView colorView;
    public ItemTextBgColorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextBgColorView colorView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.colorView = colorView;
    }

}
