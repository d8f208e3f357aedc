// Stand-in for the maker's older analytics SDK (com.ss.android.common.applog.TeaAgentHelper), which no registry
// serves: appends AppLog's common parameters to a URL (those the URL does not already carry).
package com.ss.android.common.applog;

import android.net.Uri;

import java.util.Map;

public class TeaAgentHelper {
    public static String addNetCommonParams(String url, boolean isApi) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> e : AppLog.getCommonParams().entrySet()) {
            if (uri.getQueryParameter(e.getKey()) == null) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }
}
