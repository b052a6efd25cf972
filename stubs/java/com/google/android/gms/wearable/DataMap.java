package com.google.android.gms.wearable;

import java.util.HashMap;

/**
 * Stand-in for Google Play services' DataMap: the strings and Assets of a data item, by key.
 */
public class DataMap {
    private final HashMap<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putAsset(String key, Asset value) {
        values.put(key, value);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        // A key holding another type throws ClassCastException here; the real DataMap logs and
        // returns null.
        return (String) values.get(key);
    }

    public Asset getAsset(String key) {
        return (Asset) values.get(key);
    }
}
