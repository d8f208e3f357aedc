/*
 * Shared compile-time settings: three service base URLs, a preview DPI floor, a repeat-click
 * interval, a default user name, a stack trace depth and a feedback-mode threshold.
 */
package cn.lorriren.utils;

public class Constants {
    public static final String LORRIREN_API_URL = "https://api.photoapp.example";
    public static final String OPEN_API_URL = "https://openapi.photoapp.example";
    public static final String SPIRAL_API_URL = "https://spiral.photoapp.example";

    public static final int PREVIEW_MINIMUM_DPI = 80;

    public static final int REPEAT_CLICK_INTERVAL = 2000;
    public static final String DEFAULT_USER = "guest";
    public static final int STACK_TRACE_DEPTH = 20;
    public static final int ENTER_FEEDBACK_MODE_THRESHOLD = 10;
}
