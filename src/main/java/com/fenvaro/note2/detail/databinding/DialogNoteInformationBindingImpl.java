/*
 * Concrete binding for the note-information dialog layout, which has no variables and no
 * observable fields. mapBindings walks the inflated root and fills a 33-entry array: the root goes
 * in slot 0, and each of the 32 id'd views goes in the slot given by sViewsWithIds. The
 * constructor then passes those entries to the parent in its parameter order, keeps the root,
 * registers the binding on it and schedules one empty rebind pass. Later passes only clear the
 * dirty flags.
 */
package com.fenvaro.note2.detail.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.detail.R;

public class DialogNoteInformationBindingImpl extends DialogNoteInformationBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots are numbered 1 to 32 in the order listed here, and each slot is read exactly once
        // in the constructor below; renumbering an entry here means changing the matching array
        // index there.
        sViewsWithIds.put(R.id.update_time_title_tv, 1);
        sViewsWithIds.put(R.id.update_time_tv, 2);
        sViewsWithIds.put(R.id.create_time_title_tv, 3);
        sViewsWithIds.put(R.id.create_time_tv, 4);
        sViewsWithIds.put(R.id.category_layout, 5);
        sViewsWithIds.put(R.id.category_title_tv, 6);
        sViewsWithIds.put(R.id.category_tv, 7);
        sViewsWithIds.put(R.id.label_layout, 8);
        sViewsWithIds.put(R.id.label_title_tv, 9);
        sViewsWithIds.put(R.id.label_tv, 10);
        sViewsWithIds.put(R.id.char_count_title_tv, 11);
        sViewsWithIds.put(R.id.char_count_tv, 12);
        sViewsWithIds.put(R.id.words_title_tv, 13);
        sViewsWithIds.put(R.id.words_tv, 14);
        sViewsWithIds.put(R.id.image_layout, 15);
        sViewsWithIds.put(R.id.image_title_tv, 16);
        sViewsWithIds.put(R.id.image_tv, 17);
        sViewsWithIds.put(R.id.video_layout, 18);
        sViewsWithIds.put(R.id.video_title_tv, 19);
        sViewsWithIds.put(R.id.video_tv, 20);
        sViewsWithIds.put(R.id.audio_layout, 21);
        sViewsWithIds.put(R.id.audio_title_tv, 22);
        sViewsWithIds.put(R.id.audio_tv, 23);
        sViewsWithIds.put(R.id.recorder_layout, 24);
        sViewsWithIds.put(R.id.recorder_title_tv, 25);
        sViewsWithIds.put(R.id.recorder_tv, 26);
        sViewsWithIds.put(R.id.sketch_layout, 27);
        sViewsWithIds.put(R.id.sketch_title_tv, 28);
        sViewsWithIds.put(R.id.sketch_tv, 29);
        sViewsWithIds.put(R.id.other_file_layout, 30);
        sViewsWithIds.put(R.id.other_file_title_tv, 31);
        sViewsWithIds.put(R.id.other_file_tv, 32);
    }
    // views
    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    public DialogNoteInformationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 33 is the 32 mapped ids plus the root slot; an id added to the map needs this count
        // raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    public DialogNoteInformationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the parent's alphabetical parameters, not slot numbers. For
        // example, the first argument, audioLayout, reads slot 21, while updateTimeTitleTv, which
        // is in slot 1, is only the 26th argument.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[30]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[31]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            );
        // The root LinearLayoutCompat is kept only in this subclass, since the parent declares no
        // field for it.
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root so the framework can look it up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones initial value with the single all-dirty bit; with no
                // variables, no other bit is ever used.
                mDirtyFlags = 0x1L;
        }
        // Asks the framework to schedule executeBindings rather than running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until a pass has cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted and reported as set, but the value is discarded because the
        // layout has no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so a change notification never marks the binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        // The lock keeps this reset from interleaving with invalidateAll; clearing the flags is
        // the whole pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
