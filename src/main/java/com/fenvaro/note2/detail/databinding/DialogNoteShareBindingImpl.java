/*
 * Fills the share dialog binding from a layout whose root is a constraint layout and tracks a
 * single dirty bit. The two-argument constructor asks mapBindings to walk the view tree into a
 * six-slot array, using sViewsWithIds to place each child that has an id at its slot. The
 * constructor then passes slots 1 to 5 up to the base fields and keeps slot 0 as the root. No
 * variables or observed fields exist, so a rebind only clears mDirtyFlags.
 */
package com.fenvaro.note2.detail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.detail.R;

public class DialogNoteShareBindingImpl extends DialogNoteShareBinding  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Each slot number must match the bindings index read in the constructor below; for
        // example, title_tv goes to index 1 and becomes titleTv, while index 0 is taken by the
        // root.
        sViewsWithIds.put(R.id.title_tv, 1);
        sViewsWithIds.put(R.id.share_text_layout, 2);
        sViewsWithIds.put(R.id.share_text_iv, 3);
        sViewsWithIds.put(R.id.share_attachment_layout, 4);
        sViewsWithIds.put(R.id.share_attachment_iv, 5);
    }
    @NonNull
    public final com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout mboundView0;

    public DialogNoteShareBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array size: the root plus the five children listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    public DialogNoteShareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[5]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[4]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[3]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[1]
            );
        this.mboundView0 = (com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout) bindings[0];
        // Clears the root's plain tag so that setRootTag can then record this binding on root for
        // later lookups from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty, so the first executeBindings pass is owed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this layout uses; while it is set, hasPendingBindings
                // returns true.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that invalidateAll and executeBindings write under, so it sees
        // their latest value.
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
        // The local field count passed to the base is 0, so no observable is registered and
        // nothing here causes a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // Nothing is bound from data, so a pass only resets the flags to zero.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
