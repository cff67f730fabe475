/*
 * Keeps the app's settings in the private SharedPreferences file "lock_settings". prefs is
 * package-visible, so Constants in the same package stores the recovery email in the same file.
 * The defaults apply until a key is written: lockscreen and passcode off, sound and vibrate on,
 * password "", background path null. Every write uses apply, which saves to disk in the
 * background; later reads in this process already see the new value.
 */
package com.velririx.windows.launcher.ten;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, kept in one SharedPreferences file.
 */
public class Settings {

    /**
     * Looked up on every call. Android caches one SharedPreferences instance per file name, so
     * every caller shares the same in-memory values.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lock_settings", Context.MODE_PRIVATE);
    }

    /**
     * Shared by all boolean setters, so each one writes a single key through apply.
     */
    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getLockscreen(Context context) {
        return prefs(context).getBoolean("lockscreen", false);
    }

    public static void setLockscreen(boolean value, Context context) {
        put(context, "lockscreen", value);
    }

    public static boolean getPasscode(Context context) {
        return prefs(context).getBoolean("passcode", false);
    }

    public static void setPasscode(boolean value, Context context) {
        put(context, "passcode", value);
    }

    public static boolean getSound(Context context) {
        // Sound defaults to on, as does vibrate, so a fresh install plays and vibrates on unlock.
        return prefs(context).getBoolean("sound", true);
    }

    public static void setSound(boolean value, Context context) {
        put(context, "sound", value);
    }

    public static boolean getVibrate(Context context) {
        return prefs(context).getBoolean("vibrate", true);
    }

    public static void setVibrate(boolean value, Context context) {
        put(context, "vibrate", value);
    }

    /** The 4-digit PIN, or "" while none is set. */
    public static String getPassword(Context context) {
        // The empty string is the marker ChangeMail checks to decide that a PIN still has to be
        // chosen.
        return prefs(context).getString("password", "");
    }

    public static void setPassword(String value, Context context) {
        prefs(context).edit().putString("password", value).apply();
    }

    /** The stored background image's file, or null while none was picked. */
    public static String getBackgroundImagePath(Context context) {
        // A null default lets callers tell "never picked" apart from any stored path.
        return prefs(context).getString("background_path", null);
    }

    public static void setBackgroundImagePath(String value, Context context) {
        prefs(context).edit().putString("background_path", value).apply();
    }

    /** Records whether the lock screen overlay is showing. */
    public static void setDemo(Context context, boolean value) {
        // Stored under "demo" with the shared boolean writer.
        put(context, "demo", value);
    }
}
