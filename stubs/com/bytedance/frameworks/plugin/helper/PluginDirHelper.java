// Stand-in for the maker's plugin framework (com.bytedance.frameworks.plugin), which no registry serves: where plugin
// files live. The stand-in installs no plugin, so the directory is named but not made.
package com.bytedance.frameworks.plugin.helper;

import android.content.Context;

import java.io.File;

public class PluginDirHelper {
    public static String getPluginHotPatchDir(Context context) {
        return new File(new File(context.getFilesDir(), "plugins"), "hotpatch").getAbsolutePath();
    }
}
