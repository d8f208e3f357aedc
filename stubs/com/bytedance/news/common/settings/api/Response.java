// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// the result of one request to the settings server.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class Response {
    public boolean success;
    public SettingsData settingsData;
    public JSONObject vidInfo;
    public String ctxInfos;
}
