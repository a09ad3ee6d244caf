/*
 * Holds typed references to the share dialog's views: a title text view, a text-share row and an
 * attachment-share row, each row with its own image view. Callers get an instance through bind,
 * which passes the inflated view and the layout id dialog_note_share to ViewDataBinding.bind. The
 * concrete subclass sets the five final fields once, in its constructor.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.fenvaro.note2.detail.R;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;

public abstract class DialogNoteShareBinding extends androidx.databinding.ViewDataBinding {

    @Nullable
    public final CoSkinCompatImageView shareAttachmentIv;
    @NonNull
    public final LinearLayoutCompat shareAttachmentLayout;
    @Nullable
    public final CoSkinCompatImageView shareTextIv;
    @NonNull
    public final LinearLayoutCompat shareTextLayout;
    @Nullable
    public final CoSkinCompatTextView titleTv;
    public DialogNoteShareBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CoSkinCompatImageView shareAttachmentIv, LinearLayoutCompat shareAttachmentLayout
        , CoSkinCompatImageView shareTextIv, LinearLayoutCompat shareTextLayout
        , CoSkinCompatTextView titleTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shareAttachmentIv = shareAttachmentIv;
        this.shareAttachmentLayout = shareAttachmentLayout;
        this.shareTextIv = shareTextIv;
        this.shareTextLayout = shareTextLayout;
        this.titleTv = titleTv;
    }

    @NonNull
    public static DialogNoteShareBinding bind(@NonNull View view) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return bind(view, null);
    }

    @NonNull
    public static DialogNoteShareBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogNoteShareBinding) androidx.databinding.ViewDataBinding.bind(component, view, R.layout.dialog_note_share);
    }
}
