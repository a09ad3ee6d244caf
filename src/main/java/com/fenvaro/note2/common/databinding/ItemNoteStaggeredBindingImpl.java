/*
 * Binds the staggered note list item layout to its views without binding any data variables. A
 * static table maps each view id to a slot in the array that ViewDataBinding's mapBindings fills
 * while walking the inflated tree, with slot 0 reserved for the root card. The private constructor
 * casts every slot to its widget type and hands them to the parent class. A single dirty flag
 * tracks pending work, and executeBindings only clears it because the layout has no expressions to
 * evaluate.
 */
package com.fenvaro.note2.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.R;

public class ItemNoteStaggeredBindingImpl extends ItemNoteStaggeredBinding {

    /**
     * No other layouts are included, so mapBindings has no include slots to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id maps to its index in the bindings array. Indexes 1 to 25 are used, and index 0
        // is the root, so the array needs 26 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.color_bg_view, 1);
        sViewsWithIds.put(R.id.top_iv, 2);
        sViewsWithIds.put(R.id.title_tv, 3);
        sViewsWithIds.put(R.id.content_tv, 4);
        sViewsWithIds.put(R.id.check_box_iv, 5);
        sViewsWithIds.put(R.id.attachment_layout, 6);
        sViewsWithIds.put(R.id.attachment_iv, 7);
        sViewsWithIds.put(R.id.attachment_play_iv, 8);
        sViewsWithIds.put(R.id.attachment_more_iv, 9);
        sViewsWithIds.put(R.id.category_container_layout, 10);
        sViewsWithIds.put(R.id.category_layout, 11);
        sViewsWithIds.put(R.id.category_iv, 12);
        sViewsWithIds.put(R.id.category_tv, 13);
        sViewsWithIds.put(R.id.location_layout, 14);
        sViewsWithIds.put(R.id.location_iv, 15);
        sViewsWithIds.put(R.id.location_tv, 16);
        sViewsWithIds.put(R.id.remind_time_layout, 17);
        sViewsWithIds.put(R.id.remind_time_iv, 18);
        sViewsWithIds.put(R.id.remind_time_tv, 19);
        sViewsWithIds.put(R.id.update_time_layout, 20);
        sViewsWithIds.put(R.id.time_iv, 21);
        sViewsWithIds.put(R.id.update_time_tv, 22);
        sViewsWithIds.put(R.id.cloud_upload_iv, 23);
        sViewsWithIds.put(R.id.archive_iv, 24);
        sViewsWithIds.put(R.id.click_layout, 25);
    }

    public ItemNoteStaggeredBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 26 passed here must equal the highest index in sViewsWithIds plus one. A smaller
        // value would leave ids without a slot in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ItemNoteStaggeredBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields. The casts follow the parent constructor's
        // parameter order, not index order, so a reordered or mistyped slot fails at runtime with
        // a ClassCastException or puts a view in the wrong field.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (android.widget.FrameLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (com.google.android.material.card.MaterialCardView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (com.google.android.material.card.MaterialCardView) bindings[25]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
            , (com.fenvaro.note2.common.weight.NoteBackgroundView) bindings[1]
            , (com.fenvaro.note2.common.weight.NoteEditorTextView) bindings[4]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (android.widget.FrameLayout) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (com.google.android.material.card.MaterialCardView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (com.google.android.material.card.MaterialCardView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            );
        // The root's tag is cleared before setRootTag stores this binding on the root view. Later
        // bind lookups on that view then return this instance.
        this.itemLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first frame schedules executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because there are no variables to track separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The flag is read under the same lock that invalidateAll and executeBindings use to write
        // it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any variable id and returns true without storing the value.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever requires a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // Only resets the flag, which makes hasPendingBindings report false afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
