/*
 * Wraps one private preferences file named "session", with typed saves and reads. Missing keys
 * read as "", 0 or false, so callers cannot tell an absent value from a stored empty one. Every
 * write goes through apply.
 */
package com.tms.pandavpn.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored state, one private preferences file. A missing string reads as "".
 */
public class SessionManager {

    private SharedPreferences pref;

    public SessionManager(Context context) {
        // Every instance opens the same "session" file, so values written through one are seen by
        // all the others.
        pref = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // read right after sees the new value.
        pref.edit().putString(key, value).apply();
    }

    public void save(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public void save(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return pref.getString(key, "");
    }

    /**
     * A missing int reads as 0.
     */
    public int getInt(String key) {
        return pref.getInt(key, 0);
    }

    /**
     * A missing flag reads as false. isSkippedIntro and the expiry popup check depend on this.
     */
    public boolean getBoolean(String key) {
        return pref.getBoolean(key, false);
    }

    public String getIPAddress() {
        return getString("ip");
    }

    public boolean isSkippedIntro() {
        return getBoolean("skip_intro");
    }

    /**
     * Removing the key makes the next read return the default again, as expiredDatePopup needs.
     */
    public void clearByKey(String key) {
        pref.edit().remove(key).apply();
    }
}
