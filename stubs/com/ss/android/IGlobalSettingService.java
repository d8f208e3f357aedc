// Stand-in for the maker's IGlobalSettingService (com.ss.android), which no registry serves: the service (found
// through ServiceManager) that holds the app's settings from the server and the last version run.
package com.ss.android;

import org.json.JSONObject;

public interface IGlobalSettingService {
    JSONObject getAppSetting();

    int getLastVersionCode();
}
