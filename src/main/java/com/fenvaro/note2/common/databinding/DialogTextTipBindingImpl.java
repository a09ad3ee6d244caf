/*
 * Binds dialog_text_tip to the parent class without any bound variables. The constructor fills a
 * three-slot array from the tree, keeps the root CoSkinCompatLinearLayout and passes both text
 * views to the parent in its parameter order. It then marks the binding dirty. A dirty flag under
 * the instance lock is raised by invalidateAll, checked by hasPendingBindings and lowered by
 * executeBindings. Lowering the flag is all executeBindings does.
 */
package com.fenvaro.note2.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.R;

public class DialogTextTipBindingImpl extends DialogTextTipBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_tv, 1);
        // title_tv takes slot 1 and content_tv slot 2, while slot 0 holds the root.
        sViewsWithIds.put(R.id.content_tv, 2);
    }
    @NonNull
    private final com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout mboundView0;

    public DialogTextTipBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 is the root plus the two ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DialogTextTipBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 goes first because the parent expects contentTv before titleTv. Swapping the
        // indexes would put each text view in the other's field.
        super(bindingComponent, root, 0
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[2]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[1]
            );
        this.mboundView0 = (com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout) bindings[0];
        // Clears the root's tag so setRootTag can store this binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 1, replacing the all-ones start value, and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked because a rebind request and executeBindings may run on different threads.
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
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set. Any nonzero value means a rebind is pending, and executeBindings
     * sets it to 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
