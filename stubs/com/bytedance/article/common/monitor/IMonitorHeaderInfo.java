// Stand-in for the maker's monitor library (com.bytedance.article.common.monitor), which no registry serves: the
// versions the host app hands to MonitorHeaderInfoUtil for the monitor header.
package com.bytedance.article.common.monitor;

public interface IMonitorHeaderInfo {
    String getMonitorVersion();

    int getMonitorVersionCode();

    int getMonitorUpdateVersionCode();

    int getMonitorManifestVersionCode();
}
