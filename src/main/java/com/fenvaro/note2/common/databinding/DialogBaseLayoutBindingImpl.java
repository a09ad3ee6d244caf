/*
 * Binds dialog_base_layout to the parent class without any bound variables. The constructor maps
 * the tree into an array of seven slots and passes each slot to the parent in its parameter order,
 * then marks the binding dirty. A single dirty flag under the instance lock is set by
 * invalidateAll, checked by hasPendingBindings and cleared by executeBindings. executeBindings has
 * nothing else to update.
 */
package com.fenvaro.note2.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.R;

public class DialogBaseLayoutBindingImpl extends DialogBaseLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The ids take slots 1 to 6 in this order, while slot 0 is always the root. Each number
        // here must match the index cast in the constructor.
        sViewsWithIds.put(R.id.title_tv, 1);
        sViewsWithIds.put(R.id.container_fl, 2);
        sViewsWithIds.put(R.id.view, 3);
        sViewsWithIds.put(R.id.left_tv, 4);
        sViewsWithIds.put(R.id.negative_tv, 5);
        sViewsWithIds.put(R.id.positive_tv, 6);
    }

    public DialogBaseLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 7 is the root plus the six ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogBaseLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order, not by index: 2, 0, 4, 5, 6, 1, 3.
        // Mismatching one index casts the wrong view or fails the cast.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[1]
            , (android.view.View) bindings[3]
            );
        // No separate root field exists here, so the tag is cleared on dialogContainerLayout,
        // which the parent filled from slot 0.
        this.dialogContainerLayout.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones start value with 1 and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps flag writes from different threads from interleaving with
        // executeBindings.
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
     * All bits set at start. Any nonzero value means a rebind is pending, and executeBindings
     * returns it to 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
