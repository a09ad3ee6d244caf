/*
 * Maps this module's eight data-binding layouts to their generated binding classes. A layout
 * resource id is first turned into a local index 1–8 through INTERNAL_LAYOUT_ID_LOOKUP. The root
 * view's tag is then checked against the expected "layout/<name>_0" string before the matching
 * binding is built. getLayoutId works the other way, from such a tag back to the resource id
 * through InnerLayoutIdLookup. convertBrIdToString names the BR ids, and collectDependencies hands
 * back three further mappers alongside this one.
 */
package com.fenvaro.note2.backup;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.backup.databinding.ActivityBackupBindingImpl;
import com.fenvaro.note2.backup.databinding.DialogBacksProgressBindingImpl;
import com.fenvaro.note2.backup.databinding.DialogBackupProgressBindingImpl;
import com.fenvaro.note2.backup.databinding.DialogCloudBackupNotesSelectedBindingImpl;
import com.fenvaro.note2.backup.databinding.ItemBackupDescriptionBindingImpl;
import com.fenvaro.note2.backup.databinding.ItemCloudDirectionPathBindingImpl;
import com.fenvaro.note2.backup.databinding.ItemCloudRestoreFileBindingImpl;
import com.fenvaro.note2.backup.databinding.ItemCloudRestoreFileEmptyBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps each layout resource id to a local index 1–8; SparseIntArray.get returns 0 for an
     * absent key, so 0 stands for a layout that is not in this table.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);
    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_backup, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_backs_progress, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_backup_progress, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_cloud_backup_notes_selected, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_backup_description, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_cloud_direction_path, 6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_cloud_restore_file, 7);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_cloud_restore_file_empty, 8);
    }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: R.layout.item_cloud_restore_file gives 7, so case 7 accepts only the tag
        // "layout/item_cloud_restore_file_0" and builds an ItemCloudRestoreFileBindingImpl.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // An unknown layout skips the tag checks entirely, so a view without a tag only throws for
        // layouts listed in this table.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    // The string literal's equals is called with the tag, so a tag that is not an
                    // equal String never matches and ends in the IllegalArgumentException below.
                    if("layout/activity_backup_0".equals(tag)) {
                        return new ActivityBackupBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_backup is invalid. Received: " + tag);
                }
                case  2: {
                    if("layout/dialog_backs_progress_0".equals(tag)) {
                        return new DialogBacksProgressBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_backs_progress is invalid. Received: " + tag);
                }
                case  3: {
                    if("layout/dialog_backup_progress_0".equals(tag)) {
                        return new DialogBackupProgressBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_backup_progress is invalid. Received: " + tag);
                }
                case  4: {
                    if("layout/dialog_cloud_backup_notes_selected_0".equals(tag)) {
                        return new DialogCloudBackupNotesSelectedBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_cloud_backup_notes_selected is invalid. Received: " + tag);
                }
                case  5: {
                    if("layout/item_backup_description_0".equals(tag)) {
                        return new ItemBackupDescriptionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_backup_description is invalid. Received: " + tag);
                }
                case  6: {
                    if("layout/item_cloud_direction_path_0".equals(tag)) {
                        return new ItemCloudDirectionPathBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_cloud_direction_path is invalid. Received: " + tag);
                }
                case  7: {
                    if("layout/item_cloud_restore_file_0".equals(tag)) {
                        return new ItemCloudRestoreFileBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_cloud_restore_file is invalid. Received: " + tag);
                }
                case  8: {
                    if("layout/item_cloud_restore_file_empty_0".equals(tag)) {
                        return new ItemCloudRestoreFileEmptyBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_cloud_restore_file_empty is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    /**
     * Every path through this overload returns null or throws, so none of these layouts is built
     * from several root views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
            return null;
        }
        // Only the first view's tag is checked, and a missing tag throws even though no binding
        // would be returned.
        if(views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    /**
     * Reverse of the tag check in getDataBinder: "layout/activity_backup_0" returns
     * R.layout.activity_backup, while a null or unknown tag returns 0.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // The null check guards the unboxing, because HashMap.get returns null for a missing key.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Ids match the BR constants, viewModel = 1 and _all = 0; any other id gives null.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // The layouts here bind one variable, viewModel.
        return localId == 1 ? "viewModel" : localId == 0 ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // A new list holding new mapper instances is built on every call; the capacity of 3
        // matches the three entries added.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.fenvaro.note2.common.DataBinderMapperImpl());
        result.add(new com.fenvaro.tools.recyclerview.DataBinderMapperImpl());
        return result;
    }

    /**
     * Keys are the same tag strings that getDataBinder compares against. Adding a layout means
     * adding it here, to INTERNAL_LAYOUT_ID_LOOKUP and to the switch, or one direction of the
     * lookup misses it.
     */
    public abstract static class InnerLayoutIdLookup {
        /**
         * The capacity of 8 matches the eight entries put in below.
         */
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

        static {
            sKeys.put("layout/activity_backup_0", R.layout.activity_backup);
            sKeys.put("layout/dialog_backs_progress_0", R.layout.dialog_backs_progress);
            sKeys.put("layout/dialog_backup_progress_0", R.layout.dialog_backup_progress);
            sKeys.put("layout/dialog_cloud_backup_notes_selected_0", R.layout.dialog_cloud_backup_notes_selected);
            sKeys.put("layout/item_backup_description_0", R.layout.item_backup_description);
            sKeys.put("layout/item_cloud_direction_path_0", R.layout.item_cloud_direction_path);
            sKeys.put("layout/item_cloud_restore_file_0", R.layout.item_cloud_restore_file);
            sKeys.put("layout/item_cloud_restore_file_empty_0", R.layout.item_cloud_restore_file_empty);
        }
    }
}
