package com.daltavia.musiceditor.Commonclasses;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen folders and the saved date in SharedPreferences, so they outlive the process.
 * An unset folder falls back to AppConfig's default.
 */
public final class Preferencemanager {

    /**
     * Null until init() runs, so a getter called earlier throws a NullPointerException.
     */
    private static SharedPreferences preferences;

    /**
     * Called by EditorApplication before any screen runs.
     */
    static void init(Context context) {
        preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    public static String getDefaultLocation() {
        return preferences.getString("default_file_location", AppConfig.defaultFileLocation);
    }

    public static void setDefaultFileLocation(String location) {
        // commit() writes synchronously, so the value is stored by the time this returns.
        preferences.edit().putString("default_file_location", location).commit();
    }

    /**
     * The folder the videos are saved in: the same stored value as getDefaultLocation().
     */
    public static String getSaveLocation() {
        return getDefaultLocation();
    }

    public static String getAudioFileLocation() {
        // Falls back to AppConfig.audioFileLocation while nothing is stored.
        return preferences.getString("audio_file_location", AppConfig.audioFileLocation);
    }

    public static void setAudioFileLocation(String location) {
        preferences.edit().putString("audio_file_location", location).commit();
    }

    public static int getSavedDate() {
        // Returns 0 when no date was ever saved.
        return preferences.getInt("saved_date", 0);
    }

    public static void setSavedDate(int date) {
        preferences.edit().putInt("saved_date", date).commit();
    }
}
