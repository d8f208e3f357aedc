// Stand-in for the maker's device-registration SDK (com.ss.android.deviceregister), which no registry serves: the
// link of the id chain kept in a file in a shared directory, so that the ids outlive a reinstall. A directory that
// can't be read or written keeps nothing.
package com.ss.android.deviceregister.core.cache.internal;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ExternalDirectoryCacheHelper extends CacheHelper {
    private final File mFile;

    public ExternalDirectoryCacheHelper(Context context, String directory) {
        mFile = new File(directory, "device_parameters.properties");
    }

    private Properties read() {
        Properties props = new Properties();
        if (mFile.isFile()) {
            try (InputStream in = new FileInputStream(mFile)) {
                props.load(in);
            } catch (IOException | RuntimeException ignored) {
            }
        }
        return props;
    }

    @Override
    protected synchronized String get(String key) {
        return read().getProperty(key);
    }

    @Override
    protected synchronized void put(String key, String value) {
        Properties props = read();
        props.setProperty(key, value);
        File dir = mFile.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(mFile)) {
            props.store(out, null);
        } catch (IOException | RuntimeException ignored) {
        }
    }
}
