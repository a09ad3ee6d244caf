/*
 * Exposes typed handles to the named views of the lock settings screen: the toolbar and its menu
 * row, the password switch row with its label and hint, the change and forget password rows, the
 * call-on-password switch row with its label and hint, and the bottom ad frame. A subclass
 * resolves the views from the inflated tree and hands them to the constructor, which stores each
 * in a final field.
 */
package com.fenvaro.note2.lock.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.weight.MarqueeTextView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;

public abstract class ActivityLockSettingBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout adBottomLayout;

    @NonNull
    public final ConstraintLayout callOnPasswordOpenLayout;

    @NonNull
    public final SwitchCompat callOnPasswordSwitch;

    @NonNull
    public final MarqueeTextView fragmentSettingLockCallOnPasswordOpenHintTv;

    @NonNull
    public final MarqueeTextView fragmentSettingLockCallOnPasswordOpenTv;

    @NonNull
    public final MarqueeTextView fragmentSettingLockPasswordOpenHintTv;

    /**
     * Unlike the three other label fields this one is a CoSkinCompatTextView, not a
     * MarqueeTextView, so code treating the labels alike must not cast it to MarqueeTextView.
     */
    @NonNull
    public final CoSkinCompatTextView fragmentSettingLockPasswordOpenTv;

    @NonNull
    public final LinearLayoutCompat passwordForgetLayout;

    @NonNull
    public final SwitchCompat passwordSwitch;

    @NonNull
    public final ConstraintLayout passwordSwitchLayout;

    @NonNull
    public final LinearLayoutCompat passwordUpdateLayout;

    @NonNull
    public final CoSkinMaterialToolbar toolbar;

    @NonNull
    public final LinearLayoutCompat toolbarMenuLayout;

    /**
     * Parameters follow the alphabetical order of the field names, not the order of the views on
     * screen. Callers must keep that order exactly, since neighbouring parameters share types
     * (three MarqueeTextView, three LinearLayoutCompat, two SwitchCompat, two ConstraintLayout)
     * and a swapped pair would still compile.
     */
    public ActivityLockSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         FrameLayout adBottomLayout, ConstraintLayout callOnPasswordOpenLayout,
                                         SwitchCompat callOnPasswordSwitch,
                                         MarqueeTextView fragmentSettingLockCallOnPasswordOpenHintTv,
                                         MarqueeTextView fragmentSettingLockCallOnPasswordOpenTv,
                                         MarqueeTextView fragmentSettingLockPasswordOpenHintTv,
                                         CoSkinCompatTextView fragmentSettingLockPasswordOpenTv,
                                         LinearLayoutCompat passwordForgetLayout, SwitchCompat passwordSwitch,
                                         ConstraintLayout passwordSwitchLayout,
                                         LinearLayoutCompat passwordUpdateLayout,
                                         CoSkinMaterialToolbar toolbar, LinearLayoutCompat toolbarMenuLayout) {
        // The base class keeps the binding component, the root view and the count of observed
        // fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.adBottomLayout = adBottomLayout;
        this.callOnPasswordOpenLayout = callOnPasswordOpenLayout;
        this.callOnPasswordSwitch = callOnPasswordSwitch;
        this.fragmentSettingLockCallOnPasswordOpenHintTv = fragmentSettingLockCallOnPasswordOpenHintTv;
        this.fragmentSettingLockCallOnPasswordOpenTv = fragmentSettingLockCallOnPasswordOpenTv;
        this.fragmentSettingLockPasswordOpenHintTv = fragmentSettingLockPasswordOpenHintTv;
        this.fragmentSettingLockPasswordOpenTv = fragmentSettingLockPasswordOpenTv;
        this.passwordForgetLayout = passwordForgetLayout;
        this.passwordSwitch = passwordSwitch;
        this.passwordSwitchLayout = passwordSwitchLayout;
        this.passwordUpdateLayout = passwordUpdateLayout;
        this.toolbar = toolbar;
        this.toolbarMenuLayout = toolbarMenuLayout;
    }
}
