/*
 * Concrete binding for the character-format popup, built on a single root view. It finds the
 * popup's views by id, passes them to the parent's fields and runs a rebind cycle with no
 * expressions. The static table assigns each view id a slot, mapBindings fills a bindings array
 * from the root, and the constructor casts each slot to the parent field's type. A dirty flag
 * guarded by the instance lock is the only mutable state: invalidateAll sets it and schedules a
 * rebind, executeBindings resets it, and hasPendingBindings reads it.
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

public class PopupEditorCharacterOptionBindingImpl extends PopupEditorCharacterOptionBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is reserved for the root FrameLayout, so id slots run from 1 to 14. Each must be
        // unique and below the size passed to mapBindings. For example, text_superscript_iv has 10
        // and text_subscript_iv has 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appCompatTextView, 1);
        sViewsWithIds.put(R.id.character_close_iv, 2);
        sViewsWithIds.put(R.id.appCompatImageView3, 3);
        sViewsWithIds.put(R.id.view2, 4);
        sViewsWithIds.put(R.id.linearLayoutCompat3, 5);
        sViewsWithIds.put(R.id.text_bold_iv, 6);
        sViewsWithIds.put(R.id.text_italic_iv, 7);
        sViewsWithIds.put(R.id.text_underline_iv, 8);
        sViewsWithIds.put(R.id.text_strike_through_iv, 9);
        sViewsWithIds.put(R.id.text_superscript_iv, 10);
        sViewsWithIds.put(R.id.text_subscript_iv, 11);
        sViewsWithIds.put(R.id.appCompatImageView4, 12);
        sViewsWithIds.put(R.id.view3, 13);
        sViewsWithIds.put(R.id.font_size_list, 14);
    }
    // views
    @NonNull
    public final FrameLayout mboundView0;

    public PopupEditorCharacterOptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 15 is root slot 0 plus the fourteen id slots 1 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    public PopupEditorCharacterOptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes views in alphabetical order, so the indices jump around.
        // textStrikeThroughIv reads bindings[9], textSubscriptIv reads bindings[11] and
        // textSuperscriptIv reads bindings[10], matching the table. fontSizeList comes fifth yet
        // reads bindings[14].
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[13]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's tag after mapping, then setRootTag records this binding on the root
        // view so it can be found from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The flag field starts with every bit set but no rebind is scheduled until this call. The
        // call narrows the flag to one bit and asks for the first rebind.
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
            // Any nonzero flag means a rebind is pending. After construction this stays true until
            // executeBindings runs.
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
        // No field is observed, so changes never trigger a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // With no expressions to evaluate, a rebind only resets the flag to 0.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
