/*
 * Maps this module's thirteen data-bound layouts to their binding classes for the data binding
 * library. Two static tables list the same layouts: INTERNAL_LAYOUT_ID_LOOKUP takes a layout
 * resource id to a local index from 1 to 13, which getDataBinder switches on, and
 * InnerLayoutIdLookup.sKeys takes a view tag of the form "layout/<name>_0" back to a resource id
 * for getLayoutId. getDataBinder creates a binding only when the layout is known and the root
 * view's tag is that layout's exact tag string. An unknown layout yields null, and
 * collectDependencies supplies the mappers of the other modules.
 */
package com.fenvaro.note2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvaro.note2.databinding.ActivityAppGuideBindingImpl;
import com.fenvaro.note2.databinding.ActivityCalendarBindingImpl;
import com.fenvaro.note2.databinding.ActivityFontSizeBindingImpl;
import com.fenvaro.note2.databinding.ActivityListBindingImpl;
import com.fenvaro.note2.databinding.ActivityMainBindingImpl;
import com.fenvaro.note2.databinding.ActivityMainOldBindingImpl;
import com.fenvaro.note2.databinding.ActivityManagerBindingImpl;
import com.fenvaro.note2.databinding.ActivityMultipleChoiceNoteBindingImpl;
import com.fenvaro.note2.databinding.ActivitySettingsBindingImpl;
import com.fenvaro.note2.databinding.DialogThemeBindingImpl;
import com.fenvaro.note2.databinding.FragmentNoteDayBindingImpl;
import com.fenvaro.note2.databinding.FragmentNotesBindingImpl;
import com.fenvaro.note2.databinding.ItemManagerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps no instance state, so every instance reads the same static tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
   /**
    * Local indexes are 1 through 13 and must stay above zero, because the lookup reports a missing
    * key as 0 and the callers treat 0 as "not ours".
    */
   private static final int LAYOUT_ACTIVITYCALENDAR = 1;
   private static final int LAYOUT_ACTIVITYFONTSIZE = 2;
   private static final int LAYOUT_ACTIVITYLIST = 3;
   private static final int LAYOUT_ACTIVITYMAIN = 4;
   private static final int LAYOUT_ACTIVITYMAINOLD = 5;
   private static final int LAYOUT_ACTIVITYMANAGER = 6;
   private static final int LAYOUT_ACTIVITYMULTIPLECHOICENOTE = 7;
   private static final int LAYOUT_ACTIVITYSETTINGS = 8;
   private static final int LAYOUT_DIALOGTHEME = 9;
   private static final int LAYOUT_FRAGMENTNOTEDAY = 10;
   private static final int LAYOUT_FRAGMENTNOTES = 11;
   private static final int LAYOUT_ITEMMANAGER = 12;
   private static final int LAYOUT_ACTIVITYAPPGUIDE = 13;

   /**
    * Filled once in the static block below, when the class is initialized and before any method
    * can read it. The 12 is only a starting capacity; SparseIntArray grows as the thirteenth entry
    * is put.
    */
   public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

   static {
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_calendar, LAYOUT_ACTIVITYCALENDAR);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_font_size, LAYOUT_ACTIVITYFONTSIZE);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_list, LAYOUT_ACTIVITYLIST);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_old, LAYOUT_ACTIVITYMAINOLD);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_manager, LAYOUT_ACTIVITYMANAGER);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_multiple_choice_note, LAYOUT_ACTIVITYMULTIPLECHOICENOTE);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_theme, LAYOUT_DIALOGTHEME);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_note_day, LAYOUT_FRAGMENTNOTEDAY);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notes, LAYOUT_FRAGMENTNOTES);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_manager, LAYOUT_ITEMMANAGER);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_app_guide, LAYOUT_ACTIVITYAPPGUIDE);
   }

   /**
    * Turns a layout resource id and its inflated root view into that layout's binding. Example:
    * R.layout.activity_list gives local index 3, the switch reaches LAYOUT_ACTIVITYLIST, and a
    * root tag of "layout/activity_list_0" returns a new ActivityListBindingImpl. A layout id
    * absent from the table returns null without reading the view's tag.
    */
   public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
      int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
      if(localizedLayoutId > 0) {
         Object tag = view.getTag();
         // A known layout whose root has no tag fails here with an exception rather than a null
         // result, so this check comes before the switch.
         if(tag == null) {
            throw new RuntimeException("view must have a tag");
         } else {
            // The cases are not in index order; each case only compares the tag and builds one
            // binding class, so their order has no effect.
            switch(localizedLayoutId) {
            case LAYOUT_ACTIVITYLIST:
               // The literal's equals takes the tag as its argument, so a tag that is not a
               // String, or that names another layout or suffix such as "layout/activity_list_1",
               // fails the match and reaches the throw below.
               if("layout/activity_list_0".equals(tag)) {
                  return new ActivityListBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_list is invalid. Received: " + tag);
            case LAYOUT_ITEMMANAGER:
               if("layout/item_manager_0".equals(tag)) {
                  return new ItemManagerBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for item_manager is invalid. Received: " + tag);
            case LAYOUT_FRAGMENTNOTES:
               if("layout/fragment_notes_0".equals(tag)) {
                  return new FragmentNotesBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_notes is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYSETTINGS:
               if("layout/activity_settings_0".equals(tag)) {
                  return new ActivitySettingsBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYMULTIPLECHOICENOTE:
               if("layout/activity_multiple_choice_note_0".equals(tag)) {
                  return new ActivityMultipleChoiceNoteBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_multiple_choice_note is invalid. Received: " + tag);
            case LAYOUT_FRAGMENTNOTEDAY:
               if("layout/fragment_note_day_0".equals(tag)) {
                  return new FragmentNoteDayBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for fragment_note_day is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYMANAGER:
               if("layout/activity_manager_0".equals(tag)) {
                  return new ActivityManagerBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_manager is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYCALENDAR:
               if("layout/activity_calendar_0".equals(tag)) {
                  return new ActivityCalendarBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_calendar is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYMAINOLD:
               if("layout/activity_main_old_0".equals(tag)) {
                  return new ActivityMainOldBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_main_old is invalid. Received: " + tag);
            case LAYOUT_DIALOGTHEME:
               if("layout/dialog_theme_0".equals(tag)) {
                  return new DialogThemeBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for dialog_theme is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYFONTSIZE:
               if("layout/activity_font_size_0".equals(tag)) {
                  return new ActivityFontSizeBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_font_size is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYMAIN:
               if("layout/activity_main_0".equals(tag)) {
                  return new ActivityMainBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYAPPGUIDE:
               if("layout/activity_app_guide_0".equals(tag)) {
                  return new ActivityAppGuideBindingImpl(bindingComponent, view);
               }

               throw new IllegalArgumentException("The tag for activity_app_guide is invalid. Received: " + tag);
            // Every local index from 1 to 13 has a case above, so this branch is reached only if
            // the table and the switch drift apart.
            default:
               return null;
            }
         }
      } else {
         // A lookup result of 0 means the layout id was never put in the table.
         return null;
      }
   }

   /**
    * Multi-root variant; no binding is built here for any layout. A null or empty array, or an
    * unknown layout id, returns null at once. For a known layout only views[0] is checked, and a
    * missing tag throws.
    */
   public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
      if(views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
         throw new RuntimeException("view must have a tag");
      }
      return null;
   }

   /**
    * Maps a view tag back to a layout resource id through InnerLayoutIdLookup.sKeys. A null tag
    * and any tag not in the table both give 0. Example: "layout/dialog_theme_0" gives
    * R.layout.dialog_theme.
    */
   public int getLayoutId(String tag) {
      if(tag == null) {
         return 0;
      } else {
         // Reading sKeys initializes InnerLayoutIdLookup if nothing has done so yet, so its table
         // is built on first use and not when this class loads.
         Integer tmpVal = (Integer)InnerLayoutIdLookup.sKeys.get(tag);
         return tmpVal == null?0:tmpVal.intValue();
      }
   }

   /**
    * This module's layouts declare no variables, so only BR id 0, "_all", has a name.
    */
   public String convertBrIdToString(int localId) {
      return localId == 0 ? "_all" : null;
   }

   /**
    * Dependency mappers are consulted for layouts this mapper does not know, so every module with
    * bound layouts must appear here. The capacity of 10 matches the number added.
    */
   public List<DataBinderMapper> collectDependencies() {
      ArrayList<DataBinderMapper> dependencies = new ArrayList<>(10);
      // Each call builds a new list holding new mapper instances, so separate calls share nothing
      // through this list.
      dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      dependencies.add(new com.fenvaro.note2.backup.DataBinderMapperImpl());
      dependencies.add(new com.fenvaro.note2.backups.DataBinderMapperImpl());
      dependencies.add(new com.fenvaro.note2.common.DataBinderMapperImpl());
      dependencies.add(new com.fenvaro.note2.detail.DataBinderMapperImpl());
      dependencies.add(new com.fenvaro.note2.lock.DataBinderMapperImpl());
      dependencies.add(new com.fenvaro.note2.search.DataBinderMapperImpl());
      dependencies.add(new com.fenvaro.note2.widget.provider.DataBinderMapperImpl());
      dependencies.add(new com.fenvaro.note_page_component.DataBinderMapperImpl());
      dependencies.add(new com.fenvaro.tools.recyclerview.DataBinderMapperImpl());
      return dependencies;
   }

   /**
    * Tag to resource id table; it must list the same thirteen layouts as INTERNAL_LAYOUT_ID_LOOKUP,
    * or getLayoutId and getDataBinder will disagree.
    */
   public abstract static class InnerLayoutIdLookup {
      /**
       * Assigned only after all thirteen puts, from a local map, so once the class is initialized
       * this field refers to the complete table.
       */
      public static final HashMap<String, Integer> sKeys;

      static {
         // The 12 is a starting capacity; HashMap resizes as entries are added, so all thirteen
         // fit.
         HashMap<String, Integer> keys = new HashMap<>(12);
         keys.put("layout/activity_calendar_0", Integer.valueOf(R.layout.activity_calendar));
         keys.put("layout/activity_font_size_0", Integer.valueOf(R.layout.activity_font_size));
         keys.put("layout/activity_list_0", Integer.valueOf(R.layout.activity_list));
         keys.put("layout/activity_main_0", Integer.valueOf(R.layout.activity_main));
         keys.put("layout/activity_main_old_0", Integer.valueOf(R.layout.activity_main_old));
         keys.put("layout/activity_manager_0", Integer.valueOf(R.layout.activity_manager));
         keys.put("layout/activity_multiple_choice_note_0", Integer.valueOf(R.layout.activity_multiple_choice_note));
         keys.put("layout/activity_settings_0", Integer.valueOf(R.layout.activity_settings));
         keys.put("layout/dialog_theme_0", Integer.valueOf(R.layout.dialog_theme));
         keys.put("layout/fragment_note_day_0", Integer.valueOf(R.layout.fragment_note_day));
         keys.put("layout/fragment_notes_0", Integer.valueOf(R.layout.fragment_notes));
         keys.put("layout/item_manager_0", Integer.valueOf(R.layout.item_manager));
         keys.put("layout/activity_app_guide_0", Integer.valueOf(R.layout.activity_app_guide));
         sKeys = keys;
      }
   }
}
