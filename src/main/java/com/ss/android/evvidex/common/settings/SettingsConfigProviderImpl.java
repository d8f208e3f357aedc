/*
 * Supplies the settings library with its two configurations. getConfig builds the eager config
 * from the application context, the request and A/B report services, and whether the current
 * process is the main one. getLazyConfig builds the lazy config, which carries the app version
 * code. Each build runs inside a trace section that begins before it and ends after it.
 */
package com.ss.android.evvidex.common.settings;

import com.bytedance.frameworks.runtime.decouplingframework.ServiceManager;
import com.bytedance.news.common.settings.SettingsConfig;
import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.news.common.settings.SettingsLazyConfig;
import com.bytedance.news.common.settings.internal.ToolUtils;
import com.bytedance.services.apm.api.IEnsure;
import com.google.android.exoplayer2.util.TraceUtil;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.app.EvviDexAppContext;

public class SettingsConfigProviderImpl implements SettingsConfigProvider {

    private static final String TAG = "SettingsConfigProviderImpl";

    /**
     * Every config built by this provider reuses these two service instances.
     */
    private SettingsRequestServiceImpl settingsRequestService = new SettingsRequestServiceImpl();
    private SettingsAbVersionServiceImpl settingsAbVersionService = new SettingsAbVersionServiceImpl();
    private boolean isMainProcess = ToolUtils.isMainProcess(EvviDexApplication.instance());

    @Override
    public SettingsConfig getConfig() {
        TraceUtil.beginSection("SettingsManagerInitializer.init();");
        // The main-process check runs again on each call, so the config reflects the process in
        // which getConfig is called.
        boolean isMainProcess = ToolUtils.isMainProcess(EvviDexApplication.instance());
        SettingsConfig settingsConfig = new SettingsConfig.Builder()
                .context(EvviDexApplication.instance())
                .requestService(settingsRequestService)
                .isMainProcess(isMainProcess)
                .setAbReportService(settingsAbVersionService)
                .build();
        TraceUtil.endSection();
        return settingsConfig;
    }

    @Override
    public SettingsLazyConfig getLazyConfig() {
        TraceUtil.beginSection("SettingsManagerInitializer.getLazyConfig();");
        String versionCode;
        try {
            // A version code of 123 becomes the string "123".
            versionCode = String.valueOf(EvviDexAppContext.instance().getVersionCode());
        } catch (Exception e) {
            // If the version code cannot be read, the failure is reported to IEnsure when that
            // service is registered, and the lazy config falls back to version "0".
            IEnsure ensure = ServiceManager.getService(IEnsure.class);
            if (ensure != null) {
                ensure.ensureNotReachHere(e, "getLazyConfig");
            }
            e.printStackTrace();
            versionCode = "0";
        }
        SettingsLazyConfig lazyConfig = new SettingsLazyConfig.Builder()
                .updateVersionCode(versionCode)
                .build();
        TraceUtil.endSection();
        return lazyConfig;
    }
}
