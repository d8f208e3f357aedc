// Stand-in for the maker's plugin framework (com.bytedance.frameworks.plugin), which no registry serves: copies one
// zip entry to a file (replacing it).
package com.bytedance.frameworks.plugin.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class IOUtils {
    public static void copyFile(ZipFile zipFile, ZipEntry entry, File target) throws IOException {
        try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
