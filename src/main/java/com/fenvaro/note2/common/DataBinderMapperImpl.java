/*
 * Maps layout resource ids and view tags to the binding classes of this module's ten data-bound
 * layouts. getDataBinder first turns a resource id into a small local index through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the expected
 * layout/<name>_0 string before it constructs the matching binding. getLayoutId works in the other
 * direction, from tag to resource id, through InnerLayoutIdLookup. The two tables and the switch
 * must list the same layouts with identical strings; otherwise a layout is not found or its tag is
 * rejected.
 */
package com.fenvaro.note2.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.common.databinding.DialogBaseBottomLayoutBindingImpl;
import com.fenvaro.note2.common.databinding.DialogBaseLayoutBindingImpl;
import com.fenvaro.note2.common.databinding.DialogNoteEditTextBindingImpl;
import com.fenvaro.note2.common.databinding.DialogNoteTextBindingImpl;
import com.fenvaro.note2.common.databinding.DialogTextTipBindingImpl;
import com.fenvaro.note2.common.databinding.ItemNoteBindingImpl;
import com.fenvaro.note2.common.databinding.ItemNoteLinearBindingImpl;
import com.fenvaro.note2.common.databinding.ItemNoteLinearLockBindingImpl;
import com.fenvaro.note2.common.databinding.ItemNoteStaggeredBindingImpl;
import com.fenvaro.note2.common.databinding.ItemNoteStaggeredLockBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices 1 to 10 serve only as switch keys. They start at 1 because SparseIntArray.get
   * returns 0 for an unknown key, so 0 means the layout is not one of these.
   */
  private static final int LAYOUT_DIALOGBASEBOTTOMLAYOUT = 1;

  private static final int LAYOUT_DIALOGBASELAYOUT = 2;

  private static final int LAYOUT_DIALOGNOTEEDITTEXT = 3;

  private static final int LAYOUT_DIALOGNOTETEXT = 4;

  private static final int LAYOUT_DIALOGTEXTTIP = 5;

  private static final int LAYOUT_ITEMNOTELINEAR = 6;

  private static final int LAYOUT_ITEMNOTELINEARLOCK = 7;

  private static final int LAYOUT_ITEMNOTESTAGGERED = 8;

  private static final int LAYOUT_ITEMNOTESTAGGEREDLOCK = 9;

  private static final int LAYOUT_ITEMNOTE = 10;

  /**
   * Maps each resource id to its local index. The capacity of 10 matches the ten layouts
   * registered below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_base_bottom_layout, LAYOUT_DIALOGBASEBOTTOMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_base_layout, LAYOUT_DIALOGBASELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_note_edit_text, LAYOUT_DIALOGNOTEEDITTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_note_text, LAYOUT_DIALOGNOTETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_text_tip, LAYOUT_DIALOGTEXTTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_note_linear, LAYOUT_ITEMNOTELINEAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_note_linear_lock, LAYOUT_ITEMNOTELINEARLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_note_staggered, LAYOUT_ITEMNOTESTAGGERED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_note_staggered_lock, LAYOUT_ITEMNOTESTAGGEREDLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_note, LAYOUT_ITEMNOTE);
  }

  /**
   * Builds the binding for a single-root layout. An unlisted layout id yields index 0 and returns
   * null. A listed layout whose view has no tag throws RuntimeException, and one with a different
   * tag throws IllegalArgumentException. For example, item_note_linear gives index 6, and its view
   * must be tagged layout/item_note_linear_0.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag check runs only after the layout is known to be one of these, so an unknown layout
      // returns null even when its view has no tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGBASEBOTTOMLAYOUT: {
          // Only the exact string is accepted; any other tag falls through to the exception on the
          // next line.
          if ("layout/dialog_base_bottom_layout_0".equals(tag)) {
            return new DialogBaseBottomLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_base_bottom_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBASELAYOUT: {
          if ("layout/dialog_base_layout_0".equals(tag)) {
            return new DialogBaseLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_base_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNOTEEDITTEXT: {
          if ("layout/dialog_note_edit_text_0".equals(tag)) {
            return new DialogNoteEditTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_note_edit_text is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNOTETEXT: {
          if ("layout/dialog_note_text_0".equals(tag)) {
            return new DialogNoteTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_note_text is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTEXTTIP: {
          if ("layout/dialog_text_tip_0".equals(tag)) {
            return new DialogTextTipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_text_tip is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTELINEAR: {
          if ("layout/item_note_linear_0".equals(tag)) {
            return new ItemNoteLinearBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_note_linear is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTELINEARLOCK: {
          if ("layout/item_note_linear_lock_0".equals(tag)) {
            return new ItemNoteLinearLockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_note_linear_lock is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTESTAGGERED: {
          if ("layout/item_note_staggered_0".equals(tag)) {
            return new ItemNoteStaggeredBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_note_staggered is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTESTAGGEREDLOCK: {
          if ("layout/item_note_staggered_lock_0".equals(tag)) {
            return new ItemNoteStaggeredLockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_note_staggered_lock is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTE: {
          if ("layout/item_note_0".equals(tag)) {
            return new ItemNoteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_note is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Multi-root variant: the switch above has no counterpart here. A listed layout only has its
   * first view's tag checked for presence, and the method returns null in every case.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returning early on a null or empty array keeps views[0] from being read out of range.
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

  /**
   * Reverse lookup from tag to resource id. A null or unknown tag gives 0, and
   * layout/dialog_text_tip_0, for example, gives R.layout.dialog_text_tip.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing, because HashMap.get returns null for a missing tag and
    // unboxing null would throw.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 and viewModel are registered. Any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers of the data binding base adapters and of the recyclerview package. The
   * capacity of 2 matches the two entries added.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.fenvaro.tools.recyclerview.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps binding-variable ids back to their names, the inverse of the constants in BR.
   */
  public static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
      sKeys.put(BR.viewModel, "viewModel");
    }

    private InnerBrLookup() {
    }
  }

  /**
   * Maps tag to layout resource id, with the same ten tags that getDataBinder compares against. As
   * a nested class, it builds its table the first time sKeys is used.
   */
  public static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/dialog_base_bottom_layout_0", R.layout.dialog_base_bottom_layout);
      sKeys.put("layout/dialog_base_layout_0", R.layout.dialog_base_layout);
      sKeys.put("layout/dialog_note_edit_text_0", R.layout.dialog_note_edit_text);
      sKeys.put("layout/dialog_note_text_0", R.layout.dialog_note_text);
      sKeys.put("layout/dialog_text_tip_0", R.layout.dialog_text_tip);
      sKeys.put("layout/item_note_linear_0", R.layout.item_note_linear);
      sKeys.put("layout/item_note_linear_lock_0", R.layout.item_note_linear_lock);
      sKeys.put("layout/item_note_staggered_0", R.layout.item_note_staggered);
      sKeys.put("layout/item_note_staggered_lock_0", R.layout.item_note_staggered_lock);
      sKeys.put("layout/item_note_0", R.layout.item_note);
    }

    private InnerLayoutIdLookup() {
    }
  }
}
