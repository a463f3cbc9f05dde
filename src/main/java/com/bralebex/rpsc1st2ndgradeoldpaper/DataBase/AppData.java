/*
 * Reads and writes values in one private preferences file named AppData; a missing key reads as an
 * empty string or as false.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper.DataBase;

import android.content.Context;
import android.content.SharedPreferences;

public class AppData {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("AppData", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
