/*
 * Connects the note detail layout to its binding. A static table maps each child view id to a
 * slot, and the library walks the inflated tree to fill a 27-slot array; the second constructor
 * then casts each slot into the parent's typed fields. Slot 0 is the root container and has no
 * entry in the table. A dirty-flag word records whether a rebind is pending: invalidateAll sets it
 * and schedules a rebind, and executeBindings clears it without touching any view.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.detail.BR;
import com.fenvaro.note2.detail.R;

public class ActivityNoteDetailBindingImpl extends ActivityNoteDetailBinding {

    /**
     * Maps a view's resource id to its index in the bindings array; for example R.id.back_iv maps
     * to 5, and bindings[5] becomes backIv. Indices run from 1 to 26, leaving 0 for the root.
     */
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.editor_background_view, 1);
        sViewsWithIds.put(R.id.status_bar_view, 2);
        sViewsWithIds.put(R.id.toolbar_layout, 3);
        sViewsWithIds.put(R.id.back_layout, 4);
        sViewsWithIds.put(R.id.back_iv, 5);
        sViewsWithIds.put(R.id.editor_undo_redo_layout, 6);
        sViewsWithIds.put(R.id.editor_undo_layout, 7);
        sViewsWithIds.put(R.id.editor_undo_iv, 8);
        sViewsWithIds.put(R.id.editor_redo_layout, 9);
        sViewsWithIds.put(R.id.editor_redo_iv, 10);
        sViewsWithIds.put(R.id.more_layout, 11);
        sViewsWithIds.put(R.id.more_iv, 12);
        sViewsWithIds.put(R.id.note_update_time_tv, 13);
        sViewsWithIds.put(R.id.cloud_upload_layout, 14);
        sViewsWithIds.put(R.id.cloud_upload_iv, 15);
        sViewsWithIds.put(R.id.category_selected_view, 16);
        sViewsWithIds.put(R.id.doodle_scroll_view, 17);
        sViewsWithIds.put(R.id.total_layout, 18);
        sViewsWithIds.put(R.id.title_et, 19);
        sViewsWithIds.put(R.id.rich_editor_doodle_layout, 20);
        sViewsWithIds.put(R.id.bottom_menu_layout, 21);
        sViewsWithIds.put(R.id.rich_editor_tool_layout, 22);
        sViewsWithIds.put(R.id.doodle_menu_layout, 23);
        sViewsWithIds.put(R.id.ad_bottom_layout, 24);
        sViewsWithIds.put(R.id.empty_layout, 25);
        sViewsWithIds.put(R.id.navigation_view, 26);
    }

    public ActivityNoteDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the array size: 26 id-mapped views plus the root at index 0. The null argument
        // means no included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, null, sViewsWithIds));
    }
    public ActivityNoteDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields, then each slot cast to its field's type in the parent's
        // parameter order, which differs from slot order; bindings[24], the first view argument,
        // becomes adBottomLayout.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[24]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (com.google.android.material.card.MaterialCardView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (com.fenvaro.note2.detail.weight.CategorySelectView) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (android.widget.FrameLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.fenvaro.note.doodle.weight.DoodleMenuLayout) bindings[23]
            , (com.fenvaro.note.doodle.weight.DoodleScrollView) bindings[17]
            , (com.fenvaro.note2.detail.weight.EditorBackgroundView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (com.google.android.material.card.MaterialCardView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (com.google.android.material.card.MaterialCardView) bindings[7]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[6]
            , (android.widget.FrameLayout) bindings[25]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (com.google.android.material.card.MaterialCardView) bindings[11]
            , (android.widget.FrameLayout) bindings[26]
            , (com.google.android.material.textview.MaterialTextView) bindings[13]
            , (com.fenvaro.note2.detail.weight.NoteRichEditorLayout) bindings[20]
            , (com.fenvaro.note2.detail.weight.RichEditorMenuLayout) bindings[22]
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.fenvaro.note2.detail.weight.TotalLayout) bindings[18]
            );
        // Clears the root container's own tag; the next line then puts the binding's tag on the
        // root, so the binding can later be found from the view.
        this.containerLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with 0x2 and schedules the first
        // binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones value present before the
            // constructor's invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the view model id is recognised; any other id leaves state unchanged and returns
        // false, telling the caller that the variable does not belong to this layout.
        if (BR.viewModel == variableId) {
            setViewModel((com.fenvaro.note2.detail.ui.activity.detail.NoteDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference only, and null is accepted; unlike invalidateAll, it sets no dirty bit
     * and requests no rebind.
     */
    public void setViewModel(@Nullable com.fenvaro.note2.detail.ui.activity.detail.NoteDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Clears every pending bit under the lock; no view is updated, so a bind pass only resets
        // the pending state.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
