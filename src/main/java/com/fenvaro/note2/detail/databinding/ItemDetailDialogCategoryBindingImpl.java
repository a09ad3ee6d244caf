/*
 * Fills the category row binding from a view tree whose root is a linear layout holding two
 * children that have ids. mapBindings builds a three-slot array with selected_iv at slot 1 and
 * name_tv at slot 2, as sViewsWithIds says. The constructor hands slot 0 to itemLayout, slot 2 to
 * nameTv and slot 1 to selectedIv in the base. There are no variables or observed fields, so
 * rebinds only clear the dirty flag.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.detail.R;

public class ItemDetailDialogCategoryBindingImpl extends ItemDetailDialogCategoryBinding  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The order differs from the base constructor's parameters: index 2 goes to nameTv and
        // index 1 to selectedIv, so these numbers and the casts below must change together.
        sViewsWithIds.put(R.id.selected_iv, 1);
        sViewsWithIds.put(R.id.name_tv, 2);
    }

    public ItemDetailDialogCategoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus two children.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    public ItemDetailDialogCategoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[0]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            );
        // Clears the root's plain tag; setRootTag then attaches this binding to root.
        this.itemLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag bit, so hasPendingBindings is true until the next
                // executeBindings.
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
        // No local fields were registered (the count is 0), so there is never a field change to
        // report.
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
