/*
 * Wraps one private SharedPreferences file named after the application id, with typed save and get
 * methods over it. Writes use apply, so they reach memory at once and disk later. A missing key
 * reads as false, 0 or an empty string. The first-time notice is the exception and reads as true
 * until false is saved.
 */
package com.alderen.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.alderen.BuildConfig;

/**
 * Reads and writes the app's settings. getInstance keeps the first instance, so later callers may
 * pass a null context.
 */
public class PrefManager {

    // Set by SplashActivity and cleared by MainActivity.onDestroy; only this process sees it.
    public static boolean IS_APP_OPEN = false;

    private static PrefManager instance;

    private final SharedPreferences preferences;

    /**
     * Synchronized so that two threads calling first at the same moment cannot each create an
     * instance.
     */
    public static synchronized PrefManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefManager(context);
        }
        return instance;
    }

    /**
     * Public, so callers can also build separate instances over the same file, bypassing the
     * shared one.
     */
    public PrefManager(Context context) {
        preferences = context.getSharedPreferences(BuildConfig.APPLICATION_ID, Context.MODE_PRIVATE);
    }

    public void save(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void save(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * A true default keeps the notice pending until false is saved under this exact key.
     */
    public boolean getFirstTimeNotice() {
        return preferences.getBoolean("com.alderen.highkicktdk.IS_FIRST_TIME_NOTICE", true);
    }

    /**
     * Saves under whatever key the caller passes; only the key above affects getFirstTimeNotice.
     */
    public void setFirstTimeNotice(String key, boolean value) {
        save(key, value);
    }

    public void setIsFirstTimeLaunch(String key, boolean value) {
        save(key, value);
    }
}
