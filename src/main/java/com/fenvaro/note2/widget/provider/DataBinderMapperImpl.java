/*
 * Resolves data-binding classes for six layouts in this package. getDataBinder first turns an
 * R.layout id into a local id 1–6 through INTERNAL_LAYOUT_ID_LOOKUP. It then requires the root
 * view's tag to equal the matching "layout/<name>_0" string before building the binding; ids not
 * in the table return null. getLayoutId runs the other way, from a tag to an R.layout id via
 * InnerLayoutIdLookup, and collectDependencies names three mappers from other packages. The two
 * tables and the switch must be changed together when a layout is added.
 */
package com.fenvaro.note2.widget.provider;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.widget.provider.databinding.ActivityAddWidgetTipBindingImpl;
import com.fenvaro.note2.widget.provider.databinding.ActivityWidgetNoteSelectorBindingImpl;
import com.fenvaro.note2.widget.provider.databinding.ActivityWidgetNoteThemeSelectorBindingImpl;
import com.fenvaro.note2.widget.provider.databinding.ActivityWidgetNoteType4x2BindingImpl;
import com.fenvaro.note2.widget.provider.databinding.DialogAddWidgetTipBindingImpl;
import com.fenvaro.note2.widget.provider.databinding.ItemWidgetThemeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
	/**
	 * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 marks a
	 * layout this mapper does not know.
	 */
	private static final int LAYOUT_ACTIVITYADDWIDGETTIP = 1;

	private static final int LAYOUT_ACTIVITYWIDGETNOTESELECTOR = 2;

	private static final int LAYOUT_ACTIVITYWIDGETNOTETHEMESELECTOR = 3;

	private static final int LAYOUT_ACTIVITYWIDGETNOTETYPE4X2 = 4;

	private static final int LAYOUT_DIALOGADDWIDGETTIP = 5;

	private static final int LAYOUT_ITEMWIDGETTHEME = 6;

	public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

	static {
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_widget_tip, 1);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_widget_note_selector, 2);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_widget_note_theme_selector, 3);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_widget_note_type_4x2, 4);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_add_widget_tip, 5);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_widget_theme, 6);
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
		// Unknown layout ids give 0, skip the branch and return null.
		int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		if (localizedLayoutId > 0) {
			final Object tag = view.getTag();
			if (tag == null) {
				// A known layout whose root has no tag cannot be matched, so this throws rather
				// than returning null.
				throw new RuntimeException("view must have a tag");
			}
			switch (localizedLayoutId) {
				case  LAYOUT_ACTIVITYADDWIDGETTIP: {
					// Only the _0 tag is accepted; any other tag on a known layout throws instead
					// of falling through to null.
					if ("layout/activity_add_widget_tip_0".equals(tag)) {
						return new ActivityAddWidgetTipBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_add_widget_tip is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYWIDGETNOTESELECTOR: {
					if ("layout/activity_widget_note_selector_0".equals(tag)) {
						return new ActivityWidgetNoteSelectorBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_widget_note_selector is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYWIDGETNOTETHEMESELECTOR: {
					if ("layout/activity_widget_note_theme_selector_0".equals(tag)) {
						return new ActivityWidgetNoteThemeSelectorBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_widget_note_theme_selector is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYWIDGETNOTETYPE4X2: {
					if ("layout/activity_widget_note_type_4x2_0".equals(tag)) {
						return new ActivityWidgetNoteType4x2BindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_widget_note_type_4x2 is invalid. Received: " + tag);
				}
				case  LAYOUT_DIALOGADDWIDGETTIP: {
					if ("layout/dialog_add_widget_tip_0".equals(tag)) {
						return new DialogAddWidgetTipBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for dialog_add_widget_tip is invalid. Received: " + tag);
				}
				case  LAYOUT_ITEMWIDGETTHEME: {
					if ("layout/item_widget_theme_0".equals(tag)) {
						return new ItemWidgetThemeBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for item_widget_theme is invalid. Received: " + tag);
				}
			}
		}
		return null;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
		// Null or empty arrays return null up front, so views[0] below always exists.
		if(views == null || views.length == 0) {
			return null;
		}
		int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		if (localizedLayoutId > 0) {
			// For a known layout the first view's tag is still required, but no layout here builds
			// a multi-root binding, so every path that does not throw ends in null.
			final Object tag = views[0].getTag();
			if (tag == null) {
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
		// Null tags return 0 before the map lookup, and tags not in sKeys also give 0.
		Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
		return tmpVal == null ? 0 : tmpVal;
	}

	@Override
	public String convertBrIdToString(int localId) {
		// viewModel is the only binding variable of this module's layouts.
		return localId == BR.viewModel ? "viewModel" : null;
	}

	@Override
	public List<DataBinderMapper> collectDependencies() {
		// Sized for the three mappers added below.
		ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
		result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		result.add(new com.fenvaro.note2.common.DataBinderMapperImpl());
		result.add(new com.fenvaro.tools.recyclerview.DataBinderMapperImpl());
		return result;
	}

	/**
	 * Reverse table from root tag to R.layout id, holding the same six layouts as
	 * INTERNAL_LAYOUT_ID_LOOKUP.
	 */
	public abstract static class InnerLayoutIdLookup {
		public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

		static {
			sKeys.put("layout/activity_add_widget_tip_0", R.layout.activity_add_widget_tip);
			sKeys.put("layout/activity_widget_note_selector_0", R.layout.activity_widget_note_selector);
			sKeys.put("layout/activity_widget_note_theme_selector_0", R.layout.activity_widget_note_theme_selector);
			sKeys.put("layout/activity_widget_note_type_4x2_0", R.layout.activity_widget_note_type_4x2);
			sKeys.put("layout/dialog_add_widget_tip_0", R.layout.dialog_add_widget_tip);
			sKeys.put("layout/item_widget_theme_0", R.layout.item_widget_theme);
		}
	}
}
