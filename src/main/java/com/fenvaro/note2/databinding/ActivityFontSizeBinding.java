/*
 * Abstract binding for the font size screen that holds final references to six views: a bottom
 * frame, two text views, a resize view, an image view and a toolbar. It declares no data variable.
 * The constructor passes the binding component, root and local field count to ViewDataBinding,
 * then stores each view the subclass supplies.
 */
package com.fenvaro.note2.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.weight.FontResizeView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;

public abstract class ActivityFontSizeBinding extends ViewDataBinding {
    public final FrameLayout adBottomLayout;

    public final CoSkinCompatTextView fontScaleHintTv;

    public final CoSkinCompatTextView fontScaleTv;

    public final FontResizeView fontScaleView;

    public final CoSkinCompatImageView okIv;

    public final CoSkinMaterialToolbar toolbar;

    /**
     * fontScaleHintTv and fontScaleTv share a type, so swapping them still compiles. The subclass
     * must keep this order.
     */
    public ActivityFontSizeBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      FrameLayout adBottomLayout, CoSkinCompatTextView fontScaleHintTv,
                                      CoSkinCompatTextView fontScaleTv, FontResizeView fontScaleView,
                                      CoSkinCompatImageView okIv, CoSkinMaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adBottomLayout = adBottomLayout;
        this.fontScaleHintTv = fontScaleHintTv;
        this.fontScaleTv = fontScaleTv;
        this.fontScaleView = fontScaleView;
        this.okIv = okIv;
        this.toolbar = toolbar;
    }
}
