/*
 * Holds typed references to the nine views of the adapter_item_cloud_file_notes layout: a card
 * root, a notes background view, title and content text, an update time card with icon and text, a
 * selection checkbox and a preview card. The constructor fills these fields once from views that a
 * subclass locates. The static bind methods attach a binding to a view already inflated from that
 * layout. No binding variables are declared, so the class only gives callers direct access to
 * these views.
 */
package com.fenvaro.note2.backup.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.backup.R;
import com.fenvaro.notes.background.weight.NotesBackgroundView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

public abstract class AdapterItemCloudFileNotesBinding extends ViewDataBinding {

    @NonNull
    public final MaterialCardView cloudNoteLayout;

    @NonNull
    public final AppCompatTextView contentTv;

    @NonNull
    public final NotesBackgroundView notesBackgroundView;

    @NonNull
    public final MaterialCardView previewLayout;

    @NonNull
    public final MaterialCheckBox selectCb;

    @NonNull
    public final AppCompatImageView timeIv;

    @NonNull
    public final AppCompatTextView titleTv;

    @NonNull
    public final MaterialCardView updateTimeLayout;

    @NonNull
    public final AppCompatTextView updateTimeTv;

    //region constructor

    public AdapterItemCloudFileNotesBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialCardView cloudNoteLayout,
                                          AppCompatTextView contentTv, NotesBackgroundView notesBackgroundView, MaterialCardView previewLayout
            , MaterialCheckBox selectCb, AppCompatImageView timeIv, AppCompatTextView titleTv, MaterialCardView updateTimeLayout,
                                          AppCompatTextView updateTimeTv) {
        // The superclass keeps the component, the root view and the count of observed local
        // fields; AdapterItemCloudFileNotesBindingImpl passes 0, so nothing is observed.
        super(_bindingComponent, _root, _localFieldCount);
        // The fields are final and set only here, so each reference stays tied to the same view
        // for the lifetime of the binding.
        this.cloudNoteLayout = cloudNoteLayout;
        this.contentTv = contentTv;
        this.notesBackgroundView = notesBackgroundView;
        this.previewLayout = previewLayout;
        this.selectCb = selectCb;
        this.timeIv = timeIv;
        this.titleTv = titleTv;
        this.updateTimeLayout = updateTimeLayout;
        this.updateTimeTv = updateTimeTv;
    }

    //endregion constructor

    public static AdapterItemCloudFileNotesBinding bind(@NonNull View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    /**
     * Has the data-binding library build the binding for this view using the
     * adapter_item_cloud_file_notes layout id; the cast relies on that layout resolving to this
     * class, and component may be null.
     */
    public static AdapterItemCloudFileNotesBinding bind(@NonNull View view, @Nullable Object component) {
        return (AdapterItemCloudFileNotesBinding) ViewDataBinding.bind(component, view,
                R.layout.adapter_item_cloud_file_notes);
    }

}
