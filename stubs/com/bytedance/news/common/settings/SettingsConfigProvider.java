// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// the app's supplier of the SDK's configuration.
package com.bytedance.news.common.settings;

public interface SettingsConfigProvider {
    SettingsConfig getConfig();

    SettingsLazyConfig getLazyConfig();
}
