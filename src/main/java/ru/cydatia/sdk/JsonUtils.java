/*
 * Puts a computed value into a JSON object. Because the value comes from a Supplier, an exception
 * thrown while computing it falls inside the try, and only that key is left out.
 */
package ru.cydatia.sdk;

import java.util.function.Supplier;

import org.json.JSONObject;

final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Puts the supplied value under key; when computing or putting it throws, the key is left out.
     */
    static void putSafely(String key, JSONObject json, Supplier<?> value) {
        try {
            json.put(key, value.get());
        } catch (Exception e) {
            // ignore
        }
    }
}
