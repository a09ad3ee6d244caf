/*
 * Abstract binding for the calendar screen that holds final references to eleven views and a
 * mutable view model slot. A subclass finds the views in the inflated layout and passes them to
 * the constructor. The constructor first hands the binding component, root and local field count
 * to ViewDataBinding, then stores each view. The fields are public, so screen code reads the views
 * straight off the binding.
 */
package com.fenvaro.note2.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.note2.detail.weight.shape.layout.ShapeLinearLayout;
import com.fenvaro.note2.ui.activity.calendar.CalendarViewModel;
import com.fenvaro.note2.weight.calendar.CalendarFrameLayout;
import com.fenvaro.tools.calendar.CalendarLayout;
import com.fenvaro.tools.calendar.CalendarView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.google.android.material.card.MaterialCardView;

public abstract class ActivityCalendarBinding extends ViewDataBinding {
    public final FrameLayout adBottomLayout;

    public final CoSkinCompatImageView backIv;

    public final CalendarFrameLayout calendarContentLayout;

    public final CalendarLayout calendarLayout;

    public final ShapeLinearLayout calendarShadowView;

    public final CalendarView calendarView;

    public final AppCompatImageView floatingBt;

    public final MaterialCardView floatingLayout;

    public final ViewPager2 noteVp;

    public final CoSkinCompatTextView titleTv;

    public final CoSkinCompatLinearLayout toolbarLayout;

    /**
     * Set through the subclass's setViewModel and null until then; nothing in this class reads it.
     */
    public CalendarViewModel mViewModel;

    /**
     * Parameters follow the alphabetical order of the field names, not the layout order. Every
     * view here has a distinct type, so passing a view in the wrong position fails to compile.
     */
    public ActivityCalendarBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      FrameLayout adBottomLayout, CoSkinCompatImageView backIv,
                                      CalendarFrameLayout calendarContentLayout, CalendarLayout calendarLayout,
                                      ShapeLinearLayout calendarShadowView, CalendarView calendarView,
                                      AppCompatImageView floatingBt, MaterialCardView floatingLayout,
                                      ViewPager2 noteVp, CoSkinCompatTextView titleTv,
                                      CoSkinCompatLinearLayout toolbarLayout) {
        // This call must come first, because Java requires the superclass constructor to run
        // before any final field is stored. The subclass passes 0 as the local field count.
        super(_bindingComponent, _root, _localFieldCount);
        this.adBottomLayout = adBottomLayout;
        this.backIv = backIv;
        this.calendarContentLayout = calendarContentLayout;
        this.calendarLayout = calendarLayout;
        this.calendarShadowView = calendarShadowView;
        this.calendarView = calendarView;
        this.floatingBt = floatingBt;
        this.floatingLayout = floatingLayout;
        this.noteVp = noteVp;
        this.titleTv = titleTv;
        this.toolbarLayout = toolbarLayout;
    }
}
