/*
 * Turns JSON text into app objects with one shared Gson instance: parseList converts the elements
 * of an array one by one, and parse maps a whole object text.
 */
package com.jalvidor.base.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * Reads the app's JSON texts.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    /** The items of a JSON array as objects of the class; null for a text that is no array. */
    public static <T> ArrayList<T> parseList(String json, Class<T> cls) {
        try {
            ArrayList<T> out = new ArrayList<>();
            for (JsonElement e : com.google.gson.JsonParser.parseString(json).getAsJsonArray()) {
                out.add(GSON.fromJson(e, cls));
            }
            return out;
        } catch (RuntimeException e) {
            // Any failure (malformed text, a root that is not an array, or an element that does
            // not map) gives null rather than a partial list; an empty array gives an empty list.
            return null;
        }
    }

    /** A JSON object text as an object of the class. */
    public static <T> T parse(String json, Class<T> cls) {
        // Unlike parseList, a syntax error is not caught here and reaches the caller.
        return GSON.fromJson(json, cls);
    }
}
