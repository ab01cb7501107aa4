/*
 * Wraps one private SharedPreferences file. getInstance builds a fresh wrapper over the file named
 * zhibo on every call and reads AppContext's context, so AppContext must hold it first. Every
 * write goes through commit(), which writes to disk synchronously on the calling thread. putString
 * reports whether the write succeeded; the other writers drop that result.
 */
package me.belnovo.zhibo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, reached through AppContext.
 */
public class PreferenceHelper {
    private final SharedPreferences prefs;

    protected PreferenceHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance() {
        return new PreferenceHelper(AppContext.getContext(), "zhibo");
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public boolean putString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }
}
