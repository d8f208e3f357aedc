// Stand-in for the maker's texture-render log (video renderer SDK, served by no registry): logcat,
// tagged with the texture type.
package com.ss.texturerender;

import android.util.Log;

public class TextureRenderLog {
    public static void i(int texType, String tag, String msg) {
        Log.i(tag, "[" + texType + "] " + msg);
    }

    public static void e(int texType, String tag, String msg) {
        Log.e(tag, "[" + texType + "] " + msg);
    }
}
