/*
 * Concrete binding for the note search fragment: the constructor resolves twelve id-tagged views
 * plus the root into a 13-slot array and passes them to the parent in its parameter order.
 * setVariable accepts only BR.viewModel and stores it. The dirty flag records pending rebinds, and
 * executeBindings only clears it.
 */
package com.fenvaro.note2.search.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.search.BR;
import com.fenvaro.note2.search.R;

public class FragmentNoteSearchBindingImpl extends FragmentNoteSearchBinding {

    /**
     * Slot numbers follow registration order, from search_reminders_layout at 1 to label_flexbox
     * at 12, with slot 0 kept for the root ConstraintLayout, hence the 13 passed to mapBindings.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_reminders_layout, 1);
        sViewsWithIds.put(R.id.search_checklist_layout, 2);
        sViewsWithIds.put(R.id.search_video_layout, 3);
        sViewsWithIds.put(R.id.search_audio_layout, 4);
        sViewsWithIds.put(R.id.category_layout, 5);
        sViewsWithIds.put(R.id.category_layout_iv, 6);
        sViewsWithIds.put(R.id.category_flexbox_layout, 7);
        sViewsWithIds.put(R.id.category_flexbox, 8);
        sViewsWithIds.put(R.id.label_layout, 9);
        sViewsWithIds.put(R.id.label_layout_iv, 10);
        sViewsWithIds.put(R.id.label_flexbox_layout, 11);
        sViewsWithIds.put(R.id.label_flexbox, 12);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentNoteSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }
    public FragmentNoteSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts pick slots by id, not by position: the first parameter, categoryFlexbox, takes
        // bindings[8] because category_flexbox was registered as 8.
        super(bindingComponent, root, 0
            , (com.google.android.flexbox.FlexboxLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (com.google.android.flexbox.FlexboxLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[11]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[4]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[2]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[1]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialCardView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the layout tag that DataBinderMapperImpl matched; setRootTag then stores this
        // binding on the root, and invalidateAll marks it as pending.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The field starts with all bits set, but that initializer runs after the super
                // constructor, so this call from the constructor leaves 2. Either way
                // hasPendingBindings stays true until executeBindings writes 0.
                mDirtyFlags = 0x2L;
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
        // Any other id returns false, so the caller knows the variable does not belong to this
        // layout.
        if (BR.viewModel == variableId) {
            setViewModel((com.fenvaro.search_component.ui.fragment.note.NoteSearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.fenvaro.search_component.ui.fragment.note.NoteSearchViewModel ViewModel) {
        // Only stores the reference; no dirty bit is set and no rebind is requested.
        this.mViewModel = ViewModel;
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
