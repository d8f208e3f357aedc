/*
 * Holds the bundle key and the default value for the face similarity threshold setting.
 */
package cn.lorriren.cv.utils;

public class Constants {
    public static String BUNDLE_SIMILARITY_THRESHOLD = "similarity_threshold";

    public static float DEFAULT_SIMILARITY_THRESHOLD = 1.0f;
}
