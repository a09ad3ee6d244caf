/*
 * Abstract binding for a list screen with a bottom frame, an image view, a RecyclerView and a
 * toolbar, plus a view model slot. The constructor passes the binding component, root and local
 * field count to ViewDataBinding, then stores the four views the subclass supplies.
 */
package com.fenvaro.note2.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note2.ui.activity.manager.list.ListViewModel;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar;

public abstract class ActivityListBinding extends ViewDataBinding {
    public final FrameLayout adBottomLayout;

    public final CoSkinCompatImageView moreIv;

    public final RecyclerView noteListView;

    public final CoSkinMaterialToolbar toolbar;

    /**
     * Assigned by the subclass's setViewModel and null until then; this class never reads it.
     */
    public ListViewModel mViewModel;

    public ActivityListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  FrameLayout adBottomLayout, CoSkinCompatImageView moreIv,
                                  RecyclerView noteListView, CoSkinMaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adBottomLayout = adBottomLayout;
        this.moreIv = moreIv;
        this.noteListView = noteListView;
        this.toolbar = toolbar;
    }
}
