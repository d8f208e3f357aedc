/*
 * Routes JSON conversion through two Gson instances created once at class load; Gson instances are
 * thread-safe, so every caller shares them.
 */
package cn.lorriren.utils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

/**
 * Gson wrapper
 *
 */
public class GsonAdapter {
    private static final Gson GSON = new Gson();
    /**
     * Same defaults as GSON except that HTML-sensitive characters such as angle brackets and
     * ampersands are written literally instead of as Unicode escape sequences.
     */
    private static final Gson GSON_DISABLE_HTML_ESCAPING =
            new GsonBuilder().disableHtmlEscaping().create();

    @Nullable
    public static <T> T fromJson(String json, Class<T> clazz) throws JsonSyntaxException {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object target) {
        return toJson(target, false);
    }

    /**
     * Escaping is opt-in: toJson(target) passes false, so by default the non-escaping instance is
     * used.
     */
    public static String toJson(Object target, boolean escapeHtml) {
        return (escapeHtml ? GSON : GSON_DISABLE_HTML_ESCAPING).toJson(target);
    }

    public static <T> String toJson(Object target, Type type) {
        return GSON.toJson(target, type);
    }

    public static Type canonicalize(Type type) {
        return $Gson$Types.canonicalize(type);
    }
}
