/*
 * Abstract binding for a main-screen layout that shows its content in a ViewPager2. It holds final
 * references to twelve views, among them a drawer layout, a navigation view and a toolbar, plus a
 * mutable OldMainViewModel slot. The constructor forwards the binding component, root and local
 * field count to ViewDataBinding, then stores each view the subclass supplies. Nothing in this
 * class reads the view model field.
 */
package com.fenvaro.note2.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.note2.common.weight.AddNoteTipView;
import com.fenvaro.note2.ui.activity.main.OldMainViewModel;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialNavigationView;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;
import com.google.android.material.card.MaterialCardView;

public abstract class ActivityMainOldBinding extends ViewDataBinding {
    public final FrameLayout adBottomLayout;

    public final FrameLayout addNoteTipLayout;

    public final AddNoteTipView addNoteTipView;

    public final ViewPager2 containerVp;

    public final DrawerLayout drawerLayout;

    public final AppCompatImageView floatingBt;

    public final MaterialCardView floatingLayout;

    public final CoSkinCompatImageView moreIv;

    public final FrameLayout morePointLayout;

    public final CoSkinMaterialNavigationView navigationView;

    public final CoSkinCompatImageView searchCalendarIv;

    public final CoSkinMaterialToolbar toolbar;

    /**
     * Public and not final, so a subclass can assign it after construction; null until then.
     */
    public OldMainViewModel mViewModel;

    /**
     * adBottomLayout, addNoteTipLayout and morePointLayout are all FrameLayouts, and moreIv and
     * searchCalendarIv share a type. A swapped argument among them would still compile, so callers
     * must keep this alphabetical order.
     */
    public ActivityMainOldBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     FrameLayout adBottomLayout, FrameLayout addNoteTipLayout,
                                     AddNoteTipView addNoteTipView, ViewPager2 containerVp,
                                     DrawerLayout drawerLayout, AppCompatImageView floatingBt,
                                     MaterialCardView floatingLayout, CoSkinCompatImageView moreIv,
                                     FrameLayout morePointLayout,
                                     CoSkinMaterialNavigationView navigationView,
                                     CoSkinCompatImageView searchCalendarIv,
                                     CoSkinMaterialToolbar toolbar) {
        // Must come first, since Java runs the superclass constructor before any final field is
        // stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.adBottomLayout = adBottomLayout;
        this.addNoteTipLayout = addNoteTipLayout;
        this.addNoteTipView = addNoteTipView;
        this.containerVp = containerVp;
        this.drawerLayout = drawerLayout;
        this.floatingBt = floatingBt;
        this.floatingLayout = floatingLayout;
        this.moreIv = moreIv;
        this.morePointLayout = morePointLayout;
        this.navigationView = navigationView;
        this.searchCalendarIv = searchCalendarIv;
        this.toolbar = toolbar;
    }
}
