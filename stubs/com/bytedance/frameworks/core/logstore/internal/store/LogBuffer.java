// Stand-in for the maker's log-store library (com.bytedance.frameworks.core.logstore), which no registry serves: a
// memory-mapped buffer in front of a log file. The stand-in has no buffer file: each write is appended to the log
// file at once (UTF-8), so the file's length is always current.
package com.bytedance.frameworks.core.logstore.internal.store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LogBuffer {
    private final File mLogFile;
    private OutputStream mOut;

    public LogBuffer(String bufferPath, int bufferSizeKb, String logPath, boolean compress) {
        mLogFile = new File(logPath);
    }

    /** A line that can't be written is dropped. */
    public synchronized void write(String log) {
        if (log == null) {
            return;
        }
        try {
            if (mOut == null) {
                File dir = mLogFile.getParentFile();
                if (dir != null && !dir.isDirectory()) {
                    dir.mkdirs();
                }
                mOut = new FileOutputStream(mLogFile, true);
            }
            mOut.write(log.getBytes(StandardCharsets.UTF_8));
            mOut.flush();
        } catch (IOException e) {
            release();
        }
    }

    public synchronized void release() {
        if (mOut != null) {
            try {
                mOut.close();
            } catch (IOException ignored) {
            }
            mOut = null;
        }
    }
}
