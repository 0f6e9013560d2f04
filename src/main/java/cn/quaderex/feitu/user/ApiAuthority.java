/*
 * Caches which functions and API aliases the current user may use, in three static string-keyed
 * maps: a first-level map keyed by funcID, a test map keyed by funcId and a second-level map keyed
 * by apiAlias. setApiAuthority rebuilds all three from the user's authorized-function list, and
 * the two lookup methods answer permission checks from them, treating any absent key as denied.
 * saveToLocal writes the maps as JSON into shared preferences under three keys, and initFromLocal
 * reads those same keys back, replacing whatever the maps held.
 */
package cn.quaderex.feitu.user;

import android.text.TextUtils;

import cn.quaderex.common2.utils.JsonUtil;
import cn.quaderex.feitu.AppController;
import cn.quaderex.prefs.SharedPrefsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static, so every caller shares one set of maps; clearApiAuthority, setApiAuthority
 * and both lookups are synchronized on the class.
 */
public class ApiAuthority {

    /**
     * 新API二级权限值集合，key-apiAlias，value是否被授权
     */
    private static Map<String, Boolean> sApiAuthority = new HashMap<>();

    /**
     * 新API一级权限值集合，key-funcID，value是否被授权
     */
    private static Map<String, Boolean> sFirstApiAuthority = new HashMap<>();

    /**
     * 新API一级权限值集合，key-funcId，value是否被授权
     */
    private static Map<String, Boolean> sTestApiAuthority = new HashMap<>();

    /**
     * After this every lookup returns false until the maps are filled again.
     */
    public static synchronized void clearApiAuthority() {
        sApiAuthority.clear();
        sFirstApiAuthority.clear();
        sTestApiAuthority.clear();
    }

    public static boolean getQcDoctorPermission() {
        UserInfoBean userInfo = UserShared.getUserInfo(AppController.getInstance());
        // With no stored user the method returns false, since hasUser is false on that branch.
        boolean hasUser = userInfo != null;
        if (hasUser) {
            return userInfo.isQcDoctor();
        } else {
            return hasUser;
        }
    }

    /**
     * 通过一级权限的funcID判断是否有某项权限
     *
     * @param funcId 一级权限ID
     * @return {@code true} 有权限
     */
    public static synchronized boolean getFirstApiPermission(int funcId) {
        // Keys are strings, so the int is converted before lookup; funcId 12 is looked up as "12".
        Boolean firstAuthority = sFirstApiAuthority.get(String.valueOf(funcId));
        Boolean testAuthority = sTestApiAuthority.get(String.valueOf(funcId));
        if (firstAuthority == null && testAuthority == null) {
            return false;
        }
        // The first-level map wins when it has the key; otherwise the test map answers. For funcId
        // 12 absent from the first map but mapped to true in the test map, the result is true.
        return firstAuthority != null ? firstAuthority : testAuthority;
    }

    /**
     * 通过二级权限的apiAlias判断是否有某项权限
     *
     * @param apiAlias api
     * @return {@code true} 有权限
     */
    public static synchronized boolean getSecondApiPermission(String apiAlias) {
        // A missing alias gives null, which is turned into false here rather than being unboxed.
        Boolean authority = sApiAuthority.get(apiAlias);
        if (authority == null) {
            return false;
        }
        return authority;
    }

    public static void initFromLocal() {
        String firstApiAuthJson = SharedPrefsUtil.get("user_api_authority_first", "");
        String secondApiAuthJson = SharedPrefsUtil.get("user_api_authority_second", "");
        String testApiAuthJson = SharedPrefsUtil.get("user_api_authority_test", "");
        // All three strings are parsed before any map is touched.
        Map<String, Boolean> fromJsonFirst = JsonUtil.toMap(firstApiAuthJson, String.class, Boolean.class);
        Map<String, Boolean> fromJsonSecond = JsonUtil.toMap(secondApiAuthJson, String.class, Boolean.class);
        Map<String, Boolean> fromJsonTest = JsonUtil.toMap(testApiAuthJson, String.class, Boolean.class);
        // Each map is cleared even when its parse result is null, so a null result leaves that map
        // empty rather than keeping older entries.
        sApiAuthority.clear();
        sFirstApiAuthority.clear();
        sTestApiAuthority.clear();
        if (fromJsonSecond != null) {
            sApiAuthority.putAll(fromJsonSecond);
        }
        if (fromJsonFirst != null) {
            sFirstApiAuthority.putAll(fromJsonFirst);
        }
        if (fromJsonTest != null) {
            sTestApiAuthority.putAll(fromJsonTest);
        }
    }

    public static void saveToLocal() {
        String firstApiAuthJson = JsonUtil.toJson(sFirstApiAuthority);
        String secondApiAuthJson = JsonUtil.toJson(sApiAuthority);
        String testApiAuthJson = JsonUtil.toJson(sTestApiAuthority);
        // These are the same three preference keys that initFromLocal reads, so a save followed by
        // a load restores the maps.
        SharedPrefsUtil.put("user_api_authority_first", firstApiAuthJson);
        SharedPrefsUtil.put("user_api_authority_second", secondApiAuthJson);
        SharedPrefsUtil.put("user_api_authority_test", testApiAuthJson);
    }

    /**
     * Replaces rather than merges: all maps are cleared first, and a null list leaves them empty
     * so every check is denied.
     */
    public static synchronized void setApiAuthority(List<UserInfoBean.AuthorizeFuncsBean> authorizeFuncs) {
        sApiAuthority.clear();
        sFirstApiAuthority.clear();
        sTestApiAuthority.clear();
        if (authorizeFuncs != null) {
            for (UserInfoBean.AuthorizeFuncsBean authorizeFunc : authorizeFuncs) {
                List<UserInfoBean.AuthorizeFuncsBean.ApiRsForFuncBean> apis = authorizeFunc.getApiRsForFunc();

                int firstFuncId = authorizeFunc.getFuncID();

                // firstFuncId holds getFuncID() and testFuncId holds getFuncId(). These are two
                // separate fields whose names differ only in case, and they fill the first-level
                // map and the test map respectively.
                int testFuncId = authorizeFunc.getFuncId();

                // Only true is ever stored here, and a repeated ID simply overwrites its entry.
                sFirstApiAuthority.put(String.valueOf(firstFuncId), true);

                sTestApiAuthority.put(String.valueOf(testFuncId), true);

                if (apis != null) {
                    for (UserInfoBean.AuthorizeFuncsBean.ApiRsForFuncBean api : apis) {
                        String alias = api.getApiAlias();
                        // Null or empty aliases are skipped, so they never become a granted key.
                        if (!TextUtils.isEmpty(alias)) {
                            sApiAuthority.put(alias, true);
                        }
                    }
                }
            }
        }
    }
}
