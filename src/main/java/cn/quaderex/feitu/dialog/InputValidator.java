/*
 * Checks lengths only: a mobile of exactly 11, a code of exactly 6 and a password of 6 to 20
 * inclusive.
 */
package cn.quaderex.feitu.dialog;

public class InputValidator {

    public static boolean isMobileLengthValid(int length) {
        return length == 11;
    }

    public static boolean isPasswordLengthValid(int length) {
        return length >= 6 && length <= 20;
    }

    public static boolean isVerifyCodeValid(int length) {
        return length == 6;
    }
}
