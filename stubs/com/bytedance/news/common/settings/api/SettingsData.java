// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// one answer of the settings server: the app settings, the user settings and a token that identifies it.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class SettingsData {
    private final JSONObject appSettings;
    private final JSONObject userSettings;

    public SettingsData(JSONObject appSettings, JSONObject userSettings) {
        this.appSettings = appSettings;
        this.userSettings = userSettings;
    }

    public JSONObject getAppSettings() {
        return appSettings;
    }

    public JSONObject getUserSettings() {
        return userSettings;
    }

    /** Changes whenever the content changes. */
    public String getToken() {
        return Integer.toHexString(String.valueOf(appSettings).hashCode() * 31 + String.valueOf(userSettings).hashCode());
    }
}
