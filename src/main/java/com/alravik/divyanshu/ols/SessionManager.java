/*
 * Every instance opens the same private preferences file, so a value added on one screen is read
 * by all the others.
 */
package com.alravik.divyanshu.ols;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user and the search filters, kept as strings in SharedPreferences.
 */
public class SessionManager {
    private static final String PREF_NAME = "ols_session";
    SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void addString(String key, String value) {
        // apply writes to disk in the background, but getString right after already sees the new
        // value.
        pref.edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a key that was never stored.
     */
    public String getString(String key) {
        return pref.getString(key, "");
    }

    public void clear() {
        // Removes every key. getString then gives "", so LogRegActivity routes to Login.
        pref.edit().clear().apply();
    }
}
