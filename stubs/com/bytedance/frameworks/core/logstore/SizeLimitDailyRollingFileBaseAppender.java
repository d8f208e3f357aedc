// Stand-in for the maker's log-store library (com.bytedance.frameworks.core.logstore), which no registry serves: a log file per time
// period: events go to name.<period> (the date pattern gives the period, e.g. "yyyy-MM-dd-HH-mm"); when a new period
// starts, the oldest files beyond the maximum count are deleted.
package com.bytedance.frameworks.core.logstore;

import com.bytedance.frameworks.core.logstore.internal.PatternLayout;
import com.bytedance.frameworks.core.logstore.internal.appender.FileBaseAppender;
import com.bytedance.frameworks.core.logstore.internal.entity.LoggingEvent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class SizeLimitDailyRollingFileBaseAppender extends FileBaseAppender {
    private final String mBaseName;
    private final SimpleDateFormat mFormat;
    private String mPeriod;
    private int mMaxFileSize = 20;

    public SizeLimitDailyRollingFileBaseAppender(PatternLayout layout, String fileName, String datePattern) throws IOException {
        super(layout, fileName, true);
        mBaseName = fileName;
        mFormat = new SimpleDateFormat(datePattern, Locale.US);
        mPeriod = mFormat.format(new Date());
        setFile(mBaseName + "." + mPeriod, true, bufferSize);
    }

    /** The most period files kept. */
    public void setMaxFileSize(int maxFileCount) {
        mMaxFileSize = maxFileCount;
    }

    @Override
    protected void subAppend(LoggingEvent event) {
        String period = mFormat.format(new Date(event.timeStamp));
        if (!period.equals(mPeriod)) {
            mPeriod = period;
            setFile(mBaseName + "." + mPeriod, true, bufferSize);
            deleteOldest();
        }
        super.subAppend(event);
    }

    private void deleteOldest() {
        File base = new File(mBaseName);
        File dir = base.getParentFile();
        final String prefix = base.getName() + ".";
        File[] files = dir == null ? null : dir.listFiles((d, name) -> name.startsWith(prefix) && !name.endsWith("_buffer.cache"));
        if (files == null || files.length <= mMaxFileSize) {
            return;
        }
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        for (int i = 0; i < files.length - mMaxFileSize; i++) {
            files[i].delete();
        }
    }
}
