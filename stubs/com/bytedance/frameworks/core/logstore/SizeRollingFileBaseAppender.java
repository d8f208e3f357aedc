// Stand-in for the maker's log-store library (com.bytedance.frameworks.core.logstore), which no registry serves: a log file that, once
// larger than the maximum size, is renamed to name.1 (older ones to .2 ... up to the backup count, the last one
// dropped) and started anew. Each deleted file is told to the observer, if any.
package com.bytedance.frameworks.core.logstore;

import com.bytedance.frameworks.core.logstore.internal.PatternLayout;
import com.bytedance.frameworks.core.logstore.internal.appender.FileBaseAppender;
import com.bytedance.frameworks.core.logstore.internal.entity.LoggingEvent;

import java.io.File;
import java.io.IOException;

public class SizeRollingFileBaseAppender extends FileBaseAppender {
    private long mMaxFileSize = 10 * 1024 * 1024;
    private int mMaxBackupIndex = 1;
    private IRollingFileDelObserver mDelObserver;

    public SizeRollingFileBaseAppender(PatternLayout layout, String fileName, boolean append) throws IOException {
        super(layout, fileName, append);
    }

    public void setMaximumFileSize(long maxFileSize) {
        mMaxFileSize = maxFileSize;
    }

    public void setMaxBackupIndex(int maxBackupIndex) {
        mMaxBackupIndex = maxBackupIndex;
    }

    public void setFileDelObserver(IRollingFileDelObserver observer) {
        mDelObserver = observer;
    }

    @Override
    protected void subAppend(LoggingEvent event) {
        super.subAppend(event);
        if (fileName != null && new File(fileName).length() >= mMaxFileSize) {
            rollOver();
        }
    }

    public synchronized void rollOver() {
        String current = fileName;
        File last = new File(current + "." + mMaxBackupIndex);
        if (last.exists()) {
            long size = last.length();
            if (last.delete() && mDelObserver != null) {
                mDelObserver.onFileDelete(last.getName(), String.valueOf(size));
            }
        }
        for (int i = mMaxBackupIndex - 1; i >= 1; i--) {
            File older = new File(current + "." + i);
            if (older.exists()) {
                older.renameTo(new File(current + "." + (i + 1)));
            }
        }
        closeFile();
        if (mMaxBackupIndex > 0) {
            new File(current).renameTo(new File(current + ".1"));
        } else {
            new File(current).delete();
        }
        setFile(current, true, bufferSize);
    }
}
