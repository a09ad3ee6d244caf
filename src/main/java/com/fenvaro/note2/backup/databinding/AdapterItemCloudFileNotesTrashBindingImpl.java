/*
 * Concrete binding for the trash item layout: mapBindings places the root card in slot 0 and the
 * cover image in slot 1 of a two-entry array. The constructor passes that array to the superclass
 * before marking itself dirty. Without variables, executeBindings only clears the dirty flag.
 */
package com.fenvaro.note2.backup.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;

import com.fenvaro.note2.backup.R;
import com.google.android.material.card.MaterialCardView;

public class AdapterItemCloudFileNotesTrashBindingImpl extends AdapterItemCloudFileNotesTrashBinding {

    @Nullable
    public static final IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Only the cover image needs an id entry; the root card fills slot 0, which gives the
        // array size of 2 below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.file_cover_iv, 1);
    }

    public long mDirtyFlags = -1;

    public AdapterItemCloudFileNotesTrashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    //region constructor
    public AdapterItemCloudFileNotesTrashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (MaterialCardView) bindings[0]
                , (AppCompatImageView) bindings[1]
        );
        // Removes the root's mapping tag before setRootTag links this binding to the root view.
        this.cloudNotesTrashLayout.setTag(null);

        setRootTag(root);
        // Leaves mDirtyFlags at 1 and requests a rebind, which later runs executeBindings to clear
        // it.
        invalidateAll();
    }
    //endregion constructor

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id without storing it; nothing in this binding reads variables.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
