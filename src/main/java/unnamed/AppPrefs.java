/*
 * Wraps one private SharedPreferences file for int and boolean settings, and holds static fields
 * that screens share. Writes use apply, so they are queued and return before the data reaches
 * disk.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

/**
 * The app's SharedPreferences, and the last saved image that the share screen shows.
 */
public class AppPrefs {
    /**
     * Static, so the value lasts only as long as the process and starts as true again after a
     * restart.
     */
    public static boolean rateDialogEnabled = true;
    public static String savedImagePath;
    public static Bitmap savedBitmap;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("TREE_prefs", Context.MODE_PRIVATE);
    }

    /** An unset value reads 1, the first count of the rate prompt. */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 1);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A key that was never written reads false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
