// Stand-in for the maker's APM SDK (com.bytedance.apm.insight), which no registry serves: which monitors to start and
// where to report. The stand-in runs none of the monitors and reports nowhere, so the choices are not used.
package com.bytedance.apm.insight;

public class ApmInsightInitConfig {
    private ApmInsightInitConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder aid(String aid) { return this; }

        public Builder token(String token) { return this; }

        public Builder blockDetect(boolean on) { return this; }

        public Builder seriousBlockDetect(boolean on) { return this; }

        public Builder fpsMonitor(boolean on) { return this; }

        public Builder enableHybridMonitor(boolean on) { return this; }

        public Builder memoryMonitor(boolean on) { return this; }

        public Builder batteryMonitor(boolean on) { return this; }

        public Builder cpuMonitor(boolean on) { return this; }

        public Builder diskMonitor(boolean on) { return this; }

        public Builder trafficMonitor(boolean on) { return this; }

        public Builder operateMonitor(boolean on) { return this; }

        public Builder startMonitor(boolean on) { return this; }

        public Builder pageMonitor(boolean on) { return this; }

        public Builder netMonitor(boolean on) { return this; }

        public Builder debugMode(boolean on) { return this; }

        public Builder channel(String channel) { return this; }

        public Builder enableLogRecovery(boolean on) { return this; }

        public Builder enableAPMPlusLocalLog(boolean on) { return this; }

        public Builder setDynamicParams(IDynamicParams params) { return this; }

        public ApmInsightInitConfig build() {
            return new ApmInsightInitConfig();
        }
    }
}
