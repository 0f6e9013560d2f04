/*
 * Reads the package's own signing certificate and formats its SHA-1 fingerprint; any failure on
 * the way yields an empty string.
 */
package cn.quaderex.feitu.dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class AppSignatureUtils {

    /**
     * SHA-1 of the app's signing certificate as colon-separated upper-case hex; "" when the app
     * has no signature.
     */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed, even when the package lists more.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // A colon goes before every pair but the first, so the 20 digest bytes give 20
                // two-digit pairs joined by 19 colons, as in 0F:A3 and so on.
                hex.append(hex.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
