/*
 * Checks mobile numbers and passwords with regular expressions; null is always rejected.
 */
package cn.quaderex.utils;

public class PhoneNumberUtils {

    public static boolean isPhoneNumber(String number) {
        // matches tests the whole string: 11 digits, a leading 1, then a digit from 3 to 9.
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    /**
     * 6 to 20 characters holding both letters and digits.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("(?=.*[A-Za-z])(?=.*\\d)\\S{6,20}");
    }

    /**
     * A valid password of at least 8 characters with upper and lower case letters.
     */
    public static boolean isStrongPassword(String password) {
        // Checked on top of the valid rule: "abc12345" fails for lacking an upper-case letter,
        // while "Abc12345" passes.
        return isValidPassword(password) && password.length() >= 8 && password.matches("(?=.*[a-z])(?=.*[A-Z]).*");
    }
}
