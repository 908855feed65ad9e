/*
 * Wraps Gson conversions, creating a new Gson for every call.
 */
package com.jalvidor.lib.util;

import com.google.gson.Gson;

/**
 * Objects to JSON with Gson.
 */
public class GsonUtil {

    public static String fromObject2Json(Object object) {
        return new Gson().toJson(object);
    }

    /** The object of the JSON, or null for null or bad JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Gson reports parse errors as RuntimeExceptions, so catching them turns bad input
            // into null.
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The items of a JSON array, or null for null JSON. */
    public static <T> java.util.List<T> fromJson2List(String json, Class<T> type) {
        // TypeToken.getParameterized builds List<type> at run time, because a Class alone carries
        // no element type. Unlike fromJson, bad JSON throws here.
        return new Gson().fromJson(json, com.google.gson.reflect.TypeToken.getParameterized(java.util.List.class, type).getType());
    }

    public static String fromList2Json(java.util.List<?> list) {
        return new Gson().toJson(list);
    }
}
