/*
 * Connects the multiple-choice note layout to ActivityMultipleChoiceNoteBinding. The first
 * constructor maps the inflated tree into a 39-slot array through sViewsWithIds; the second casts
 * slots 1 to 38 into the base class's fields, keeps slot 0 as the root layout, registers the
 * binding on the root and marks everything dirty. mDirtyFlags, guarded by this object's lock,
 * drives hasPendingBindings; executeBindings only clears it, so the view model is held but never
 * pushed into views here.
 */
package com.fenvaro.note_page_component.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.fenvaro.note_page_component.BR;
import com.fenvaro.note_page_component.R;
import com.fenvaro.note_page_component.ui.activity.multiplechoice.MultipleChoiceNoteViewModel;

public class ActivityMultipleChoiceNoteBindingImpl extends ActivityMultipleChoiceNoteBinding {

    /**
     * Maps a view id to its slot in the bindings array; mapBindings fills each slot with the view
     * carrying that id.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // toolbarLayout, backIv, selectedCountTv and allSelectIv take slots 1 to 4, the list 5,
        // footerLayout 6, then each footer entry as layout, icon and text from 7 to 36, the ad
        // container 37 and richEditorDoodleLayout 38.
        sViewsWithIds.put(R.id.toolbar_layout, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.selected_count_tv, 3);
        sViewsWithIds.put(R.id.all_select_iv, 4);
        sViewsWithIds.put(R.id.note_list_view, 5);
        sViewsWithIds.put(R.id.footer_layout, 6);
        sViewsWithIds.put(R.id.footer_category_layout, 7);
        sViewsWithIds.put(R.id.footer_category_iv, 8);
        sViewsWithIds.put(R.id.footer_category_tv, 9);
        sViewsWithIds.put(R.id.footer_remind_cancel_layout, 10);
        sViewsWithIds.put(R.id.footer_remind_cancel_iv, 11);
        sViewsWithIds.put(R.id.footer_remind_cancel_tv, 12);
        sViewsWithIds.put(R.id.footer_share_layout, 13);
        sViewsWithIds.put(R.id.footer_share_iv, 14);
        sViewsWithIds.put(R.id.footer_share_tv, 15);
        sViewsWithIds.put(R.id.footer_merge_layout, 16);
        sViewsWithIds.put(R.id.footer_merge_iv, 17);
        sViewsWithIds.put(R.id.footer_merge_tv, 18);
        sViewsWithIds.put(R.id.footer_widget_selection_layout, 19);
        sViewsWithIds.put(R.id.footer_widget_selection_iv, 20);
        sViewsWithIds.put(R.id.footer_widget_selection_tv, 21);
        sViewsWithIds.put(R.id.footer_archive_layout, 22);
        sViewsWithIds.put(R.id.footer_archive_iv, 23);
        sViewsWithIds.put(R.id.footer_archive_tv, 24);
        sViewsWithIds.put(R.id.footer_note_recover_layout, 25);
        sViewsWithIds.put(R.id.footer_note_recover_iv, 26);
        sViewsWithIds.put(R.id.footer_note_recover_tv, 27);
        sViewsWithIds.put(R.id.footer_archive_restore_layout, 28);
        sViewsWithIds.put(R.id.footer_archive_restore_iv, 29);
        sViewsWithIds.put(R.id.footer_archive_restore_tv, 30);
        sViewsWithIds.put(R.id.footer_note_delete_layout, 31);
        sViewsWithIds.put(R.id.footer_note_delete_iv, 32);
        sViewsWithIds.put(R.id.footer_note_delete_tv, 33);
        sViewsWithIds.put(R.id.footer_more_layout, 34);
        sViewsWithIds.put(R.id.footer_more_iv, 35);
        sViewsWithIds.put(R.id.footer_more_tv, 36);
        sViewsWithIds.put(R.id.ad_bottom_layout, 37);
        sViewsWithIds.put(R.id.rich_editor_doodle_layout, 38);
    }
    // views
    public final com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout mboundView0;

    public ActivityMultipleChoiceNoteBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 39 slots: root at 0 plus ids 1 to 38; the null argument means no included layouts are
        // mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, null, sViewsWithIds));
    }

    /**
     * Callers passing their own array must place each view at the slot sViewsWithIds gives its id,
     * since the casts below index it directly.
     */
    public ActivityMultipleChoiceNoteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's alphabetical parameter order, not slot order, so
        // each cast picks its slot by id: adBottomLayout, the first view parameter, comes from
        // slot 37 and toolbarLayout, the last, from slot 1. A slot holding a view of another class
        // throws ClassCastException here.
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[37]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[4]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[2]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[23]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[22]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[29]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[28]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[30]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[24]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[8]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[9]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout) bindings[6]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[17]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[16]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[18]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[35]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[34]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[36]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[32]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[31]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[33]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[26]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[25]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[27]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[11]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[10]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[12]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[14]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[13]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[15]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[20]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[19]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[21]
                , (androidx.recyclerview.widget.RecyclerView) bindings[5]
                , (com.fenvaro.note2.detail.weight.NoteRichEditorLayout) bindings[38]
                , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[3]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
        );
            // Slot 0 is the root layout, which has no entry in sViewsWithIds.
            this.mboundView0 = ((com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[0]);
            this.mboundView0.setTag(null);

        // Registers this binding on the root view, then invalidateAll marks it dirty and schedules
        // the first rebind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the only flag this class sets; hasPendingBindings treats any nonzero value as
            // pending.
            mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings for later rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock as the writes in invalidateAll and executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; other ids return false, and an object that is not a
        // MultipleChoiceNoteViewModel throws ClassCastException at the cast.
        if (BR.viewModel == variableId) {
            setViewModel((MultipleChoiceNoteViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(MultipleChoiceNoteViewModel ViewModel) {
        // Stores the model only: no dirty flag is set and no rebind requested, so views do not
        // react to the change.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole bind; no view is written and mViewModel is not read,
            // so hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
