/*
 * Wraps two monitoring SDKs behind one shared instance: init configures the crash monitor and
 * initialises the performance SDK and its log, and start begins both. The crash monitor is built
 * with autoStart off, so nothing is reported until start runs, and start only starts it when init
 * has set it. Device ids come from the caller's IDidProvider, queried each time the SDKs ask. The
 * application stored by init also serves the two network lookups, which otherwise receive null.
 */
package com.ss.android.instrumentation;

import android.app.Application;

import androidx.annotation.Nullable;

import com.apm.insight.AttachUserData;
import com.apm.insight.CrashType;
import com.apm.insight.ExitType;
import com.apm.insight.MonitorCrash;
import com.apm.insight.log.VLog;
import com.bytedance.apm.insight.ApmInsight;
import com.bytedance.apm.insight.ApmInsightInitConfig;
import com.bytedance.apm.insight.IDynamicParams;
import com.ss.android.instrumentation.util.Connectivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 性能监控agent
 */
public class Agent {

    public interface IDidProvider {
        String getDid();
    }

    public static final String APM_APPID = "YOUR_APM_APP_ID";
    public static final String APM_TOKEN = "YOUR_APM_TOKEN";

    // shared agent
    private static final Agent agent = new Agent();
    /**
     * Set only by init; read by the network lookups.
     */
    private Application context;

    private MonitorCrash monitorCrash;

    public final static Agent INSTANCE() {
        return agent;
    }

    /**
     * Call once with the Application before start; appName is passed as the version name.
     */
    public void init(Application context, boolean debugMode, String appName, String channel, int appVersionCode,
                     final IDidProvider provider) {

        MonitorCrash.Config config = MonitorCrash.Config
                .app(APM_APPID)
                .token(APM_TOKEN)
                .versionCode(appVersionCode)
                .versionName(appName)
                .channel(channel)
                .customData(new AttachUserData() {
                    // Called when a report is built, so each report carries the provider's current
                    // id; a null id is stored as null.
                    @Nullable
                    @Override
                    public Map<? extends String, ? extends String> getUserData(CrashType crashType) {
                        Map<String, String> datas = new HashMap<>();
                        datas.put("device_platform", "android");
                        datas.put("device_id", provider.getDid());
                        return datas;
                    }
                })
                .dynamicParams(new MonitorCrash.Config.IDynamicParams() {

                    @Override
                    public String getDid() {
                        return provider.getDid();
                    }

                    @Override
                    public String getUserId() {
                        return null;
                    }

                })
                .exitType(ExitType.EXCEPTION)
                .enableApmPlusLog(true)
                .autoStart(false)
                .debugMode(debugMode)
                .build();

        // Kept so start() can begin this monitor later; a second init replaces it.
        this.monitorCrash = MonitorCrash.init(context, config);
        this.context = context;

        //字节跳动性能监控sdk apminsight初始化
        ApmInsight.getInstance().init(context);
        VLog.init(context, 20);
    }

    /**
     * Turns on block, FPS, memory, battery, CPU, disk, traffic, page, network and other monitors;
     * debugMode and channel are passed again because this config is separate from the crash
     * config.
     */
    public void start(final boolean debugMode, String channel, final IDidProvider provider) {
        // Null only if init has not run, in which case crash monitoring stays off.
        if (monitorCrash != null) {
            monitorCrash.start();
        }
        //字节跳动性能监控sdk apminsight启动
        ApmInsightInitConfig.Builder config = ApmInsightInitConfig.builder();
        config.aid(APM_APPID);
        config.token(APM_TOKEN);
        config.blockDetect(true);
        config.seriousBlockDetect(true);
        config.fpsMonitor(true);
        config.enableHybridMonitor(true);
        config.memoryMonitor(true);
        config.batteryMonitor(true);
        config.cpuMonitor(true);
        config.diskMonitor(true);
        config.trafficMonitor(true);
        config.operateMonitor(true);
        config.startMonitor(true);
        config.pageMonitor(true);
        config.netMonitor(true);

        config.debugMode(debugMode);
        config.channel(channel);
        config.enableLogRecovery(true);
        config.enableAPMPlusLocalLog(true);
        // Only the device id is supplied; the user id is an empty string and the other fields are
        // null.
        config.setDynamicParams(new IDynamicParams() {


            @Override
            public String getSsid() {
                return null;
            }

            @Override
            public String getDid() {
                return provider.getDid();
            }

            @Override
            public String getAbSdkVersion() {
                return null;
            }

            @Override
            public String getUserId() {
                return "";
            }

            @Override
            public String getUserUniqueID() {
                return null;
            }
        });
        ApmInsight.getInstance().start(config.build());
    }

    public String getNetworkCarrier() {
        return Connectivity.carrierNameFromContext(context);
    }

    public String getNetworkWanType() {
        return Connectivity.wanType(context);
    }

}
