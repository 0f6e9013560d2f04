/*
 * Wraps EasyPermissions to check, request and handle denied permissions.
 */
package cn.quaderex.qrcode.permission;

import android.app.Activity;
import android.content.Context;

import cn.quaderex.helper.ToastUtils;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return EasyPermissions.hasPermissions(context, permission);
    }

    public static void requestPermissions(Activity activity, String rationale, int requestCode, String[] permissions) {
        EasyPermissions.requestPermissions(activity, rationale, requestCode, permissions);
    }

    /**
     * A permission denied for good leads to the app's settings; otherwise the user is told.
     */
    public static void handleDenied(Activity activity, List<String> permissions) {
        // When a permission was denied with "don't ask again", asking again would show nothing, so
        // the user is sent to the app settings dialog instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, permissions)) {
            new AppSettingsDialog.Builder(activity).build().show();
        } else {
            ToastUtils.show(activity, "权限被拒绝，无法使用该功能");
        }
    }
}
