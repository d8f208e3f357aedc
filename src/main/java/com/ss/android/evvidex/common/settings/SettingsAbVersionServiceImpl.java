/*
 * Forwards the A/B SDK version reported by the settings library to TeaAgent, ignoring null or
 * empty versions.
 */
package com.ss.android.evvidex.common.settings;

import android.text.TextUtils;

import com.bytedance.news.common.settings.api.SettingsAbReportService;
import com.ss.android.common.applog.TeaAgent;

public class SettingsAbVersionServiceImpl implements SettingsAbReportService {

    @Override
    public void setAbSDKVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return;
        }
        TeaAgent.setAbSDKVersion(version);
    }
}
