/*
 * Typed handle for the cloud directory path item, exposing the card that holds the item and the
 * path text view. The bind methods turn a view already inflated from that layout into this
 * binding.
 */
package com.fenvaro.note2.backup.databinding;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.backup.R;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView;

public abstract class ItemCloudDirectionPathBinding extends ViewDataBinding {
    public final CoSkinMaterialCardView directoryLayout;
    public final CoSkinCompatTextView pathTv;

    /**
     * The parameter order sets which view fills which field, and the subclass passes its array
     * slots in this same order.
     */
    public ItemCloudDirectionPathBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CoSkinMaterialCardView directoryLayout
        , CoSkinCompatTextView pathTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.directoryLayout = directoryLayout;
        this.pathTv = pathTv;
    }

    /**
     * Delegates with a null component.
     */
    public static ItemCloudDirectionPathBinding bind(View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    public static ItemCloudDirectionPathBinding bind(View view, Object component) {
        // Casts the binding found for R.layout.item_cloud_direction_path, so the view must come
        // from that layout.
        return (ItemCloudDirectionPathBinding)ViewDataBinding.bind(component, view, R.layout.item_cloud_direction_path);
    }
}
