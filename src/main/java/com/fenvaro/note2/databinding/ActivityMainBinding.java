/*
 * Abstract binding for the main screen that holds final references to thirteen views, among them a
 * drawer layout, a navigation view, a toolbar, a fragment container and four frame layouts. It
 * declares no data variable. A subclass finds the views and passes them to the constructor. The
 * constructor forwards the binding component, root and local field count to ViewDataBinding, then
 * stores each one.
 */
package com.fenvaro.note2.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.fenvaro.note2.common.weight.AddNoteTipView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialNavigationView;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;
import com.google.android.material.card.MaterialCardView;

public abstract class ActivityMainBinding extends ViewDataBinding {
    public final FrameLayout adBottomEmptyLayout;

    public final FrameLayout adBottomLayout;

    public final FrameLayout addNoteTipLayout;

    public final AddNoteTipView addNoteTipView;

    public final CoSkinCompatImageView calendarIv;

    /**
     * The subclass fills this from slot 0, the layout root, so it is the binding's top-level view
     * as well as a field.
     */
    public final DrawerLayout drawerLayout;

    public final AppCompatImageView floatingBt;

    public final MaterialCardView floatingLayout;

    public final FragmentContainerView fragmentContainerView;

    public final CoSkinCompatImageView moreIv;

    public final FrameLayout morePointLayout;

    public final CoSkinMaterialNavigationView navigationView;

    public final CoSkinMaterialToolbar toolbar;

    /**
     * The four FrameLayout parameters share one type, and calendarIv and moreIv share another. The
     * compiler cannot catch a swap among them, so the subclass must pass them in this alphabetical
     * field order.
     */
    public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  FrameLayout adBottomEmptyLayout, FrameLayout adBottomLayout,
                                  FrameLayout addNoteTipLayout, AddNoteTipView addNoteTipView,
                                  CoSkinCompatImageView calendarIv, DrawerLayout drawerLayout,
                                  AppCompatImageView floatingBt, MaterialCardView floatingLayout,
                                  FragmentContainerView fragmentContainerView,
                                  CoSkinCompatImageView moreIv, FrameLayout morePointLayout,
                                  CoSkinMaterialNavigationView navigationView,
                                  CoSkinMaterialToolbar toolbar) {
        // Must run before the stores, because Java requires the superclass constructor first and
        // each final field is set once afterward.
        super(_bindingComponent, _root, _localFieldCount);
        this.adBottomEmptyLayout = adBottomEmptyLayout;
        this.adBottomLayout = adBottomLayout;
        this.addNoteTipLayout = addNoteTipLayout;
        this.addNoteTipView = addNoteTipView;
        this.calendarIv = calendarIv;
        this.drawerLayout = drawerLayout;
        this.floatingBt = floatingBt;
        this.floatingLayout = floatingLayout;
        this.fragmentContainerView = fragmentContainerView;
        this.moreIv = moreIv;
        this.morePointLayout = morePointLayout;
        this.navigationView = navigationView;
        this.toolbar = toolbar;
    }
}
