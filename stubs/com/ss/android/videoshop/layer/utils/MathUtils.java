// Stand-in for the maker's videoshop math helpers (video SDK, served by no registry).
package com.ss.android.videoshop.layer.utils;

public class MathUtils {
    public static float limit(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
