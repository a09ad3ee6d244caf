/*
 * Holds final references to the views of a screen with a toolbar, a list, an empty placeholder, an
 * add card with image and text, and two frame layouts, plus a bindable view model slot. The
 * subclass finds the views, casts them from its bindings array and passes them to the constructor.
 */
package com.fenvaro.note2.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note2.ui.activity.manager.ManagerViewModel;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;
import com.google.android.material.card.MaterialCardView;

public abstract class ActivityManagerBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView addIv;
    @NonNull
    public final AppCompatTextView addTv;
    @NonNull
    public final FrameLayout adBottomLayout;
    @NonNull
    public final MaterialCardView addLayout;
    /**
     * Typed only as View, so using any subtype method needs a cast.
     */
    @NonNull
    public final View emptyLayout;
    @NonNull
    public final RecyclerView managerListView;
    /**
     * Not final and left null until the subclass's setViewModel stores a value; nothing in this
     * class reads it.
     */
    @Bindable
    public ManagerViewModel mViewModel;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final CoSkinMaterialToolbar toolbar;
    /**
     * Parameters arrive in an order that differs from the field declarations. Callers must keep
     * this exact order: adjacent parameters such as adBottomLayout and frameLayout share a type,
     * so a swap would still compile and bind the wrong view.
     */
    public ActivityManagerBinding(Object _bindingComponent, View _root, int _localFieldCount
    , FrameLayout adBottomLayout
            , AppCompatImageView addIv
            , MaterialCardView addLayout
            , AppCompatTextView addTv
            , View emptyLayout
            , FrameLayout frameLayout
            , RecyclerView managerListView
            , CoSkinMaterialToolbar toolbar
    ) {
        // _localFieldCount tells the superclass how many observable fields to track; the subclass
        // passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.adBottomLayout = adBottomLayout;
        this.addIv = addIv;
        this.addLayout = addLayout;
        this.addTv = addTv;
        this.emptyLayout = emptyLayout;
        this.frameLayout = frameLayout;
        this.managerListView = managerListView;
        this.toolbar = toolbar;
    }
}
