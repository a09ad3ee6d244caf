/*
 * Keeps the note lock's state in the app's shared preferences under four keys: the lock password,
 * a recovery question title, its answer, and a call-on-password flag. A lock counts as set when
 * the stored password is non-empty; the getters fall back to an empty string or false when a key
 * is absent. Writes use apply, so they are queued rather than finished when a method returns.
 */
package com.fenvaro.note2.lock.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvaro.note2.common.App;
import com.fenvaro.strings4note2.R;

public abstract class LockHelper {

    private static final String KEY_ENCRYPT_TITLE_LOCK_PREFERENCE = "lock_encrypt_title";
    private static final String KEY_PASSWORD_LOCK_PREFERENCE = "lock_password";
    private static final String KEY_ENCRYPT_LOCK_PREFERENCE = "lock_encrypt";
    private static final String KEY_CALL_ON_LOCK_PREFERENCE = "lock_call_on_password";

    public static boolean hasLock() {
        return !TextUtils.isEmpty(getPassword());
    }

    public static boolean hasCallOnLock(){
        SharedPreferences sharedPreferences = App.Companion.getSharedPreferences();
        return sharedPreferences.getBoolean(KEY_CALL_ON_LOCK_PREFERENCE,false);
    }

    /**
     * A null or empty password returns before anything is written or the toast appears, so the
     * title and answer are dropped as well; otherwise all three values go in one edit.
     */
    public static void savePassword(Context context, String title, String password, String encrypt) {
        if (TextUtils.isEmpty(password)) {
            return;
        }
        SharedPreferences sharedPreferences = App.Companion.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_ENCRYPT_TITLE_LOCK_PREFERENCE, title);
        editor.putString(KEY_PASSWORD_LOCK_PREFERENCE, password);
        editor.putString(KEY_ENCRYPT_LOCK_PREFERENCE, encrypt);
        editor.apply();
        Toast.makeText(context, R.string.encryption_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes the password, the answer and the call-on-password flag but keeps the question title,
     * so getEncryptTitle still returns it afterwards.
     */
    public static void clearPassword() {
        SharedPreferences sharedPreferences = App.Companion.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_PASSWORD_LOCK_PREFERENCE);
        editor.remove(KEY_ENCRYPT_LOCK_PREFERENCE);
        editor.remove(KEY_CALL_ON_LOCK_PREFERENCE);
        editor.apply();
    }

    /**
     * Replaces only the password and keeps the title and answer; unlike savePassword it does not
     * check for empty input, so writing "" makes hasLock false.
     */
    public static void changePassword(String password) {
        SharedPreferences sharedPreferences = App.Companion.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_PASSWORD_LOCK_PREFERENCE, password);
        editor.apply();
    }

    public static String getPassword() {
        SharedPreferences sharedPreferences = App.Companion.getSharedPreferences();
        return sharedPreferences.getString(KEY_PASSWORD_LOCK_PREFERENCE, "");
    }

    public static String getEncryptTitle() {
        SharedPreferences sharedPreferences = App.Companion.getSharedPreferences();
        return sharedPreferences.getString(KEY_ENCRYPT_TITLE_LOCK_PREFERENCE, "");
    }

    public static String getEncrypt() {
        SharedPreferences sharedPreferences = App.Companion.getSharedPreferences();
        return sharedPreferences.getString(KEY_ENCRYPT_LOCK_PREFERENCE, "");
    }

    public static void openCallOnPassword(){
        App.Companion.getSharedPreferences().edit().putBoolean(KEY_CALL_ON_LOCK_PREFERENCE,true).apply();
    }


    /**
     * Removing the key has the same effect on hasCallOnLock as storing false, since its default is
     * false.
     */
    public static void closeCallOnPassword(){
        App.Companion.getSharedPreferences().edit().remove(KEY_CALL_ON_LOCK_PREFERENCE).apply();
    }

}
