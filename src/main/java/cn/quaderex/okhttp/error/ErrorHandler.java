/*
 * Turns server error codes and thrown exceptions into user-facing feedback. errorCodeToType maps a
 * code string to a small integer. showError maps that integer to a message and launches
 * DialogActivity through the Application stored by init, so init must run first. toErrorInfo
 * classifies a Throwable into a message for display.
 */
package cn.quaderex.okhttp.error;

import android.app.Application;
import android.content.Intent;

import cn.quaderex.common2.utils.AppLog;
import cn.quaderex.okhttp.ErrorMessages;
import cn.quaderex.view.DialogActivity;

import com.google.gson.JsonSyntaxException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 请求异常统一处理
 */
public abstract class ErrorHandler {

    private static Application application;

    private static final String TAG = ErrorHandler.class.getSimpleName();

    public ErrorHandler() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static int errorCodeToType(String errorCode) {
        // "E0012" and "N0005" both give 5, and any unknown code gives -1. A null code throws
        // NullPointerException from the string switch.
        switch (errorCode) {
            case "N9999":
                return 0;
            case "N5000":
            case "N0000":
                return 1;
            case "E0012":
                return 5;
            case "N0004":
                return 4;
            case "N0005":
                return 5;
            case "N0003":
                return 3;
            default:
                return -1;
        }
    }

    public static void showError(int errorCode) {
        AppLog.log(TAG, "buildError Result" + " errorCode " + errorCode);
        String error_message = "";
        // Only 3, 4 and 5 get text. Any other value, such as 0, 1 or -1, still opens the dialog,
        // with an empty message.
        switch (errorCode) {
            case 3:

                error_message = "您提交的实名认证已通过审核";
                break;
            case 4:
                error_message = "实名认证未通过审核";
                break;
            case 5:
                error_message = ErrorMessages.getMessage("E0012");
                break;
        }
        showDialog(errorCode, error_message);
    }

    private static void showDialog(int code, String message) {
        Intent intent = new Intent(application, DialogActivity.class);
        intent.putExtra("CODE", code);
        intent.putExtra("MESSAGE", message);
        // NEW_TASK is required because the activity is started from an Application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    public static class ErrorInfo extends ErrorHandler {
        private String message = "";

        public ErrorInfo() {
        }

        public String getMessage() {
            return this.message;
        }
    }

    /**
     * 将错误信息统一
     */
    public static ErrorInfo toErrorInfo(Throwable e) {

        ErrorInfo info = new ErrorInfo();

        // The checks run in order. Anything not matched, including other IOExceptions, falls
        // through to the generic retry message.
        if (e instanceof UnknownHostException) {
            info.message = "网络无法连接";
        } else if (e instanceof SocketTimeoutException) {
            info.message = " 连接服务器失败，请检查网络";
        } else if (e instanceof JsonSyntaxException) {
            info.message = "响应数据格式错误";
        } else {
            info.message = "网络超时,请稍后重试!";
        }
        return info;
    }
}
