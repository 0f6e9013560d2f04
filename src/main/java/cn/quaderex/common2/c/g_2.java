package cn.quaderex.common2.c;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON to a map and back.
 */
public class g_2 {

    private static final Gson GSON = new Gson();

    /**
     * Returns null for empty or malformed JSON.
     */
    public static <K, V> Map<K, V> a(String json, Class<K> keyClass, Class<V> valueClass) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(Map.class, keyClass, valueClass).getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String b(Object object) {
        return GSON.toJson(object);
    }
}
