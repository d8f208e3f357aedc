// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// reads a setting's JSON text into its type with Gson.
package com.bytedance.news.common.settings.converter;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonConverter {
    private static final Gson GSON = new Gson();

    public <T> T to(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
