/*
 * Holds typed references to the ten views of the adapter_item_cloud_file_notes_locked layout: a
 * card root, a notes background, a lock layout holding a lock icon, title text, an update time
 * card with icon and text, a selection checkbox and a preview card. Unlike the unlocked item, it
 * exposes no content text view. The constructor stores the views a subclass found. The static bind
 * methods build a binding for a view inflated from that layout, and no binding variables are
 * declared.
 */
package com.fenvaro.note2.backup.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.backup.R;
import com.fenvaro.notes.background.weight.NotesBackgroundView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

public abstract class AdapterItemCloudFileNotesLockedBinding extends ViewDataBinding {

    @NonNull
    public final MaterialCardView cloudNoteLayout;

    @NonNull
    public final AppCompatImageView lockIv;

    @NonNull
    public final LinearLayoutCompat lockLayout;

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

    public AdapterItemCloudFileNotesLockedBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialCardView cloudNoteLayout,
                                                     AppCompatImageView lockIv, LinearLayoutCompat lockLayout, NotesBackgroundView notesBackgroundView,
                                                     MaterialCardView previewLayout, MaterialCheckBox selectCb, AppCompatImageView timeIv, AppCompatTextView titleTv,
                                                     MaterialCardView updateTimeLayout, AppCompatTextView updateTimeTv) {
        // localFieldCount is forwarded unchanged; AdapterItemCloudFileNotesLockedBindingImpl
        // passes 0, so no observable fields are tracked.
        super(_bindingComponent, _root, _localFieldCount);
        // Each view reference is final and assigned once, in the order the parameters arrive.
        this.cloudNoteLayout = cloudNoteLayout;
        this.lockIv = lockIv;
        this.lockLayout = lockLayout;
        this.notesBackgroundView = notesBackgroundView;
        this.previewLayout = previewLayout;
        this.selectCb = selectCb;
        this.timeIv = timeIv;
        this.titleTv = titleTv;
        this.updateTimeLayout = updateTimeLayout;
        this.updateTimeTv = updateTimeTv;
    }

    //endregion constructor

    public static AdapterItemCloudFileNotesLockedBinding bind(@NonNull View view) {
        DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    /**
     * Lets the data-binding library create the binding for this view under the
     * adapter_item_cloud_file_notes_locked id; the cast depends on that id resolving to this
     * class, and a null component is accepted.
     */
    public static AdapterItemCloudFileNotesLockedBinding bind(@NonNull View view, @Nullable Object component) {
        return (AdapterItemCloudFileNotesLockedBinding) ViewDataBinding.bind(component, view,
                R.layout.adapter_item_cloud_file_notes_locked);
    }

}
