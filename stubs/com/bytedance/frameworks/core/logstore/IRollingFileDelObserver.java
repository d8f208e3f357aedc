// Stand-in for the maker's log-store library (com.bytedance.frameworks.core.logstore), which no registry serves:
// hears about each log file a rolling appender deletes.
package com.bytedance.frameworks.core.logstore;

public interface IRollingFileDelObserver {
    void onFileDelete(String fileName, String fileSize);
}
