// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// told the A/B version that came with the settings.
package com.bytedance.news.common.settings.api;

public interface SettingsAbReportService {
    void setAbSDKVersion(String version);
}
