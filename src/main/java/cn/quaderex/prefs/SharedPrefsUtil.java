/*
 * Stores booleans and strings in the private "feitu" preferences file. init must run before get or
 * put, or the static prefs field is still null and a NullPointerException follows.
 */
package cn.quaderex.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("feitu", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        // The type of the default picks the reader, so a Boolean default reads a boolean. Any
        // other default is cast to String, and a null default also takes the string path.
        if (defValue instanceof Boolean) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) defValue));
        }
        return (T) prefs.getString(key, (String) defValue);
    }

    public static void put(String key, Object value) {
        if (value instanceof Boolean) {
            prefs.edit().putBoolean(key, (Boolean) value).apply();
        } else {
            prefs.edit().putString(key, (String) value).apply();
        }
    }
}
