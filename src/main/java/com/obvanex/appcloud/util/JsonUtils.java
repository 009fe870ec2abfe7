/*
 * Adds a null check on the container to org.json's opt methods, so callers can chain reads from
 * objects that may be absent.
 */
package com.obvanex.appcloud.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON reads: a missing key, a wrong type or a null container gives the default.
 */
public final class JsonUtils {

    public static JSONObject parseObject(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            // Any parse failure, including null or malformed text, returns null instead of
            // throwing.
            return null;
        }
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONArray optArray(JSONObject object, String key) {
        return object == null ? null : object.optJSONArray(key);
    }

    public static int getInt(JSONObject object, String key, int fallback) {
        return object == null ? fallback : object.optInt(key, fallback);
    }

    public static String getString(JSONObject object, String key, String fallback) {
        return optString(object, key, fallback);
    }

    public static String optString(JSONObject object, String key, String fallback) {
        // The isNull test also maps an explicit JSON null to the fallback, where optString alone
        // would return the text "null".
        return object == null || object.isNull(key) ? fallback : object.optString(key, fallback);
    }
}
