/*
 * Maps server error codes to the text shown to the user. The table is filled once, in a static
 * block.
 */
package cn.quaderex.okhttp;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts of the server's error codes.
 */
public class ErrorMessages {

    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put("E0012", "您提交的实名认证正在审核中");
        MESSAGES.put("E0101", "该手机号未注册");
        MESSAGES.put("E0102", "手机号或密码错误");
        MESSAGES.put("E0103", "验证码错误或已过期");
        MESSAGES.put("E0104", "该手机号已注册");
        MESSAGES.put("E0105", "该微信已绑定其他账号");
    }

    public static String getMessage(String code) {
        String message = MESSAGES.get(code);
        // Unknown codes still give a text: the code is put in brackets after a generic prefix, so
        // "E9999" ends in "(E9999)".
        return message == null ? "请求失败(" + code + ")" : message;
    }
}
