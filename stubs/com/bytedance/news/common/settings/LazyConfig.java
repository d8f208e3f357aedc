// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// builds the SettingsConfig when the SDK first needs it.
package com.bytedance.news.common.settings;

public interface LazyConfig {
    SettingsConfig create();
}
