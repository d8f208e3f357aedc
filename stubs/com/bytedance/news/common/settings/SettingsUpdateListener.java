// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// told when new settings have been stored.
package com.bytedance.news.common.settings;

import com.bytedance.news.common.settings.api.SettingsData;

public interface SettingsUpdateListener {
    void onSettingsUpdate(SettingsData settingsData);
}
