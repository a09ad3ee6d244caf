/*
 * Builds a DialogNoteInfoBinding from an inflated root. The static table assigns the 26 view ids
 * to slots 1 to 26, mapBindings collects the views into a 27-slot array, and the constructor casts
 * each slot into the field the abstract constructor expects. Slot 0 holds the root, kept here as a
 * CoSkinCompatLinearLayout. With no variables and no observed fields, the dirty flag is 1 after
 * construction and executeBindings only resets it to 0.
 */
package com.fenvaro.note2.detail.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.detail.R;

@SuppressWarnings("unchecked")
public class DialogNoteInfoBindingImpl extends DialogNoteInfoBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.update_time_title_tv, 1);
        sViewsWithIds.put(R.id.update_time_tv, 2);
        sViewsWithIds.put(R.id.create_time_title_tv, 3);
        sViewsWithIds.put(R.id.create_time_tv, 4);
        sViewsWithIds.put(R.id.category_layout, 5);
        sViewsWithIds.put(R.id.category_title_tv, 6);
        sViewsWithIds.put(R.id.category_tv, 7);
        sViewsWithIds.put(R.id.label_layout, 8);
        sViewsWithIds.put(R.id.label_title_tv, 9);
        sViewsWithIds.put(R.id.label_tv, 10);
        sViewsWithIds.put(R.id.char_count_title_tv, 11);
        sViewsWithIds.put(R.id.char_count_tv, 12);
        sViewsWithIds.put(R.id.words_title_tv, 13);
        sViewsWithIds.put(R.id.words_tv, 14);
        sViewsWithIds.put(R.id.image_layout, 15);
        sViewsWithIds.put(R.id.image_title_tv, 16);
        sViewsWithIds.put(R.id.image_tv, 17);
        sViewsWithIds.put(R.id.video_layout, 18);
        sViewsWithIds.put(R.id.video_title_tv, 19);
        sViewsWithIds.put(R.id.video_tv, 20);
        sViewsWithIds.put(R.id.recorder_layout, 21);
        sViewsWithIds.put(R.id.recorder_title_tv, 22);
        sViewsWithIds.put(R.id.recorder_tv, 23);
        sViewsWithIds.put(R.id.sketch_layout, 24);
        sViewsWithIds.put(R.id.sketch_title_tv, 25);
        sViewsWithIds.put(R.id.sketch_tv, 26);
    }
    // views
    @NonNull
    public final com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout mboundView0;

    public DialogNoteInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the 26 mapped ids plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, null, sViewsWithIds));
    }
    public DialogNoteInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow field order rather than slot order: updateTimeTitleTv takes slot 1 but
        // is the twentieth argument, and wordsTv, the last argument, takes slot 14. The table and
        // this call must agree on every slot.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[6]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[7]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[11]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[12]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[3]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[4]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[15]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[16]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[17]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[8]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[9]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[10]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[21]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[22]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[23]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[24]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[25]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[26]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[1]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[2]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[18]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[19]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[20]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[13]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[14]
            );
        // This cast must match the class of the layout's outer view, or construction fails with
        // ClassCastException.
        this.mboundView0 = (com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout) bindings[0];
        // Clears the root's mapping tag, then setRootTag attaches this binding to root;
        // invalidateAll comes last, so a rebind is requested only once every field is assigned.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending; bit 0 is the only bit this class sets.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
