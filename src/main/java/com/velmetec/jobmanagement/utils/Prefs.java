package com.velmetec.jobmanagement.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Process-wide wrapper over one private SharedPreferences file. Getters take the default first and
 * the key second.
 */
public class Prefs {
    private final static String UNREAD_MESSAGE_KEY = "UNREAD_MESSAGE_KEY";
    private final static String NOTIFICATION_KEY = "NOTIFICATION_KEY";

    public final static String SHARED_PREFERENCES_NAME = "com_eagle_eye";

    private SharedPreferences prefs;
    private static Prefs staticPrefs;


    private Prefs(Context context) {
        prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

    }

    /**
     * Synchronized so that concurrent first calls create one instance. Contexts from later calls
     * are ignored.
     */
    public static synchronized Prefs getInstance(Context context) {
        if (staticPrefs == null) {
            staticPrefs = new Prefs(context);
        }
        return staticPrefs;
    }

    /**
     * put boolean value to preferences
     *
     * @param value boolean value
     */
    public void putBooleanValue(boolean value, String key) {
        // apply() updates memory at once and writes to disk asynchronously, reporting no failure.
        // Readers in this process see the new value immediately.
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * get boolean value from preferences
     *
     * @param def default value
     * @return boolean value
     */
    public boolean getBooleanValue(boolean def, String key) {
        // Throws ClassCastException if the key already holds a value of another type. The same
        // holds for every typed getter.
        return prefs.getBoolean(key, def);
    }


    /**
     * put string value to preferences
     *
     * @param value string value
     */
    public void putStringValue(String value, String key) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * get string value from preferences
     *
     * @param def default value
     * @return string value
     */
    public String getStringValue(String def, String key) {
        return prefs.getString(key, def);
    }

    /**
     * put int value to preferences
     *
     * @param value int value
     */
    public void putIntValue(int value, String key) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * get int value from preferences
     *
     * @param def default value
     * @return int value from preferences
     */
    public int getIntValue(int def, String key) {
        return prefs.getInt(key, def);
    }

    /**
     * put long value to preferences
     *
     * @param value long value
     */
    public void putLongValue(long value, String key) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * get long value from preferences
     *
     * @param def default value
     * @return long value
     */
    public long getLongValue(long def, String key) {
        return prefs.getLong(key, def);
    }

    /**
     * put float value to preferences
     *
     * @param value float value
     */
    public void putFloatValue(float value, String key) {
        prefs.edit().putFloat(key, value).apply();
    }

    /**
     * get float value from preferences
     *
     * @param def default value
     * @return float value
     */
    public float getFloatValue(float def, String key) {
        return prefs.getFloat(key, def);
    }

    /**
     * Removing a key that is absent changes nothing.
     */
    public void removeValue(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * The returned set belongs to SharedPreferences. Copy it before changing it, since editing it
     * in place and putting it back may not persist.
     */
    public Set<String> getStringSetValue(Set<String> def, String key) {
        return prefs.getStringSet(key, def);
    }

    public void putStringSetValue(Set<String> value, String key) {
        prefs.edit().putStringSet(key, value).apply();
    }


    /**
     * The same as getStringSetValue with the fixed NOTIFICATION_KEY, which callers cannot see.
     */
    public Set<String> getStringSetNotification(Set<String> def) {
        return prefs.getStringSet(NOTIFICATION_KEY, def);
    }

    public void putStringSetNotification(Set<String> value) {
        prefs.edit().putStringSet(NOTIFICATION_KEY, value).apply();
    }

    public void removeNotification() {
        prefs.edit().remove(NOTIFICATION_KEY).apply();
    }


    /**
     * The same as getStringSetValue with the fixed UNREAD_MESSAGE_KEY.
     */
    public Set<String> getStringSetUnReadMessage(Set<String> def) {
        return prefs.getStringSet(UNREAD_MESSAGE_KEY, def);
    }

    public void putStringSetUnReadMessage(Set<String> value) {
        prefs.edit().putStringSet(UNREAD_MESSAGE_KEY, value).apply();
    }

    public void removeUnReadMessage() {
        prefs.edit().remove(UNREAD_MESSAGE_KEY).apply();
    }
}
