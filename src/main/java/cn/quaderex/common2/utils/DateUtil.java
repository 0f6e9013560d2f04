/*
 * Builds a new SimpleDateFormat on each call, because that class is not thread-safe, and uses the
 * device's default locale.
 */
package cn.quaderex.common2.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current date in a pattern.
 */
public class DateUtil {

    public static String currentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
