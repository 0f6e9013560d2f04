/*
 * Keeps one shared Gson instance, used both to parse JSON into a map and to serialise any object
 * to JSON.
 */
package cn.quaderex.common2.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON to a map and back.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * Returns null for empty or malformed JSON.
     */
    public static <K, V> Map<K, V> toMap(String json, Class<K> keyClass, Class<V> valueClass) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The parameterized type gives Gson the key and value classes, which erasure would
            // otherwise lose; for example String and Integer give Map<String, Integer>.
            return GSON.fromJson(json, TypeToken.getParameterized(Map.class, keyClass, valueClass).getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
