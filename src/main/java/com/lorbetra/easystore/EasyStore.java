/*
 * Wraps one SharedPreferences file behind a process-wide instance. EasyStoreBuilder.create() calls
 * init, which replaces the static instance, and use() returns that latest store until init runs
 * again; before any init it returns null. Writes go through apply(), so they show in memory at
 * once while the disk write happens in the background. Reads pass straight to the preferences,
 * with the caller's default or a built-in one.
 */
package com.lorbetra.easystore;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class EasyStore {

    private static EasyStore instance;
    private SharedPreferences preferences;

    private EasyStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    static EasyStore init(SharedPreferences preferences) {
        // Each call replaces the shared instance, so a store fetched earlier keeps working while
        // use() moves on to the new one.
        instance = new EasyStore(preferences);
        return instance;
    }

    /**
     * The store that EasyStoreBuilder.create() made last.
     */
    public static EasyStore use() {
        return instance;
    }

    public void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void set(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void set(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Unset keys give "", false and an empty set, never null.
     */
    public String getString(String key) {
        return get(key, "");
    }

    public boolean getBoolean(String key) {
        return get(key, false);
    }

    public Set<String> getStringSet(String key) {
        // A fresh HashSet on each call, so a caller that changes the returned default cannot
        // affect later reads of unset keys.
        return preferences.getStringSet(key, new HashSet<String>());
    }
}
