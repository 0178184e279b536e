package com.mm.android.mobilecommon.utils;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    /** A new map with the same entries; an empty one for null. */
    public static <K, V> HashMap<K, V> copy(Map<K, V> map) {
        HashMap<K, V> result = new HashMap<K, V>();
        if (map != null) {
            synchronized (map) {
                result.putAll(map);
            }
        }
        return result;
    }
}
