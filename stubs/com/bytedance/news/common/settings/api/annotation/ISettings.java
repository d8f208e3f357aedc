// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// a settings interface; its generated $$Impl stores the values it is given.
package com.bytedance.news.common.settings.api.annotation;

import com.bytedance.news.common.settings.api.SettingsData;

public interface ISettings {
    void updateSettings(SettingsData settingsData);
}
