/*
 * Typed handle for the backup description item layout, exposing its one text view. The bind
 * methods attach a binding to a view already inflated from that layout.
 */
package com.fenvaro.note2.backup.databinding;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.backup.R;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;

public abstract class ItemBackupDescriptionBinding extends ViewDataBinding {
    public final CoSkinCompatTextView descriptionTv;

    /**
     * _localFieldCount goes straight to ViewDataBinding.
     */
    public ItemBackupDescriptionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CoSkinCompatTextView descriptionTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.descriptionTv = descriptionTv;
    }

    /**
     * Delegates with a null component.
     */
    public static ItemBackupDescriptionBinding bind(View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    public static ItemBackupDescriptionBinding bind(View view, Object component) {
        // The view must come from R.layout.item_backup_description for the cast to match.
        return (ItemBackupDescriptionBinding)ViewDataBinding.bind(component, view, R.layout.item_backup_description);
    }
}
