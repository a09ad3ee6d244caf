/*
 * Builds a DialogDetailRemindBinding from an inflated root view. A static table maps each view id
 * to an array slot, the base class's mapBindings fills an array with the views it finds, and the
 * constructor casts each slot into the matching field. After construction the dirty flag is 1, so
 * hasPendingBindings reports true until executeBindings runs and clears it. The binding declares
 * no variables and observes no fields, so executeBindings writes nothing to any view and only
 * resets the flag.
 */
package com.fenvaro.note2.detail.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.detail.R;

@SuppressWarnings("unchecked")
public class DialogDetailRemindBindingImpl extends DialogDetailRemindBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.detail_remind_dialog_title, 1);
        sViewsWithIds.put(R.id.remove_iv, 2);
        sViewsWithIds.put(R.id.detail_remind_dialog_date_lay, 3);
        sViewsWithIds.put(R.id.date_tv, 4);
        sViewsWithIds.put(R.id.week_tv, 5);
        sViewsWithIds.put(R.id.date_iv, 6);
        sViewsWithIds.put(R.id.detail_remind_dialog_time_sum_lay, 7);
        sViewsWithIds.put(R.id.time10_tv, 8);
        sViewsWithIds.put(R.id.time12_tv, 9);
        sViewsWithIds.put(R.id.time14_tv, 10);
        sViewsWithIds.put(R.id.time16_tv, 11);
        sViewsWithIds.put(R.id.time18_tv, 12);
        sViewsWithIds.put(R.id.detail_remind_dialog_time_lay, 13);
        sViewsWithIds.put(R.id.time_tv, 14);
        sViewsWithIds.put(R.id.time_picker_iv, 15);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DialogDetailRemindBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and returns a 16-slot array laid out by
        // sViewsWithIds, which the second constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }
    public DialogDetailRemindBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in field order, so the indices jump around: dateIv takes slot 6 and
        // dateTv slot 4, as the table above assigns. A view whose real class differs from its cast
        // throws ClassCastException here. The 0 is the local field count, since nothing is
        // observed.
        super(bindingComponent, root, 0
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[6]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[4]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout) bindings[3]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout) bindings[13]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[15]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[14]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatTextView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that marked the root during mapping, and setRootTag then records this
        // binding on root; invalidateAll comes last, so the first rebind is requested only after
        // every field is set.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0 even though the field starts as all ones; any nonzero value
                // makes hasPendingBindings return true.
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
            // Clears the flags under the same instance lock that invalidateAll and
            // hasPendingBindings use; with no variables there is nothing to write to any view.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
