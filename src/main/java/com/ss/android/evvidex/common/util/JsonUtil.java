package com.ss.android.evvidex.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import platform.nanoinject.NanoInject;

/**
 * Reads and writes JSON with the app's Gson (the one bound in NanoInject at start). Raw feed
 * entries arrive as JsonElement and are read from the tree directly; text is read as text.
 */
public class JsonUtil {

    private static Gson gson() {
        return NanoInject.instance().get(Gson.class);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson().fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson().fromJson(json, cls);
    }

    public static <T> T fromJson(JsonElement json, Type type) {
        return gson().fromJson(json, type);
    }

    public static <T> T fromJson(JsonElement json, Class<T> cls) {
        return gson().fromJson(json, cls);
    }

    public static String toJson(Object src) {
        return gson().toJson(src);
    }
}
