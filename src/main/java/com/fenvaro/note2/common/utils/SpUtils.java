/*
 * Wraps one private SharedPreferences file in static helpers, and init must run once before any
 * read or write because it sets the shared static preferences object. putData and getData pick the
 * typed editor or getter from the value's runtime class. The widget and note settings below build
 * keys on top of them, appending a widget id where each widget keeps its own value.
 */
package com.fenvaro.note2.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存简单配置
 */
public class SpUtils {

    private static final String SP_NAME = "sp_VoiceChanger";

    /**
     * Set only through the constructor, so it stays null until init has run; every read and write
     * goes through it.
     */
    private static SharedPreferences sharedPreferences;
    private static SpUtils spUtils;

    private SpUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call creates the instance; later calls, even with another Context, keep the
     * preferences already opened.
     */
    public static void init(Context context) {
        if (spUtils == null) {
            spUtils = new SpUtils(context);
        }
    }

    public static final String WIDGET2x2_ID = "widget_id"; //当前选择的widget id
    public static final String WIDGET_ADD_TO_HOME_NOTE_ID = "widget_add_to_home_note_id"; //添加到主页的 note id
    public static final String WIDGET2x2_LAYOUT_TYPE = "widget2x2_layout_type"; //2x2 小部件的图标布局
    public static final String WIDGET4x2_SELECT_PAGE_TYPE = "widget_select_page_type"; //当前选择的那个页面内容
    public static final String WIDGET4x2_SELECT_PAGE_TYPE_CATEGORY = "widget_select_page_type_category"; //当前选择的那个页面的 category
    public static final String WIDGET4x2_SELECT_PAGE_TYPE_LABEL = "widget_select_page_type_label"; //当前选择的那个页面的 label
    public static final String NOTE_CLOUD_INIT_STATE = "note_cloud_init_state";//note初始化云端数据
    public static final String NOTE_BACKUP_OPEN = "note_backup_open";//备份开关
    public final static String COLOR_UPDATE_18 = "color_update_18";
    public final static String IS_NOT_FIRST_ADD_NOTE = "is_not_first_add_note";//是否非第一次添加笔记

    /**
     * 保存数据的方法，拿到数据保存数据的基本类型，然后根据类型调用不同的保存方法
     */
    public static boolean putData(String key, Object object) {
        boolean b = false;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // object must not be null, since getClass() is called outside the try; the simple class
        // name picks the editor method, so only String, Integer, Boolean, Float and Long are
        // stored.
        String type = object.getClass().getSimpleName();
        try {
            switch (type) {
                case "String":
                    editor.putString(key, (String) object);
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) object);
                    break;
                case "Boolean":
                    editor.putBoolean(key, (Boolean) object);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) object);
                    break;
                case "Long":
                    editor.putLong(key, (Long) object);
                    break;
            }
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply writes asynchronously, so the returned flag only tells whether the cast and put
        // succeeded, not whether the write reached disk.
        editor.apply();
        return b;
    }

    /**
     * 获取保存数据的方法，我们根据默认值的到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @return Object
     */
    public static Object getData(String key, Object defaultObject) {
        // The default's class decides which getter runs. If the key holds another type,
        // SharedPreferences throws ClassCastException, which is caught so the default comes back;
        // a null default or an unlisted type returns null.
        if (defaultObject != null) {
            String type = defaultObject.getClass().getSimpleName();
            try {
                switch (type) {
                    case "String":
                        return sharedPreferences.getString(key, (String) defaultObject);
                    case "Integer":
                        return sharedPreferences.getInt(key, (Integer) defaultObject);
                    case "Boolean":
                        return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
                    case "Float":
                        return sharedPreferences.getFloat(key, (Float) defaultObject);
                    case "Long":
                        return sharedPreferences.getLong(key, (Long) defaultObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return defaultObject;
            }
        }
        return null;
    }

    /**
     * 设置当前使用的是哪个 Widget
     */
    public static void setWidget2x2Style(int widget2x2Id, int widget2x2Style) {
        // Each widget gets its own key, e.g. id 7 gives widget_id7; the int is boxed to Integer so
        // putInt stores it.
        SpUtils.putData(WIDGET2x2_ID + widget2x2Id, widget2x2Style);
    }

    /**
     * 获取当前选择的 style
     */
    public static int getWidget2x2Style(int widget2x2Id) {
        // Falls back to -1 when no style has been saved for this widget.
        return (int) SpUtils.getData(WIDGET2x2_ID + widget2x2Id, -1);
    }

    /**
     * 设置当前使用的是哪个 布局方式
     */
    public static void setWidget2x2LayoutType(int widget2x2Id, int layoutType) {
        SpUtils.putData(WIDGET2x2_LAYOUT_TYPE + widget2x2Id, layoutType);
    }

    /**
     * 获取当前选择的 layoutType
     */
    public static int getWidget2x2LayoutType(int widget2x2Id) {
        // Falls back to 140 when this widget has no saved layout type.
        return (int) SpUtils.getData(WIDGET2x2_LAYOUT_TYPE + widget2x2Id, 140);

    }

    public static void setWidget4x2SelectType(int id, int typeStyle) {
        SpUtils.putData(WIDGET4x2_SELECT_PAGE_TYPE + id, typeStyle);
    }

    public static int getWidget4x2SelectType(int id) {
        return (int) SpUtils.getData(WIDGET4x2_SELECT_PAGE_TYPE + id, -1);
    }

    public static void setWidget4x2SelectTypeCategory(int id, Long category) {
        // category must be non-null, since putData calls getClass on it; it is stored with
        // putLong.
        SpUtils.putData(WIDGET4x2_SELECT_PAGE_TYPE_CATEGORY + id, category);
    }

    public static Long getWidget4x2SelectTypeCategory(int id) {
        // The -1L default makes getData read a long, returning -1 if unset.
        return (Long) SpUtils.getData(WIDGET4x2_SELECT_PAGE_TYPE_CATEGORY + id, -1L);
    }

    public static void setWidget4x2SelectTypeLabel(int id, String label) {
        SpUtils.putData(WIDGET4x2_SELECT_PAGE_TYPE_LABEL + id, label);
    }

    public static String getWidget4x2SelectTypeLabel(int id) {
        // Returns an empty string when no label has been saved for this widget.
        return (String) SpUtils.getData(WIDGET4x2_SELECT_PAGE_TYPE_LABEL + id, "");
    }

    public static void setWidgetAddToHomeNoteId(long noteId) {
        // One key shared by all widgets; the long is boxed to Long so it is read back below with
        // the -1L default.
        SpUtils.putData(WIDGET_ADD_TO_HOME_NOTE_ID, noteId);
    }

    public static Long getWidgetAddToHomeNoteId() {
        return (Long) SpUtils.getData(WIDGET_ADD_TO_HOME_NOTE_ID, -1L);
    }

    public static void setNoteCloudInitState(boolean state) {
        SpUtils.putData(NOTE_CLOUD_INIT_STATE, state);
    }

    public static boolean getNoteCloudInitState() {
        return (boolean) SpUtils.getData(NOTE_CLOUD_INIT_STATE, false);
    }

    public static void setNoteBackupOpen(boolean open) {
        putData(NOTE_BACKUP_OPEN, open);
    }

    public static boolean getNoteBackupOpen() {
        // Defaults to true, so backup counts as on until it is explicitly turned off.
        return (boolean) getData(NOTE_BACKUP_OPEN, true);
    }

    public static void setVersionCode18ByColorUpdate(boolean state) {
        putData(COLOR_UPDATE_18, state);
    }

    public static boolean isVersionCode18ByColorUpdate() {
        return (boolean) getData(COLOR_UPDATE_18, false);
    }
    public static void setNotFirstAddNote(boolean state) {
        putData(IS_NOT_FIRST_ADD_NOTE, state);
    }

    public static boolean isNotFirstAddNote() {
        // Defaults to true when nothing has been stored yet.
        return (boolean) getData(IS_NOT_FIRST_ADD_NOTE, true);
    }
}
