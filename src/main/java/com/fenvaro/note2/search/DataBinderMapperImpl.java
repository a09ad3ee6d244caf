/*
 * Turns a layout resource id and its inflated root view into the matching binding class for this
 * module's three search layouts, and maps view tags back to layout ids. getDataBinder first
 * translates the resource id into a local index from 1 to 3, then checks the root view's tag
 * before it builds the binding. Anything it does not recognise yields null. collectDependencies
 * lists the mappers of other modules, which handle the remaining layouts.
 */
package com.fenvaro.note2.search;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.search.databinding.ActivityNoteSearchBindingImpl;
import com.fenvaro.note2.search.databinding.FragmentNoteSearchBindingImpl;
import com.fenvaro.note2.search.databinding.FragmentNoteSearchContentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Maps each layout resource id to a local index starting at 1. SparseIntArray.get returns 0
     * for a missing key, so 0 means the layout is not one of this module's.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_note_search, 1);

        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_note_search, 2);

        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_note_search_content, 3);

    }

    @Override
    public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, View view, int layoutId) {
        // For example, fragment_note_search gives 2, which routes to case 2 and requires the tag
        // "layout/fragment_note_search_0".
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // The root view must carry a tag: without one a RuntimeException is thrown, and a tag
            // naming a different layout raises IllegalArgumentException below.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1: {
                    if ("layout/activity_note_search_0".equals(tag)) {
                        return new ActivityNoteSearchBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_note_search is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/fragment_note_search_0".equals(tag)) {
                        return new FragmentNoteSearchBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_note_search is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/fragment_note_search_content_0".equals(tag)) {
                        return new FragmentNoteSearchContentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_note_search_content is invalid. Received: " + tag);
                }
            }
        }
        // Layout ids missing from the lookup return null, so another mapper can supply the
        // binding.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null. Otherwise only the first view's tag is checked, and
        // the method returns null for every layout after that check.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Reverse lookup: a null or unrecognised tag gives 0, otherwise the resource id registered
        // in InnerLayoutIdLookup.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // viewModel is the only binding variable of the search layouts.
        return localId == BR.viewModel ? "viewModel" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 5 matches the five mappers added, and the list keeps the order in which they
        // are added.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.fenvaro.note2.common.DataBinderMapperImpl());
        result.add(new com.fenvaro.note2.detail.DataBinderMapperImpl());
        result.add(new com.fenvaro.note2.lock.DataBinderMapperImpl());
        result.add(new com.fenvaro.tools.recyclerview.DataBinderMapperImpl());
        return result;
    }

    public abstract static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

        static {
            sKeys.put("layout/activity_note_search_0", R.layout.activity_note_search);
            sKeys.put("layout/fragment_note_search_0", R.layout.fragment_note_search);
            sKeys.put("layout/fragment_note_search_content_0", R.layout.fragment_note_search_content);
        }
    }
}
