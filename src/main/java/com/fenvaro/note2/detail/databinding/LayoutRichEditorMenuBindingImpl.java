/*
 * Concrete binding for the rich editor menu: it finds the inflated views by id, hands them to the
 * parent's fields and runs the library's rebind cycle, which has no expressions to evaluate. The
 * static table gives each view id a slot in a bindings array. mapBindings fills that array by
 * walking the roots, and the constructor casts each slot to the parent field's type. The dirty
 * flag is the only mutable state: invalidateAll sets it and schedules a rebind, executeBindings
 * clears it, and hasPendingBindings reads it, always under the instance lock.
 */
package com.fenvaro.note2.detail.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.detail.R;

public class LayoutRichEditorMenuBindingImpl extends LayoutRichEditorMenuBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots must be unique and smaller than the array size given to mapBindings. Slot 0
        // belongs to the root FrameLayout, so id slots start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.menu_layout, 1);
        sViewsWithIds.put(R.id.draw_iv, 2);
        sViewsWithIds.put(R.id.checklist_iv, 3);
        sViewsWithIds.put(R.id.paragraph_iv, 4);
        sViewsWithIds.put(R.id.font_color_iv, 5);
        sViewsWithIds.put(R.id.font_style_iv, 6);
        sViewsWithIds.put(R.id.note_bg_iv, 7);
        sViewsWithIds.put(R.id.emoji_iv, 8);
        sViewsWithIds.put(R.id.recorder_iv, 9);
        sViewsWithIds.put(R.id.more_attachment_iv, 10);
    }
    // views
    @NonNull
    public final FrameLayout mboundView0;

    public LayoutRichEditorMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The array size 11 is root slot 0 plus the ten id slots 1 to 10. Adding an id at slot 11
        // would need this size raised to 12.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 11, sIncludes, sViewsWithIds));
    }
    public LayoutRichEditorMenuBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Parent arguments are matched to slots by position. For example, checklist_iv was put at
        // 3, so bindings[3] is the first view argument and becomes checklistIv, while draw_iv at 2
        // becomes drawIv. Changing a slot in the table without changing the index here binds the
        // wrong view.
        super(bindingComponent, roots[0], 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root view's tag once mapping is done. setRootTag then records this binding on
        // the roots, and roots[0] serves as the binding's root view.
        this.mboundView0.setTag(null);
        setRootTag(roots);
        // The dirty flag starts with every bit set; this call narrows it to one bit and schedules
        // the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Nothing is observed, so a field change never requests a rebind.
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
