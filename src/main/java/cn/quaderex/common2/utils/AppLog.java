/*
 * A thin wrapper that sends a message to the Android log at debug level.
 */
package cn.quaderex.common2.utils;

import android.util.Log;

public class AppLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
