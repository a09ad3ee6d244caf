/*
 * Stores and reads single values in the private "music_share_date" preferences file. The typed
 * SharedPreferences accessor is chosen from the runtime class name of the value, or of the default
 * when reading. Supported types are String, Integer, Boolean, Float and Long.
 */
package net.fenvaro.android.xmlparser;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SharePareUtils {
    /**
     * 向sharedPreferences写入数据
     *
     */

    public static void setParam(Context context, String key, Object object) {

        // A null value throws here. A value of an unsupported type leaves the editor unchanged,
        // and apply() still runs.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences("music_share_date", Context.MODE_PRIVATE); //读取music_share_date.xml文件
        SharedPreferences.Editor editor = sp.edit(); //编辑文件
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // apply() updates the in-memory values at once and writes to disk in the background,
        // reporting no failure.
        editor.apply();
    }

    /**
     * 从sharedPreferences读取数据
     *
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        // The default picks the getter: passing 0 reads with getInt, while passing 0L reads with
        // getLong.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences("music_share_date", Context.MODE_PRIVATE);  //读取music_share_date.xml文件
        //根据defaultObject的类型判断获取sp
        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }

        // An unsupported default type yields null, not the default itself.
        return null;
    }
}
