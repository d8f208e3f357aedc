// Stand-in for the maker's analytics SDK (com.ss.android.tea.common.lib.AppLogNewUtils), which no registry serves:
// puts a v3 event in AppLog's local log (com.bytedance.applog.AppLog); nothing is sent.
package com.ss.android.tea.common.lib;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

public class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }
}
