/*
 * Typed handle for the empty-state item in the cloud restore file list, exposing its single tips
 * text view. The bind methods turn a view already inflated from that layout into this binding.
 */
package com.fenvaro.note2.backup.databinding;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.backup.R;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;

public abstract class ItemCloudRestoreFileEmptyBinding extends ViewDataBinding {
    public final CoSkinCompatTextView tipsTv;

    /**
     * _localFieldCount passes unchanged to ViewDataBinding.
     */
    public ItemCloudRestoreFileEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CoSkinCompatTextView tipsTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tipsTv = tipsTv;
    }

    /**
     * Delegates with a null component.
     */
    public static ItemCloudRestoreFileEmptyBinding bind(View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    public static ItemCloudRestoreFileEmptyBinding bind(View view, Object component) {
        // The view must come from R.layout.item_cloud_restore_file_empty for the cast to hold.
        return (ItemCloudRestoreFileEmptyBinding)ViewDataBinding.bind(component, view, R.layout.item_cloud_restore_file_empty);
    }
}
