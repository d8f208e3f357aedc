// Stand-in for the maker's analytics SDK (com.ss.android.tea.common.applog.TeaAgent), which no registry serves: puts
// the event in AppLog's local log (com.bytedance.applog.AppLog); nothing is sent.
package com.ss.android.tea.common.applog;

import android.content.Context;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

public class TeaAgent {
    public static void onEvent(Context context, String tag, String label, String category, long value, long extValue, JSONObject extJson) {
        AppLog.onEvent(context, category, tag, label, value, extValue, extJson);
    }
}
