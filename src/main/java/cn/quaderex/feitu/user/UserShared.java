/*
 * Keeps the logged-in user as one Gson JSON string under a single key of the private "user"
 * preferences file. Every read parses the stored string afresh, so callers get a new object each
 * time and must call saveUserInfo for a change to persist. A user counts as logged in only while a
 * stored user has a non-empty token.
 */
package cn.quaderex.feitu.user;

import android.content.Context;
import android.text.TextUtils;

import cn.quaderex.feitu.AppController;

import com.google.gson.Gson;

/**
 * The logged-in user, stored as JSON in the app's preferences.
 */
public class UserShared {

    private static final String PREFS = "user";
    private static final String KEY_USER = "user_info";

    public static boolean isLogin(Context context) {
        UserInfoBean user = getUserInfo(context);
        // A stored user whose token is null or empty counts as logged out.
        return user != null && !TextUtils.isEmpty(user.getToken());
    }

    public static UserInfoBean getUserInfo(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null);
        // With no stored string the result is null, so callers must check for null.
        return json == null ? null : new Gson().fromJson(json, UserInfoBean.class);
    }

    /**
     * The stored user's real-name state (auditingStatus), or null without a user.
     */
    public static String getUserState() {
        // The application instance serves as the context, so this works without a screen.
        UserInfoBean user = getUserInfo(AppController.getInstance());
        return user == null ? null : user.getAuditingStatus();
    }

    public static void saveUserInfo(Context context, UserInfoBean user) {
        // apply writes in the background, but getUserInfo called right after already sees the new
        // value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    public static void clearUser(Context context) {
        // Only the user entry is removed; the rest of the "user" file stays.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_USER).apply();
    }
}
