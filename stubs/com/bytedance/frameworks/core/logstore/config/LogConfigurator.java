// Stand-in for the maker's log-store library (com.bytedance.frameworks.core.logstore), which no registry serves: sets up the root logger
// with a size-rolling file appender (and, for key methods, a second one at name_key with its own filter).
package com.bytedance.frameworks.core.logstore.config;

import com.bytedance.frameworks.core.logstore.IRollingFileDelObserver;
import com.bytedance.frameworks.core.logstore.SizeRollingFileBaseAppender;
import com.bytedance.frameworks.core.logstore.internal.PatternLayout;
import com.bytedance.frameworks.core.logstore.internal.entity.Logger;
import com.bytedance.frameworks.core.logstore.internal.filter.Filter;

import java.io.IOException;

public class LogConfigurator {
    private static final long MAX_FILE_SIZE = 512 * 1024;
    private String mFileName;
    private int mMaxBackupSize = 1;
    private IRollingFileDelObserver mDelObserver;

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setMaxBackupSize(int maxBackupSize) {
        mMaxBackupSize = maxBackupSize;
    }

    public void setFileDelObserver(IRollingFileDelObserver observer) {
        mDelObserver = observer;
    }

    /** Adds the file appender to the root logger; without a file name, or when the file can't be opened, none. */
    public void configure() {
        addAppender(mFileName, null);
    }

    public void keyMethodFileAppender(Filter filter) {
        if (mFileName != null) {
            addAppender(mFileName + "_key", filter);
        }
    }

    private void addAppender(String fileName, Filter filter) {
        if (fileName == null) {
            return;
        }
        try {
            SizeRollingFileBaseAppender appender = new SizeRollingFileBaseAppender(new PatternLayout("%m%n"), fileName, true);
            appender.setMaximumFileSize(MAX_FILE_SIZE);
            appender.setMaxBackupIndex(mMaxBackupSize);
            appender.setFileDelObserver(mDelObserver);
            if (filter != null) {
                appender.addFilter(filter);
            }
            Logger.getRootLogger().addAppender(appender);
        } catch (IOException ignored) {
        }
    }
}
