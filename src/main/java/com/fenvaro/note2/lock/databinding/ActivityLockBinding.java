/*
 * Holds typed references to the lock screen's toolbar, content container and bottom ad frame, so
 * callers reach them without view lookups; a concrete subclass supplies the views already resolved
 * from the inflated tree.
 */
package com.fenvaro.note2.lock.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;

public abstract class ActivityLockBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout adBottomLayout;

    @NonNull
    public final FrameLayout containerLayout;

    @NonNull
    public final CoSkinMaterialToolbar toolbar;

    /**
     * The constructor only passes the binding bookkeeping to the base class and stores each view
     * once in a final field.
     */
    public ActivityLockBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  FrameLayout adBottomLayout, FrameLayout containerLayout,
                                  CoSkinMaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adBottomLayout = adBottomLayout;
        this.containerLayout = containerLayout;
        this.toolbar = toolbar;
    }
}
