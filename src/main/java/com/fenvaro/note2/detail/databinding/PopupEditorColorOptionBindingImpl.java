/*
 * Concrete binding for the colour popup, built on a single root view. It finds the popup's views
 * by id, hands them to the parent's fields and runs a rebind cycle with no expressions. The static
 * table maps each id to a slot in a bindings array that mapBindings fills from the root. The
 * constructor then casts each slot to the parent field's type. The only mutable state is a dirty
 * flag under the instance lock: invalidateAll sets it and schedules a rebind, executeBindings
 * resets it, and hasPendingBindings tests it.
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

public class PopupEditorColorOptionBindingImpl extends PopupEditorColorOptionBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root FrameLayout, and ids take slots 1 to 18. Slots need not follow the
        // colour numbering; they only need to be unique and below 19. For example, text_color_8_iv
        // has slot 8, between text_color_1_iv at 7 and text_color_2_iv at 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appCompatTextView, 1);
        sViewsWithIds.put(R.id.color_close_iv, 2);
        sViewsWithIds.put(R.id.appCompatImageView, 3);
        sViewsWithIds.put(R.id.text_color_tip_iv, 4);
        sViewsWithIds.put(R.id.view2, 5);
        sViewsWithIds.put(R.id.horizontalScrollView, 6);
        sViewsWithIds.put(R.id.text_color_1_iv, 7);
        sViewsWithIds.put(R.id.text_color_8_iv, 8);
        sViewsWithIds.put(R.id.text_color_2_iv, 9);
        sViewsWithIds.put(R.id.text_color_3_iv, 10);
        sViewsWithIds.put(R.id.text_color_4_iv, 11);
        sViewsWithIds.put(R.id.text_color_5_iv, 12);
        sViewsWithIds.put(R.id.text_color_6_iv, 13);
        sViewsWithIds.put(R.id.text_color_7_iv, 14);
        sViewsWithIds.put(R.id.text_bg_color_tip_iv, 15);
        sViewsWithIds.put(R.id.appCompatImageView2, 16);
        sViewsWithIds.put(R.id.view3, 17);
        sViewsWithIds.put(R.id.text_bg_color_list_view, 18);
    }
    // views
    @NonNull
    public final FrameLayout mboundView0;

    public PopupEditorColorOptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 19 is root slot 0 plus the eighteen id slots 1 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    public PopupEditorColorOptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are matched to parent fields by argument position in alphabetical order.
        // textColor8Iv is the fifteenth view argument and reads bindings[8], because that id was
        // put at 8. textColor2Iv reads bindings[9], and textBgColorListView reads bindings[18].
        // Changing a slot in the table without changing the index here binds the wrong view.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.HorizontalScrollView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[17]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's tag after mapping, then setRootTag records this binding on the root
        // view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The flag field starts with every bit set. This call narrows it to one bit and schedules
        // the first rebind, without which none would run.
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
            // A nonzero flag means a rebind is still pending.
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
        // No field is observed, so no change ever requests a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, a rebind only resets the flag to 0.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
