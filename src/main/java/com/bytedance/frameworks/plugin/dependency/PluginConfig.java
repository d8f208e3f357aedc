/*
 * Exposes the list of local plugin names, which as written is empty and fixed-size.
 */
package com.bytedance.frameworks.plugin.dependency;

import java.util.Arrays;
import java.util.List;

public class PluginConfig {

    private static List<String> sAllLocalPlugins = Arrays.asList();

    public static List<String> getAllLocalPlugins() {
        return sAllLocalPlugins;
    }
}
