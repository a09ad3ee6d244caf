/*
 * Typed handle for the cloud restore file item, exposing the cover image, the card that holds the
 * item and the file name text. The bind methods attach a binding to a view inflated from that
 * layout, and subclasses fill the three fields through the constructor.
 */
package com.fenvaro.note2.backup.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.backup.R;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView;

public abstract class ItemCloudRestoreFileBinding extends ViewDataBinding {
    public final AppCompatImageView fileCoverIv;
    public final CoSkinMaterialCardView fileLayout;
    public final CoSkinCompatTextView fileNameTv;

    /**
     * Arguments arrive in field order, which differs from the subclass's array order.
     */
    public ItemCloudRestoreFileBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView fileCoverIv
        , CoSkinMaterialCardView fileLayout
        , CoSkinCompatTextView fileNameTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fileCoverIv = fileCoverIv;
        this.fileLayout = fileLayout;
        this.fileNameTv = fileNameTv;
    }

    /**
     * Delegates with a null component.
     */
    public static ItemCloudRestoreFileBinding bind(View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    public static ItemCloudRestoreFileBinding bind(View view, Object component) {
        // The view must come from R.layout.item_cloud_restore_file, or the returned binding will
        // not be this type.
        return (ItemCloudRestoreFileBinding)ViewDataBinding.bind(component, view, R.layout.item_cloud_restore_file);
    }
}
