// Stand-in for the maker's cloud-command library (com.monitor.cloudmessage), which no registry serves: packs the app's shared
// preferences (files of shared_prefs/) into one zip in the cache (cloudmessage/sp_<time>.zip). Null when there is
// nothing to pack or the zip can't be written.
package com.monitor.cloudmessage.internal.file.generator;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PrefFileGenerator {
    public static File copySPFiles(Context context) {
        if (context == null) {
            return null;
        }
        File[] prefs = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (prefs == null || prefs.length == 0) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "cloudmessage");
        File zip = new File(dir, "sp_" + System.currentTimeMillis() + ".zip");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (File pref : prefs) {
                if (!pref.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(pref.getName()));
                try (InputStream in = new FileInputStream(pref)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            zip.delete();
            return null;
        }
        return zip;
    }
}
