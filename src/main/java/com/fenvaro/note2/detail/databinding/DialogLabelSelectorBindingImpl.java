/*
 * Fills a DialogLabelSelectorBinding by mapping five view ids to array slots 1 to 5, letting the
 * base class collect the views, and casting each slot into its field, with the root
 * LinearLayoutCompat in slot 0. It tracks no variables or observed fields. After construction its
 * dirty flag only moves between 1, set by invalidateAll, and 0, set by executeBindings.
 */
package com.fenvaro.note2.detail.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.detail.R;

@SuppressWarnings("unchecked")
public class DialogLabelSelectorBindingImpl extends DialogLabelSelectorBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.select_tag_count_tv, 1);
        sViewsWithIds.put(R.id.add_iv, 2);
        sViewsWithIds.put(R.id.fragment_select_tag_content, 3);
        sViewsWithIds.put(R.id.select_tag_layout, 4);
        sViewsWithIds.put(R.id.empty_iv, 5);
    }
    // views
    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    public DialogLabelSelectorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 6 is the five mapped ids plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    public DialogLabelSelectorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the field order of DialogLabelSelectorBinding, so addIv takes slot 2
        // and emptyIv slot 5; a cast that does not match the layout throws ClassCastException
        // during construction.
        super(bindingComponent, root, 0
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[1]
            , (com.google.android.flexbox.FlexboxLayout) bindings[4]
            );
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // The root's mapping tag is cleared before setRootTag stores this binding on it, and
        // invalidateAll runs only after all fields are assigned.
        this.mboundView0.setTag(null);
        setRootTag(root);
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
        // Reports every variable id as set while storing nothing.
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
