/*
 * Gets and puts int, string and boolean values in the private SharedPreferences file named by
 * prefName. Every put commits at once. getInstance lazily creates one shared instance from the
 * first Context, while the public constructors create separate instances.
 */
package com.valnefen.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    private Context context;
    private SharedPreferences prefs;
    private final String prefName = "PASSCARD";

    private static PrefsUtil instance;

    /**
     * prefs stays null here, so every put does nothing and every get returns its default.
     */
    public PrefsUtil(){

    }

    public PrefsUtil(Context context) {
        this.context = context;

        prefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Locks on the class so that only one instance is created; only the first ctx is used, and
     * later ones are ignored.
     */
    public static PrefsUtil getInstance(Context ctx) {
        synchronized (PrefsUtil.class) {
            if (instance == null) {
                instance = new PrefsUtil(ctx);
            }
        }
        return instance;
    }

    public void putInt(String key, int value) {
        if (prefs == null)
            return;

        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(key, value);
        // commit writes to storage synchronously, blocking the calling thread until the write is
        // done.
        ed.commit();
    }

    public void putString(String key, String value) {
        if (prefs == null)
            return;

        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(key, value);
        ed.commit();
    }

    public void putBoolean(String key, boolean value) {
        if (prefs == null)
            return;

        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(key, value);
        ed.commit();
    }

    public int getInt(String key, int defaultValue) {
        if (prefs != null) {
            int value = prefs.getInt(key, defaultValue);
            return value;
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        if (prefs != null) {
            String value = prefs.getString(key, defaultValue);
            return value;
        }
        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (prefs != null) {
            boolean value = prefs.getBoolean(key, defaultValue);
            return value;
        }
        return defaultValue;
    }
}
