/*
 * Binds a 39-slot view array to the 38 view fields of its superclass plus the root. The id table
 * gives each view id a slot; mapBindings fills the array from the root in one pass. The
 * three-argument constructor casts every slot in the superclass's parameter order, keeps the root
 * as mboundView0 and marks the binding dirty. hasPendingBindings then reports true until
 * executeBindings clears the flags, which writes nothing to the views. The view model is accepted
 * under variable id 1 and only stored.
 */
package com.fenvaro.note2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.R;

public class ActivityMultipleChoiceNoteBindingImpl extends ActivityMultipleChoiceNoteBinding {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids get slots 1 to 38 in table order, with slot 0 reserved for the root. Each footer
        // group takes three consecutive slots, for example 7, 8 and 9 for the category container,
        // image and text.
        sViewsWithIds = new android.util.SparseIntArray();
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
    @NonNull
    public final com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout mboundView0;

    public ActivityMultipleChoiceNoteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 39 is the 38 listed ids plus the root slot; a new id would need both a table entry and a
        // larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, null, sViewsWithIds));
    }
    public ActivityMultipleChoiceNoteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's alphabetical parameter order, not slot order. For
        // example, the first argument is slot 37 (ad_bottom_layout), the second slot 4
        // (all_select_iv) and the third slot 2 (back_iv). Each cast must match the view's real
        // type or construction throws ClassCastException.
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
        // Slot 0 is the same view as root, kept with its constraint-layout type.
        this.mboundView0 = (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[0];
        // Only the root's tag is cleared, since every other view was found by id rather than by
        // tag.
        this.mboundView0.setTag(null);
        // Stores this binding on the root so the root view can lead back to it.
        setRootTag(root);
        // The field initializer has already set all 64 bits; this call narrows them to 0x2 and
        // schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writing inside the lock keeps this from interleaving with the reset in
                // executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts: both the initial all-bits value and 0x2 report pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 maps to the view model. A null argument clears the field, a mismatched type
        // throws ClassCastException, and any other id returns false with no change.
        if (1 == variableId) {
            setViewModel((com.fenvaro.note2.ui.activity.multiplechoice.MultipleChoiceNoteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.fenvaro.note2.ui.activity.multiplechoice.MultipleChoiceNoteViewModel ViewModel) {
        // Neither sets a dirty bit nor calls requestRebind, so the views never learn of the new
        // view model.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given 0 observable fields, so no field change is ever reported here.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind: no view property is set, and the next
            // invalidateAll starts the cycle again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
