package com.jalvidor.lib.util;

import com.google.gson.Gson;

/**
 * Objects to JSON with Gson.
 */
public class GsonUtil {

    public static String fromObject2Json(Object object) {
        return new Gson().toJson(object);
    }
}
