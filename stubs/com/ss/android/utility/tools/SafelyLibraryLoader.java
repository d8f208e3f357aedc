// Stand-in for the maker's base-library SafelyLibraryLoader (com.ss.android.utility.tools), which no registry
// serves: loads a native library, reporting failure instead of throwing.
package com.ss.android.utility.tools;

import android.content.Context;
import android.util.Log;

public class SafelyLibraryLoader {
    private SafelyLibraryLoader() {
    }

    public static boolean loadLibrary(Context context, String library) {
        try {
            System.loadLibrary(library);
            return true;
        } catch (Throwable t) {
            Log.w("SafelyLibraryLoader", "can't load " + library + ": " + t);
            return false;
        }
    }
}
