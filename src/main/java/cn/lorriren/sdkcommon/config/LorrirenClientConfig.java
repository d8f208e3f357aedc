/*
 * Holds everything the host app supplies to EpSdkCommonClient.init: storage directory, device and
 * source identifiers, feature flags, a JSON settings string, and the dependency objects for token,
 * logging, monitoring, networking, video and Gecko. Instances are made only by Builder.build,
 * which copies each builder field into a new config. The config exposes getters only, so its
 * fields are not reassigned after build. Building has one side effect outside the config: it
 * writes the builder's debug flag into DebugUtil. toString reports only fileDir and dynamicSoMode,
 * which is what init logs.
 */
package cn.lorriren.sdkcommon.config;

import cn.lorriren.network.EpDependNetworkClient;
import cn.lorriren.sdkcommon.sdkdepend.EpDependApplog;
import cn.lorriren.sdkcommon.sdkdepend.EpDependGecko;
import cn.lorriren.sdkcommon.sdkdepend.EpDependMonitor;
import cn.lorriren.sdkcommon.sdkdepend.EpDependToken;
import cn.lorriren.sdkcommon.sdkdepend.EpDependVe;
import cn.lorriren.utils.debug.DebugUtil;

import java.util.concurrent.Executor;

public class LorrirenClientConfig {
    /**
     * Set as the default file directory through FileUtils during init.
     */
    private String fileDir;
    /**
     * Defaults to true, but Builder.build always overwrites it with the builder's value, which
     * also defaults to true.
     */
    private boolean dynamicSoMode = true;
    //dependency
    private EpDependToken epDependToken;
    private EpDependApplog epDependApplog;
    private EpDependMonitor epDependMonitor;
    private EpDependNetworkClient epDependNetworkClient;
    private EpDependVe epDependVe;
    private EpDependGecko epDependGecko;
    /**
     * Stored in PropertyProxy as the device id by init.
     */
    private String deviceId;
    private String sourceFrom;
    private String veWorkspace;
    private String veOutDir;
    /**
     * Handed to EpSchedulers by init as the I/O executor.
     */
    private Executor ioExecutor;
    private boolean onlyCamera;
    /**
     * Parsed with Gson into a LibraConfig during init.
     */
    private String libraSettingJson;

    public String getFileDir() {
        return fileDir;
    }

    public boolean isDynamicSoMode() {
        return dynamicSoMode;
    }

    public EpDependToken getEpDependToken() {
        return epDependToken;
    }

    public EpDependApplog getEpDependApplog() {
        return epDependApplog;
    }

    public EpDependMonitor getEpDependMonitor() {
        return epDependMonitor;
    }

    public EpDependNetworkClient getEpDependNetworkClient() {
        return epDependNetworkClient;
    }

    public EpDependVe getEpDependVe() {
        return epDependVe;
    }

    public EpDependGecko getEpDependGecko() {
        return epDependGecko;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public Executor getIoExecutor() {
        return ioExecutor;
    }

    public String getVeWorkspace() {
        return veWorkspace;
    }

    public String getVeOutDir() {
        return veOutDir;
    }

    public boolean isOnlyCamera() {
        return onlyCamera;
    }

    public String getLibraSettingJson() {
        return libraSettingJson;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("LorrirenClientConfig{");
        sb.append("fileDir='").append(fileDir).append('\'');
        sb.append(", dynamicSoMode=").append(dynamicSoMode);
        sb.append('}');
        return sb.toString();
    }

    public static class Builder {
        private String fileDir;
        /**
         * Starts from DebugUtil's current debug state when the builder is created, so build writes
         * that same value back unless setDebugMode changed it.
         */
        private boolean isDebugMode = DebugUtil.isInDebugMode();
        private boolean dynamicSoMode = true;
        //dependency
        private EpDependToken epDependToken;
        private EpDependApplog epDependApplog;
        private EpDependMonitor epDependMonitor;
        private EpDependNetworkClient epDependNetworkClient;
        private EpDependVe epDependVe;
        private EpDependGecko epDependGecko;
        private String deviceId;
        private String sourceFrom;
        private String veWorkspace;
        private String veOutDir;
        private Executor ioExecutor;
        private boolean onlyCamera;
        private String libraSettingJson;

        /**
         * Setters store values as given and return the builder for chaining. Nothing is checked,
         * so a null or missing value shows up only when init or a later call uses it.
         */
        public Builder setFileDir(String fileDir) {
            this.fileDir = fileDir;
            return this;
        }

        public Builder setDebugMode(boolean isDebugMode) {
            this.isDebugMode = isDebugMode;
            return this;
        }

        public Builder setDynamicSoMode(boolean dynamicSoMode) {
            this.dynamicSoMode = dynamicSoMode;
            return this;
        }


        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setSourceFrom(String sourceFrom) {
            this.sourceFrom = sourceFrom;
            return this;
        }

        public Builder setVeWorkspace(String veWorkspace) {
            this.veWorkspace = veWorkspace;
            return this;
        }

        public Builder setVeOutDir(String veOutDir) {
            this.veOutDir = veOutDir;
            return this;
        }

        public Builder setEpDependNetworkClient(EpDependNetworkClient epDependNetworkClient) {
            this.epDependNetworkClient = epDependNetworkClient;
            return this;
        }

        public Builder setEpDependApplog(EpDependApplog epDependApplog) {
            this.epDependApplog = epDependApplog;
            return this;
        }

        public Builder setEpDependMonitor(EpDependMonitor epDependMonitor) {
            this.epDependMonitor = epDependMonitor;
            return this;
        }

        public Builder setEpDependVe(EpDependVe epDependVe) {
            this.epDependVe = epDependVe;
            return this;
        }

        public Builder setEpDependGecko(EpDependGecko epDependGecko) {
            this.epDependGecko = epDependGecko;
            return this;
        }

        public Builder setEpDependToken(EpDependToken epDependToken) {
            this.epDependToken = epDependToken;
            return this;
        }

        public Builder setIoExecutor(Executor ioExecutor) {
            this.ioExecutor = ioExecutor;
            return this;
        }

        public Builder setOnlyCamera(boolean onlyCamera) {
            this.onlyCamera = onlyCamera;
            return this;
        }

        public Builder setLibraSettingJson(String libraSettingJson) {
            this.libraSettingJson = libraSettingJson;
            return this;
        }

        /**
         * Each call creates a new config from the current builder values, so one builder can yield
         * several configs that share the same dependency objects.
         */
        public LorrirenClientConfig build() {
            LorrirenClientConfig config = new LorrirenClientConfig();

            config.fileDir = this.fileDir;
            config.dynamicSoMode = this.dynamicSoMode;
            config.epDependNetworkClient = this.epDependNetworkClient;
            config.epDependApplog = this.epDependApplog;
            config.epDependMonitor = this.epDependMonitor;
            config.epDependVe = this.epDependVe;
            config.epDependGecko = this.epDependGecko;
            config.epDependToken = this.epDependToken;
            config.deviceId = this.deviceId;
            config.sourceFrom = this.sourceFrom;
            config.veWorkspace = this.veWorkspace;
            config.veOutDir = this.veOutDir;
            config.dynamicSoMode = this.dynamicSoMode;
            config.ioExecutor = this.ioExecutor;
            config.onlyCamera = this.onlyCamera;
            // Changes the global debug mode on every build, whether or not the config is ever
            // passed to init.
            DebugUtil.setIsDebugMode(isDebugMode);
            config.libraSettingJson = this.libraSettingJson;
            return config;
        }
    }
}
