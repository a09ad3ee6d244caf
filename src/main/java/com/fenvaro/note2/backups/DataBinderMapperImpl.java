/*
 * Resolves binding classes for this module's four data-binding layouts. A layout resource id is
 * first turned into a small local code through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then
 * checks the root view's tag against the expected "layout/<name>_0" string before it creates the
 * matching Impl class. getLayoutId does the reverse lookup from tag to layout id, and
 * collectDependencies supplies the mappers of other libraries and modules.
 */
package com.fenvaro.note2.backups;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.backups.databinding.ActivityBackupsBindingImpl;
import com.fenvaro.note2.backups.databinding.DialogBacksProgressBindingImpl;
import com.fenvaro.note2.backups.databinding.FragmentBackupBindingImpl;
import com.fenvaro.note2.backups.databinding.FragmentRestoreBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYBACKUPS = 1;

  private static final int LAYOUT_DIALOGBACKSPROGRESS = 2;

  private static final int LAYOUT_FRAGMENTBACKUP = 3;

  private static final int LAYOUT_FRAGMENTRESTORE = 4;

  /**
   * Keys are R.layout ids and values are the local codes 1 to 4. SparseIntArray.get returns 0 for
   * an absent key, which is why callers treat only values above 0 as known.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_backups, LAYOUT_ACTIVITYBACKUPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_backs_progress, LAYOUT_DIALOGBACKSPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_backup, LAYOUT_FRAGMENTBACKUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_restore, LAYOUT_FRAGMENTRESTORE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means the layout is not one of this module's four, and the method falls through to
    // return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBACKUPS: {
          // The tag must match exactly; any other tag is rejected with IllegalArgumentException
          // instead of being bound with this class.
          if ("layout/activity_backups_0".equals(tag)) {
            return new ActivityBackupsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_backups is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBACKSPROGRESS: {
          if ("layout/dialog_backs_progress_0".equals(tag)) {
            return new DialogBacksProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_backs_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBACKUP: {
          if ("layout/fragment_backup_0".equals(tag)) {
            return new FragmentBackupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_backup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESTORE: {
          if ("layout/fragment_restore_0".equals(tag)) {
            return new FragmentRestoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_restore is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root overload: it checks that the first view is tagged but never builds a binding,
    // because none of the four layouts is handled here. Null or empty input returns null at once.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // sKeys maps each root tag string back to its layout id; an unknown tag gives 0, the same as a
    // null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The layouts here bind one variable, viewModel.
    return localId == 1 ? "viewModel" : localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds new mapper instances on each call, one for the base adapters library and one for the
    // common module.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.fenvaro.note2.common.DataBinderMapperImpl());
    return result;
  }

  /**
   * The tag-to-layout table sits in a nested class, so it is initialised only when getLayoutId
   * first touches it.
   */
  public abstract static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_backups_0", R.layout.activity_backups);
      sKeys.put("layout/dialog_backs_progress_0", R.layout.dialog_backs_progress);
      sKeys.put("layout/fragment_backup_0", R.layout.fragment_backup);
      sKeys.put("layout/fragment_restore_0", R.layout.fragment_restore);
    }
  }
}
