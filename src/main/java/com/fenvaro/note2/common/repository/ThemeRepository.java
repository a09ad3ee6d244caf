/*
 * Keeps the chosen night-mode setting in private shared preferences and applies it to AppCompat
 * and the skin library. getInstance hands out one instance tied to the application context.
 * getCurrentTheme reads the stored mode, isDarkTheme resolves it to light or dark, and loadSkin
 * sets the default night mode before loading the night skin or restoring the default one.
 * setCurrentTheme only stores the value; nothing changes on screen until loadSkin runs.
 */
package com.fenvaro.note2.common.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.fenvaro.tools.skin.core.SkinManager;
import com.fenvaro.tools.skin.core.loader.SkinBuildInLoader;
import com.fenvaro.tools.skin.core.loader.SkinStrategy;

/**
 * The app theme: light (AppCompatDelegate.MODE_NIGHT_NO, 1), dark (MODE_NIGHT_YES, 2) or
 * following the system (MODE_NIGHT_FOLLOW_SYSTEM, -1). Dark is the "night" skin.
 */
public class ThemeRepository {
    private static final String PREFERENCES_CURRENT_THEME = "current_theme";
    private static final String SKIN_NIGHT = "night";

    /**
     * The field is volatile so a thread reading it outside the lock sees a fully built instance
     * under double-checked locking.
     */
    private static volatile ThemeRepository instance;

    private final Context context;
    private final SharedPreferences preferences;

    private ThemeRepository(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("com.fenvaro.note_preferences", Context.MODE_PRIVATE);
    }

    public static ThemeRepository getInstance(Context context) {
        // Holding the application context keeps the singleton from retaining an activity; a
        // different application context object causes a new instance to be built.
        Context applicationContext = context.getApplicationContext();
        ThemeRepository repository = instance;
        if (repository == null || repository.context != applicationContext) {
            synchronized (ThemeRepository.class) {
                // The instance is read again under the lock so that two threads passing the first
                // check build only one instance.
                repository = instance;
                if (repository == null || repository.context != applicationContext) {
                    repository = new ThemeRepository(applicationContext);
                    instance = repository;
                }
            }
        }
        return repository;
    }

    public int getCurrentTheme() {
        // With nothing stored, the theme follows the system.
        return preferences.getInt(PREFERENCES_CURRENT_THEME, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public void setCurrentTheme(int theme) {
        // apply writes to disk in the background, but a getCurrentTheme call right afterwards
        // already sees the new value.
        preferences.edit().putInt(PREFERENCES_CURRENT_THEME, theme).apply();
    }

    public boolean isDarkTheme() {
        return isDarkTheme(context);
    }

    /**
     * Following the system, the night mode of context decides.
     */
    public boolean isDarkTheme(Context context) {
        switch (getCurrentTheme()) {
            case AppCompatDelegate.MODE_NIGHT_NO:
                return false;
            case AppCompatDelegate.MODE_NIGHT_YES:
                return true;
            // Any other stored value, including MODE_NIGHT_FOLLOW_SYSTEM, ends up here; for
            // example, a uiMode whose night bits equal UI_MODE_NIGHT_YES gives true.
            default:
                return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                        == Configuration.UI_MODE_NIGHT_YES;
        }
    }

    public void loadSkin() {
        loadSkin(context);
    }

    /**
     * Applies the theme: the app's night mode, and the night skin when dark, else the default one.
     */
    public void loadSkin(Context context) {
        // The night mode is set before the skin is chosen, so both follow the same stored value.
        AppCompatDelegate.setDefaultNightMode(getCurrentTheme());
        if (isDarkTheme(context)) {
            SkinManager.INSTANCE.loadSkin(new SkinStrategy.BuildIn(SKIN_NIGHT, new SkinBuildInLoader(SKIN_NIGHT)), null);
        } else {
            SkinManager.INSTANCE.restoreDefaultSkin();
        }
    }
}
