/*
 * Maps this module's layout resource ids and view tags to their generated binding classes for the
 * data-binding runtime. In getDataBinder, a layout id first becomes a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag is then checked against the string expected for
 * that number, and the matching BindingImpl is built. getLayoutId works the other way, from a tag
 * string to a layout id, through InnerLayoutIdLookup.sKeys. collectDependencies hands out the
 * mappers of the modules this one builds on. The two tables and the switch list the same 17
 * layouts, and a layout missing from the lookup or the switch makes getDataBinder return null for
 * it.
 */
package com.fenvaro.note2.detail;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.detail.databinding.ActivityNoteDetailBindingImpl;
import com.fenvaro.note2.detail.databinding.ActivityNoteEditorBindingImpl;
import com.fenvaro.note2.detail.databinding.PopupEditorCharacterOptionBindingImpl;
import com.fenvaro.note2.detail.databinding.PopupEditorColorOptionBindingImpl;
import com.fenvaro.note2.detail.databinding.PopupEditorParagraphOptionBindingImpl;
import com.fenvaro.note2.detail.databinding.DialogCategorySelectorBindingImpl;
import com.fenvaro.note2.detail.databinding.DialogDetailMoreBindingImpl;
import com.fenvaro.note2.detail.databinding.DialogDetailRemindBindingImpl;
import com.fenvaro.note2.detail.databinding.DialogLabelSelectorBindingImpl;
import com.fenvaro.note2.detail.databinding.DialogNoteInfoBindingImpl;
import com.fenvaro.note2.detail.databinding.DialogNoteLocationBindingImpl;
import com.fenvaro.note2.detail.databinding.DialogNoteShareBindingImpl;
import com.fenvaro.note2.detail.databinding.DialogUnlockNotesBackgroundTipBindingImpl;
import com.fenvaro.note2.detail.databinding.FragmentColorItemBindingImpl;
import com.fenvaro.note2.detail.databinding.ItemColorBindingImpl;
import com.fenvaro.note2.detail.databinding.ItemDetailDialogCategoryBindingImpl;
import com.fenvaro.note2.detail.databinding.ItemTextBgColorBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are R.layout ids and values are the case numbers 1 to 17 used by the switch in
     * getDataBinder. 0 is left unused because get returns 0 for an absent key. The argument 12 is
     * only an initial capacity, and the array grows to hold all 17 entries.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

    static {
        // Each number here must equal the case that checks this layout's tag below:
        // activity_note_detail is 1, and case 1 expects the tag layout/activity_note_detail_0.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_note_detail, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_category_selector, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_detail_more, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_detail_remind, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_label_selector, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_note_info, 6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_note_location, 7);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_note_share, 8);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_color_item, 9);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_color, 10);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_detail_dialog_category, 11);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_text_bg_color, 12);
        // The other editor's screen and the three option popups it includes.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_note_editor, 13);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_editor_paragraph_option, 14);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_editor_color_option, 15);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_editor_character_option, 16);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_unlock_notes_background_tip, 17);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An id not in the table yields 0, so the method skips the switch and returns null without
        // reading the view.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // Generated layouts carry a tag of the form layout/<name>_0 on their root view, and
            // comparing it stops a view from being bound to a layout id it was not inflated from.
            final Object tag = view.getTag();
            // A listed layout whose view has no tag fails at once instead of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Worked case: R.layout.item_color gives 10, and a tag of layout/item_color_0 returns
            // a new ItemColorBindingImpl. Any other tag for that layout, such as
            // layout/item_color_1, throws IllegalArgumentException with the received tag in the
            // message.
            switch (localizedLayoutId) {
                case 1: {
                    if ("layout/activity_note_detail_0".equals(tag)) {
                        return new ActivityNoteDetailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_note_detail is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/dialog_category_selector_0".equals(tag)) {
                        return new DialogCategorySelectorBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_category_selector is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/dialog_detail_more_0".equals(tag)) {
                        return new DialogDetailMoreBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_detail_more is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/dialog_detail_remind_0".equals(tag)) {
                        return new DialogDetailRemindBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_detail_remind is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/dialog_label_selector_0".equals(tag)) {
                        return new DialogLabelSelectorBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_label_selector is invalid. Received: " + tag);
                }
                case 6: {
                    if ("layout/dialog_note_info_0".equals(tag)) {
                        return new DialogNoteInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_note_info is invalid. Received: " + tag);
                }
                case 7: {
                    if ("layout/dialog_note_location_0".equals(tag)) {
                        return new DialogNoteLocationBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_note_location is invalid. Received: " + tag);
                }
                case 8: {
                    if ("layout/dialog_note_share_0".equals(tag)) {
                        return new DialogNoteShareBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_note_share is invalid. Received: " + tag);
                }
                case 9: {
                    if ("layout/fragment_color_item_0".equals(tag)) {
                        return new FragmentColorItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_color_item is invalid. Received: " + tag);
                }
                case 10: {
                    if ("layout/item_color_0".equals(tag)) {
                        return new ItemColorBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_color is invalid. Received: " + tag);
                }
                case 11: {
                    if ("layout/item_detail_dialog_category_0".equals(tag)) {
                        return new ItemDetailDialogCategoryBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_detail_dialog_category is invalid. Received: " + tag);
                }
                case 12: {
                    if ("layout/item_text_bg_color_0".equals(tag)) {
                        return new ItemTextBgColorBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_text_bg_color is invalid. Received: " + tag);
                }
                // Cases 13 to 17 match the five entries registered last in the static block and
                // follow the same tag check.
                case 13: {
                    if ("layout/activity_note_editor_0".equals(tag)) {
                        return new ActivityNoteEditorBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_note_editor is invalid. Received: " + tag);
                }
                case 14: {
                    if ("layout/popup_editor_paragraph_option_0".equals(tag)) {
                        return new PopupEditorParagraphOptionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for popup_editor_paragraph_option is invalid. Received: " + tag);
                }
                case 15: {
                    if ("layout/popup_editor_color_option_0".equals(tag)) {
                        return new PopupEditorColorOptionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for popup_editor_color_option is invalid. Received: " + tag);
                }
                case 16: {
                    if ("layout/popup_editor_character_option_0".equals(tag)) {
                        return new PopupEditorCharacterOptionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for popup_editor_character_option is invalid. Received: " + tag);
                }
                case 17: {
                    if ("layout/dialog_unlock_notes_background_tip_0".equals(tag)) {
                        return new DialogUnlockNotesBackgroundTipBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_unlock_notes_background_tip is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids this module does not list, and the null result means this
        // mapper cannot bind the layout.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array has no first view to read a tag from, so nothing is bound.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is read, and only to require that a listed layout has one.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // None of the listed layouts is bound through this multi-view overload, so a tagged first
        // view still yields null; only the single-view overload creates bindings.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the same result an unknown tag gets.
        if (tag == null) {
            return 0;
        }
        // Looks up the full tag string: layout/dialog_note_info_0 gives R.layout.dialog_note_info,
        // while layout/dialog_note_info_1 is absent and gives 0. The null check stops a missing
        // entry from being unboxed.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Since BR.viewModel is 1, an id of 1 gives "viewModel", and 0 (BR._all) or any other id gives
     * null.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // viewModel is the only binding variable of this module's layouts.
        return localId == BR.viewModel ? "viewModel" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // A new list of new mapper instances is built on every call, sized for exactly the six
        // added below, and they are returned in the order added.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.fenvaro.note2.backup.DataBinderMapperImpl());
        result.add(new com.fenvaro.note2.common.DataBinderMapperImpl());
        result.add(new com.fenvaro.note2.lock.DataBinderMapperImpl());
        result.add(new com.fenvaro.note2.widget.provider.DataBinderMapperImpl());
        result.add(new com.fenvaro.tools.recyclerview.DataBinderMapperImpl());
        return result;
    }

    /**
     * Reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by the same tag strings that getDataBinder
     * compares against, and read by getLayoutId.
     */
    public abstract static class InnerLayoutIdLookup {
        /**
         * As with the sparse array, 12 is only an initial capacity, and the map ends up with 17
         * keys. Each key matches a tag string in the switch exactly, including the _0 suffix.
         */
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

        static {
            // Each value is the layout id that INTERNAL_LAYOUT_ID_LOOKUP maps to the same layout's
            // case number, so a tag leads to an id and the id back to the case that accepts that
            // tag.
            sKeys.put("layout/activity_note_detail_0", R.layout.activity_note_detail);
            sKeys.put("layout/dialog_category_selector_0", R.layout.dialog_category_selector);
            sKeys.put("layout/dialog_detail_more_0", R.layout.dialog_detail_more);
            sKeys.put("layout/dialog_detail_remind_0", R.layout.dialog_detail_remind);
            sKeys.put("layout/dialog_label_selector_0", R.layout.dialog_label_selector);
            sKeys.put("layout/dialog_note_info_0", R.layout.dialog_note_info);
            sKeys.put("layout/dialog_note_location_0", R.layout.dialog_note_location);
            sKeys.put("layout/dialog_note_share_0", R.layout.dialog_note_share);
            sKeys.put("layout/fragment_color_item_0", R.layout.fragment_color_item);
            sKeys.put("layout/item_color_0", R.layout.item_color);
            sKeys.put("layout/item_detail_dialog_category_0", R.layout.item_detail_dialog_category);
            sKeys.put("layout/item_text_bg_color_0", R.layout.item_text_bg_color);
            sKeys.put("layout/activity_note_editor_0", R.layout.activity_note_editor);
            sKeys.put("layout/popup_editor_paragraph_option_0", R.layout.popup_editor_paragraph_option);
            sKeys.put("layout/popup_editor_color_option_0", R.layout.popup_editor_color_option);
            sKeys.put("layout/popup_editor_character_option_0", R.layout.popup_editor_character_option);
            sKeys.put("layout/dialog_unlock_notes_background_tip_0", R.layout.dialog_unlock_notes_background_tip);
        }
    }
}
