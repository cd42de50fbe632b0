/*
 * Keeps the app's settings as Strings in one private SharedPreferences file named "AppPrefs", so
 * every AppPrefs built from any Context of the app reads and writes the same values. Each public
 * getter or setter passes its own fixed key to the two private helpers. A key that was never
 * written reads back as null.
 */
package com.jaltenor.sharevideos.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept as Strings in one SharedPreferences file. A value that was never
 * stored reads back as null.
 */
public class AppPrefs {

    private static final String PREFS_NAME = "AppPrefs";
    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs.getString(key, null);
    }

    private void set(String key, String value) {
        // commit writes to disk before the setter returns, so a value set just before another
        // screen starts is already there when that screen reads it; its boolean result is ignored.
        prefs.edit().putString(key, value).commit();
    }

    public String getDownloadURL() {
        return get("DownloadURL");
    }

    public void setDownloadURL(String value) {
        set("DownloadURL", value);
    }

    public String getFileName() {
        return get("FileName");
    }

    public void setFileName(String value) {
        set("FileName", value);
    }

    public void setIsFirstTimeLoading(String value) {
        set("IsFirstTimeLoading", value);
    }

    public String getPrevVersion() {
        return get("PrevVersion");
    }

    public void setPrevVersion(String value) {
        set("PrevVersion", value);
    }

    public String getCurrentVersion() {
        return get("CurrentVersion");
    }

    public void setCurrentVersion(String value) {
        set("CurrentVersion", value);
    }

    public String getFrameId() {
        return get("FrameId");
    }

    public void setFrameId(String value) {
        set("FrameId", value);
    }

    public String getFragment() {
        return get("Fragment");
    }

    public void setFragment(String value) {
        set("Fragment", value);
    }

    public String getPipId() {
        return get("PipId");
    }

    public void setPipId(String value) {
        set("PipId", value);
    }
}
