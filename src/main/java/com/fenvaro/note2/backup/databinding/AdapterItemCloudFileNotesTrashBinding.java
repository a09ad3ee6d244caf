/*
 * Holds typed references to the two views of the adapter_item_cloud_file_notes_trash layout, a
 * card root and a cover image. The constructor stores the views found by a subclass, and the
 * static bind methods build a binding for a view inflated from that layout.
 */
package com.fenvaro.note2.backup.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.backup.R;
import com.google.android.material.card.MaterialCardView;

public abstract class AdapterItemCloudFileNotesTrashBinding extends ViewDataBinding {

    @NonNull
    public final MaterialCardView cloudNotesTrashLayout;

    @NonNull
    public final AppCompatImageView fileCoverIv;

    //region constructor

    public AdapterItemCloudFileNotesTrashBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialCardView cloudNotesTrashLayout,
                                                    AppCompatImageView fileCoverIv) {
        // The localFieldCount given here decides how many observable fields the superclass tracks;
        // AdapterItemCloudFileNotesTrashBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.cloudNotesTrashLayout = cloudNotesTrashLayout;
        this.fileCoverIv = fileCoverIv;
    }

    //endregion constructor

    public static AdapterItemCloudFileNotesTrashBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The data-binding library creates the binding for the trash item layout id; the cast relies
     * on that id mapping to this class.
     */
    public static AdapterItemCloudFileNotesTrashBinding bind(@NonNull View view, @Nullable Object component) {
        return (AdapterItemCloudFileNotesTrashBinding) ViewDataBinding.bind(component, view,
                R.layout.adapter_item_cloud_file_notes_trash);
    }

}
