// Stand-in for the maker's VESDK entry point (video editing SDK, served by no registry): keeps
// the workspace folder and the switches it is given; there is no native engine to start.
package com.ss.android.vesdk;

import android.content.Context;

import java.io.File;

public class VESDK {
    private static String workspace;
    private static boolean stickerAmazing, gles3;

    public static void init(Context context, String workspacePath) {
        workspace = workspacePath;
        if (workspacePath != null) {
            new File(workspacePath).mkdirs();
        }
    }

    public static void setEnableStickerAmazing(boolean enable) {
        stickerAmazing = enable;
    }

    public static void enableGLES3(boolean enable) {
        gles3 = enable;
    }
}
