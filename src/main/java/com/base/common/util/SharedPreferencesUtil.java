/*
 * Wraps one private preferences file named smartbed behind a lazily created shared instance. Its
 * typed save methods commit each change at once, and its getters take an optional trailing
 * argument as the default.
 */
package com.base.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    /**
     * Same value as Context.MODE_PRIVATE, so the file is readable only by this app.
     */
    public static final int MODE_PRIVATE = 0;

    public static final String SHAREDPREFERENCES_NAME = "smartbed";
    Context context;
    private SharedPreferences preferences;

    public static SharedPreferencesUtil instance;

    public SharedPreferencesUtil(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
                MODE_PRIVATE);
    }

    // 单例模式
    public static SharedPreferencesUtil getInstance(Context context) {
        // Later calls ignore their context and return the instance built from the first caller's
        // context.
        if (instance == null)
            instance = new SharedPreferencesUtil(context);

        return instance;
    }

    public void SaveData(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously; its success result is ignored here and in the other save
        // methods.
        editor.commit();
    }

    public String getData(String key) {

        return preferences.getString(key, "");
    }

    public SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    public void setUserId(String userId) {
        this.getEditor().putString("userId", userId).commit();
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String... value) {
        // Only the first optional argument is used as the default; with none, a missing key gives
        // "".
        if (value.length > 0)
            return preferences.getString(key, value[0]);
        return preferences.getString(key, "");

    }

    public int getInt(String key, int... value) {
        if (value.length > 0)
            return preferences.getInt(key, value[0]);
        return preferences.getInt(key, 0);
    }

    public void saveBoolean(String key, Boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void saveInteger(String key, Integer value) {
        preferences.edit().putInt(key, value).commit();
    }

    /**
     * As in getString, the first extra argument is the default; otherwise a missing key gives
     * false.
     */
    public Boolean getBoolean(String key, Boolean... defaultValue) {
        if (defaultValue.length > 0)
            return preferences.getBoolean(key, defaultValue[0]);
        return preferences.getBoolean(key, false);

    }

}
