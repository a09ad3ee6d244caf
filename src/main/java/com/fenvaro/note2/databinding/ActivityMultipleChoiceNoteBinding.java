/*
 * Holds final references to the views of a selection screen: a top row with two image views and a
 * count text view, a note list, a footer row, ten action groups, a bottom frame and a
 * NoteRichEditorLayout. It also holds a bindable view model slot. The subclass collects the views
 * through its id table, casts each array slot and passes all 38 views into the constructor in one
 * fixed order. No view here is optional: every field is final and set exactly once, in that
 * constructor.
 */
package com.fenvaro.note2.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note2.detail.weight.NoteRichEditorLayout;
import com.fenvaro.note2.ui.activity.multiplechoice.MultipleChoiceNoteViewModel;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout;
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView;

public abstract class ActivityMultipleChoiceNoteBinding extends ViewDataBinding {
    /**
     * Listed first because parameters and fields follow alphabetical order, which differs from the
     * slot order used by the subclass.
     */
    @NonNull
    public final FrameLayout adBottomLayout;
    @NonNull
    public final CoSkinCompatImageView allSelectIv;
    @NonNull
    public final CoSkinCompatImageView backIv;
    /**
     * Each footer action has three fields: a LinearLayoutCompat container, an image view and a
     * text view. Ten such groups make up 30 of the 38 views.
     */
    @NonNull
    public final CoSkinCompatImageView footerArchiveIv;
    /**
     * The container type differs from the image and text types, so a swapped container would fail
     * to compile, but swapping an image field with another image field would not.
     */
    @NonNull
    public final LinearLayoutCompat footerArchiveLayout;
    @NonNull
    public final CoSkinCompatImageView footerArchiveRestoreIv;
    @NonNull
    public final LinearLayoutCompat footerArchiveRestoreLayout;
    @NonNull
    public final CoSkinCompatTextView footerArchiveRestoreTv;
    @NonNull
    public final CoSkinCompatTextView footerArchiveTv;
    @NonNull
    public final CoSkinCompatImageView footerCategoryIv;
    @NonNull
    public final LinearLayoutCompat footerCategoryLayout;
    @NonNull
    public final CoSkinCompatTextView footerCategoryTv;
    /**
     * The only footer field typed as the skinned linear layout rather than LinearLayoutCompat. It
     * is assigned on its own, apart from the ten action groups.
     */
    @NonNull
    public final CoSkinCompatLinearLayout footerLayout;
    @NonNull
    public final CoSkinCompatImageView footerMergeIv;
    @NonNull
    public final LinearLayoutCompat footerMergeLayout;
    @NonNull
    public final CoSkinCompatTextView footerMergeTv;
    @NonNull
    public final CoSkinCompatImageView footerMoreIv;
    @NonNull
    public final LinearLayoutCompat footerMoreLayout;
    @NonNull
    public final CoSkinCompatTextView footerMoreTv;
    @NonNull
    public final CoSkinCompatImageView footerNoteDeleteIv;
    @NonNull
    public final LinearLayoutCompat footerNoteDeleteLayout;
    @NonNull
    public final CoSkinCompatTextView footerNoteDeleteTv;
    @NonNull
    public final CoSkinCompatImageView footerNoteRecoverIv;
    @NonNull
    public final LinearLayoutCompat footerNoteRecoverLayout;
    @NonNull
    public final CoSkinCompatTextView footerNoteRecoverTv;
    @NonNull
    public final CoSkinCompatImageView footerRemindCancelIv;
    @NonNull
    public final LinearLayoutCompat footerRemindCancelLayout;
    @NonNull
    public final CoSkinCompatTextView footerRemindCancelTv;
    @NonNull
    public final CoSkinCompatImageView footerShareIv;
    @NonNull
    public final LinearLayoutCompat footerShareLayout;
    @NonNull
    public final CoSkinCompatTextView footerShareTv;
    @NonNull
    public final CoSkinCompatImageView footerWidgetSelectionIv;
    @NonNull
    public final LinearLayoutCompat footerWidgetSelectionLayout;
    @NonNull
    public final CoSkinCompatTextView footerWidgetSelectionTv;
    /**
     * The only RecyclerView here; whatever fills it is attached from outside this class.
     */
    @NonNull
    public final RecyclerView noteListView;
    /**
     * Not final and not set here. The subclass's setViewModel stores it, and nothing in this class
     * reads it.
     */
    @Bindable
    public MultipleChoiceNoteViewModel mViewModel;
    /**
     * Typed as NoteRichEditorLayout, so callers can use its own methods without a cast.
     */
    @NonNull
    public final NoteRichEditorLayout richEditorDoodleLayout;
    /**
     * A text view held next to the two top-row image views.
     */
    @NonNull
    public final CoSkinCompatTextView selectedCountTv;
    /**
     * A LinearLayoutCompat like the action containers, so it shares their type; only parameter
     * order keeps it apart from them.
     */
    @NonNull
    public final LinearLayoutCompat toolbarLayout;
    /**
     * Takes 38 views in alphabetical order. Many neighbours share a type (for example
     * footerArchiveRestoreTv and footerArchiveTv), so the subclass must match each position
     * exactly, because a misplaced argument still compiles.
     */
    public ActivityMultipleChoiceNoteBinding(Object _bindingComponent, View _root, int _localFieldCount
    , FrameLayout adBottomLayout
            , CoSkinCompatImageView allSelectIv
            , CoSkinCompatImageView backIv
            , CoSkinCompatImageView footerArchiveIv
            , LinearLayoutCompat footerArchiveLayout
            , CoSkinCompatImageView footerArchiveRestoreIv
            , LinearLayoutCompat footerArchiveRestoreLayout
            , CoSkinCompatTextView footerArchiveRestoreTv
            , CoSkinCompatTextView footerArchiveTv
            , CoSkinCompatImageView footerCategoryIv
            , LinearLayoutCompat footerCategoryLayout
            , CoSkinCompatTextView footerCategoryTv
            , CoSkinCompatLinearLayout footerLayout
            , CoSkinCompatImageView footerMergeIv
            , LinearLayoutCompat footerMergeLayout
            , CoSkinCompatTextView footerMergeTv
            , CoSkinCompatImageView footerMoreIv
            , LinearLayoutCompat footerMoreLayout
            , CoSkinCompatTextView footerMoreTv
            , CoSkinCompatImageView footerNoteDeleteIv
            , LinearLayoutCompat footerNoteDeleteLayout
            , CoSkinCompatTextView footerNoteDeleteTv
            , CoSkinCompatImageView footerNoteRecoverIv
            , LinearLayoutCompat footerNoteRecoverLayout
            , CoSkinCompatTextView footerNoteRecoverTv
            , CoSkinCompatImageView footerRemindCancelIv
            , LinearLayoutCompat footerRemindCancelLayout
            , CoSkinCompatTextView footerRemindCancelTv
            , CoSkinCompatImageView footerShareIv
            , LinearLayoutCompat footerShareLayout
            , CoSkinCompatTextView footerShareTv
            , CoSkinCompatImageView footerWidgetSelectionIv
            , LinearLayoutCompat footerWidgetSelectionLayout
            , CoSkinCompatTextView footerWidgetSelectionTv
            , RecyclerView noteListView
            , NoteRichEditorLayout richEditorDoodleLayout
            , CoSkinCompatTextView selectedCountTv
            , LinearLayoutCompat toolbarLayout
    ) {
        // The superclass is set up before any field is assigned, so no field is readable during
        // the super call.
        super(_bindingComponent, _root, _localFieldCount);
        this.adBottomLayout = adBottomLayout;
        this.allSelectIv = allSelectIv;
        this.backIv = backIv;
        this.footerArchiveIv = footerArchiveIv;
        this.footerArchiveLayout = footerArchiveLayout;
        this.footerArchiveRestoreIv = footerArchiveRestoreIv;
        this.footerArchiveRestoreLayout = footerArchiveRestoreLayout;
        this.footerArchiveRestoreTv = footerArchiveRestoreTv;
        this.footerArchiveTv = footerArchiveTv;
        this.footerCategoryIv = footerCategoryIv;
        this.footerCategoryLayout = footerCategoryLayout;
        this.footerCategoryTv = footerCategoryTv;
        this.footerLayout = footerLayout;
        this.footerMergeIv = footerMergeIv;
        this.footerMergeLayout = footerMergeLayout;
        this.footerMergeTv = footerMergeTv;
        this.footerMoreIv = footerMoreIv;
        this.footerMoreLayout = footerMoreLayout;
        this.footerMoreTv = footerMoreTv;
        this.footerNoteDeleteIv = footerNoteDeleteIv;
        this.footerNoteDeleteLayout = footerNoteDeleteLayout;
        this.footerNoteDeleteTv = footerNoteDeleteTv;
        this.footerNoteRecoverIv = footerNoteRecoverIv;
        this.footerNoteRecoverLayout = footerNoteRecoverLayout;
        this.footerNoteRecoverTv = footerNoteRecoverTv;
        this.footerRemindCancelIv = footerRemindCancelIv;
        this.footerRemindCancelLayout = footerRemindCancelLayout;
        this.footerRemindCancelTv = footerRemindCancelTv;
        this.footerShareIv = footerShareIv;
        this.footerShareLayout = footerShareLayout;
        this.footerShareTv = footerShareTv;
        this.footerWidgetSelectionIv = footerWidgetSelectionIv;
        this.footerWidgetSelectionLayout = footerWidgetSelectionLayout;
        this.footerWidgetSelectionTv = footerWidgetSelectionTv;
        // noteListView and the fields after it close the alphabetical order; the subclass draws
        // them from slots 5, 38, 3 and 1.
        this.noteListView = noteListView;
        this.richEditorDoodleLayout = richEditorDoodleLayout;
        this.selectedCountTv = selectedCountTv;
        this.toolbarLayout = toolbarLayout;
    }
}
