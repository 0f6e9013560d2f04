/*
 * Treats null, empty and whitespace-only text as empty.
 */
package cn.quaderex.utils;

public class PrivacyUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
