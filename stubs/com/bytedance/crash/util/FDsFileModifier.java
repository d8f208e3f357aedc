// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: rewrites the native fds
// dump into the report's form. The native library that writes that dump isn't shipped, so there is nothing to rewrite.
package com.bytedance.crash.util;

import java.io.File;

public class FDsFileModifier {
    public static void changeContentOfFDsFile(File dumpDir, File fdsFile) {
    }
}
