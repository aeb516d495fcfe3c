/*
 * Process-wide map that hands Parcelable objects between screens by string key; a second put under
 * the same key replaces the first.
 */
package com.dordatro.DordatroWashCar.utils;

import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ParcelableUtils {

    public static final Map<String, Parcelable> PARCALES = new HashMap<>();

    public static void setParcelable(String key, Parcelable parcalable) {
        PARCALES.put(key, parcalable);
    }

    public static Parcelable getParcelable() {
        // Reads the fixed key "MyCarData" and returns null when it is absent.
        return PARCALES.containsKey("MyCarData") ? PARCALES.get("MyCarData") : null;
    }

    public static Parcelable getParcelable(String key) {
        return PARCALES.get(key);
    }
}
