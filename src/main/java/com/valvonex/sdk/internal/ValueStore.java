/*
 * A process-wide key-value map shared by the SDK. Each get, put and remove locks the map, so
 * single calls from different threads do not interleave; a missing key and a stored null both read
 * as null.
 */
package com.valvonex.sdk.internal;

import java.util.HashMap;
import java.util.Map;

public class ValueStore {

    private static Map<String, Object> values = new HashMap<String, Object>();

    public static Object getValue(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    public static void putValue(String key, Object value) {
        synchronized (values) {
            values.put(key, value);
        }
    }

    public static void removeValue(String key) {
        synchronized (values) {
            values.remove(key);
        }
    }

}
