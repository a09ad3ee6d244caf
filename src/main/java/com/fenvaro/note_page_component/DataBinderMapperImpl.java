/*
 * Maps this module's six layouts to their binding classes for the data binding runtime. A layout
 * resource id is first turned into a small local code through INTERNAL_LAYOUT_ID_LOOKUP. The root
 * view's tag is then checked against the expected layout/<name>_0 string before the matching
 * binding is built. getLayoutId runs the reverse path, from tag string to resource id, through
 * InnerLayoutIdLookup. Layouts from other modules are reached through the mappers that
 * collectDependencies returns.
 */
package com.fenvaro.note_page_component;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note_page_component.databinding.DialogNoteSortBindingImpl;
import com.fenvaro.note_page_component.databinding.DialogSortInfoBindingImpl;
import com.fenvaro.note_page_component.databinding.FragmentChecklistBindingImpl;
import com.fenvaro.note_page_component.databinding.FragmentListBindingImpl;
import com.fenvaro.note_page_component.databinding.FragmentNoteBindingImpl;
import com.fenvaro.note_page_component.databinding.FragmentRemindBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, and the
   * greater-than-zero test in getDataBinder relies on that.
   */
  private static final int LAYOUT_DIALOGNOTESORT = 1;

  private static final int LAYOUT_DIALOGSORTINFO = 2;

  private static final int LAYOUT_FRAGMENTCHECKLIST = 3;

  private static final int LAYOUT_FRAGMENTLIST = 4;

  private static final int LAYOUT_FRAGMENTNOTE = 5;

  private static final int LAYOUT_FRAGMENTREMIND = 6;

  /**
   * Maps each layout resource id to its local code and is filled in the static block below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_note_sort, LAYOUT_DIALOGNOTESORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_sort_info, LAYOUT_DIALOGSORTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_checklist, LAYOUT_FRAGMENTCHECKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_list, LAYOUT_FRAGMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_note, LAYOUT_FRAGMENTNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_remind, LAYOUT_FRAGMENTREMIND);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown ids yield 0 and end at the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag cannot be verified, so it fails here instead of
        // returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGNOTESORT: {
          // Example: R.layout.dialog_note_sort gives code 1. A root tagged
          // layout/dialog_note_sort_0 then builds DialogNoteSortBindingImpl, and any other tag
          // throws.
          if("layout/dialog_note_sort_0".equals(tag)) {
            return new DialogNoteSortBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_note_sort is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSORTINFO: {
          if("layout/dialog_sort_info_0".equals(tag)) {
            return new DialogSortInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_sort_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHECKLIST: {
          if("layout/fragment_checklist_0".equals(tag)) {
            return new FragmentChecklistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_checklist is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIST: {
          if("layout/fragment_list_0".equals(tag)) {
            return new FragmentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTE: {
          if("layout/fragment_note_0".equals(tag)) {
            return new FragmentNoteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_note is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREMIND: {
          if("layout/fragment_remind_0".equals(tag)) {
            return new FragmentRemindBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_remind is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    // No case here builds a binding, so after the tag check every path returns null. Only a known
    // layout whose first view lacks a tag throws.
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
    // A null tag maps to 0, the same result as an unrecognised tag.
    if (tag == null) {
      return 0;
    }
    // Example: layout/fragment_note_0 returns R.layout.fragment_note, while layout/fragment_note_1
    // is not a key and returns 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public static abstract class   InnerLayoutIdLookup {
    /**
     * Keyed by the same tag strings getDataBinder compares against, so the two lookups must stay
     * in step.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/dialog_note_sort_0", R.layout.dialog_note_sort);
      sKeys.put("layout/dialog_sort_info_0", R.layout.dialog_sort_info);
      sKeys.put("layout/fragment_checklist_0", R.layout.fragment_checklist);
      sKeys.put("layout/fragment_list_0", R.layout.fragment_list);
      sKeys.put("layout/fragment_note_0", R.layout.fragment_note);
      sKeys.put("layout/fragment_remind_0", R.layout.fragment_remind);
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only the viewModel id has a name, and every other id returns null.
    return localId == BR.viewModel ? "viewModel" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity matches the seven mappers added below, and each call builds a new list of new
    // instances.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.fenvaro.note2.common.DataBinderMapperImpl());
    result.add(new com.fenvaro.note2.detail.DataBinderMapperImpl());
    result.add(new com.fenvaro.note2.lock.DataBinderMapperImpl());
    result.add(new com.fenvaro.note2.search.DataBinderMapperImpl());
    result.add(new com.fenvaro.note2.widget.provider.DataBinderMapperImpl());
    result.add(new com.fenvaro.tools.recyclerview.DataBinderMapperImpl());
    return result;
  }
}
