/*
 * Binds the views of a drawer-rooted layout (toolbar, icon buttons, pager, floating button and
 * card, navigation view) to typed fields. The static id table tells mapBindings which views to
 * collect and which array slot each goes to. The three-argument constructor hands those slots to
 * the superclass and then calls invalidateAll. invalidateAll marks the binding dirty and asks for
 * a rebind, and executeBindings only clears the flag, so no view is ever written. The view model
 * is only stored, and setting it never triggers a view update.
 */
package com.fenvaro.note2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.note2.R;

public class ActivityMainOldBindingImpl extends ActivityMainOldBinding {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each entry maps a view id to its slot in the bindings array. Slot 0 is kept for the
        // root, so ids start at 1, and 11 ids need a 12-slot array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.search_calendar_iv, 2);
        sViewsWithIds.put(R.id.more_iv, 3);
        sViewsWithIds.put(R.id.more_point_layout, 4);
        sViewsWithIds.put(R.id.container_vp, 5);
        sViewsWithIds.put(R.id.floating_bt, 6);
        sViewsWithIds.put(R.id.add_note_tip_layout, 7);
        sViewsWithIds.put(R.id.add_note_tip_view, 8);
        sViewsWithIds.put(R.id.floating_layout, 9);
        sViewsWithIds.put(R.id.ad_bottom_layout, 10);
        sViewsWithIds.put(R.id.navigation_view, 11);
    }

    public ActivityMainOldBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills a 12-slot array; for example, the view with id
        // ad_bottom_layout lands in slot 10 and the drawer root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }
    public ActivityMainOldBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, which is why onFieldChange can always
        // return false. Each cast reads the slot the table assigned, so a change to the table
        // needs the matching index changed here. A view of another type throws ClassCastException
        // at construction.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[7]
            , (com.fenvaro.note2.common.weight.AddNoteTipView) bindings[8]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (com.google.android.material.card.MaterialCardView) bindings[9]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialNavigationView) bindings[11]
            , (com.fenvaro.tools.skin.compat.widget.CoSkinCompatImageView) bindings[2]
            , (com.fenvaro.tools.skin.material.widget.CoSkinMaterialToolbar) bindings[1]
            );
        // The root's tag is cleared once mapping is done, and setRootTag then stores this binding
        // on the root so the root view can lead back to it.
        this.drawerLayout.setTag(null);
        setRootTag(root);
        // This runs after the field initializer set every bit of mDirtyFlags, so the flags end at
        // 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is set here. Nothing else in this class sets a bit, so after
                // construction this is the only path in the class that makes the flags nonzero.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The read sits inside the lock so it sees the latest write from invalidateAll or
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is accepted. A null variable casts fine and clears mViewModel, while a
        // non-null object of another type throws ClassCastException. Any other id returns false
        // and changes nothing.
        if (1 == variableId) {
            setViewModel((com.fenvaro.note2.ui.activity.main.OldMainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.fenvaro.note2.ui.activity.main.OldMainViewModel ViewModel) {
        // Stores the value without setting a dirty bit or calling requestRebind, so no view reacts
        // to the change.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Resetting to 0 under the same lock as invalidateAll makes hasPendingBindings report
        // false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
