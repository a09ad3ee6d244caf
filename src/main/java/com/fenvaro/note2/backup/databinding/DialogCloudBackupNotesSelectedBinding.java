/*
 * Typed handle for the cloud note-selection dialog layout, holding its path list, file list, text
 * view and circular loading indicator. The static bind methods turn a view already inflated from
 * that layout into the matching binding instance, and subclasses fill the fields through the
 * constructor.
 */
package com.fenvaro.note2.backup.databinding;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note2.backup.R;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public abstract class DialogCloudBackupNotesSelectedBinding extends ViewDataBinding {
    public final RecyclerView cloudFileListView;
    public final RecyclerView cloudPathListView;
    public final CoSkinCompatTextView coSkinCompatTextView;
    public final CircularProgressIndicator loadingPb;

    /**
     * Each view is stored exactly as given, and _localFieldCount goes to ViewDataBinding
     * unchanged.
     */
    public DialogCloudBackupNotesSelectedBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView cloudFileListView
        , RecyclerView cloudPathListView
        , CoSkinCompatTextView coSkinCompatTextView
        , CircularProgressIndicator loadingPb
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cloudFileListView = cloudFileListView;
        this.cloudPathListView = cloudPathListView;
        this.coSkinCompatTextView = coSkinCompatTextView;
        this.loadingPb = loadingPb;
    }

    /**
     * Delegates to the two-argument overload with a null component.
     */
    public static DialogCloudBackupNotesSelectedBinding bind(View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    public static DialogCloudBackupNotesSelectedBinding bind(View view, Object component) {
        // Resolves the binding for R.layout.dialog_cloud_backup_notes_selected and casts it, so
        // the view passed in must come from that layout.
        return (DialogCloudBackupNotesSelectedBinding)ViewDataBinding.bind(component, view, R.layout.dialog_cloud_backup_notes_selected);
    }
}
