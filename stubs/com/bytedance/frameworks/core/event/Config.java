// Stand-in for the maker's event library (com.bytedance.frameworks.core.event.Config), which no registry serves: the
// settings of EventLib, built with Config.Builder.
package com.bytedance.frameworks.core.event;

import java.util.List;

public class Config {
    public final String logType;
    public final List<String> reportChannels;
    public final int reportMaxCount;
    public final int reportMaxRetryCount;
    public final long reportRetryInterval;
    public final long reportDuration;
    /** No setter: 0, so the log handler's default expiry applies. */
    public final long logExpireTime;

    private Config(Builder b) {
        logType = b.logType;
        reportChannels = b.reportChannels;
        reportMaxCount = b.reportMaxCount;
        reportMaxRetryCount = b.reportMaxRetryCount;
        reportRetryInterval = b.reportRetryInterval;
        reportDuration = b.reportDuration;
        logExpireTime = 0;
    }

    /** Unset numbers stay 0, which EventLib reads as "use the log handler's default". */
    public static class Builder {
        private String logType;
        private List<String> reportChannels;
        private int reportMaxCount;
        private int reportMaxRetryCount;
        private long reportRetryInterval;
        private long reportDuration;

        public Builder setLogType(String logType) {
            this.logType = logType;
            return this;
        }

        public Builder setReportChannels(List<String> channels) {
            this.reportChannels = channels;
            return this;
        }

        public Builder setReportMaxCount(int count) {
            this.reportMaxCount = count;
            return this;
        }

        public Builder setReportMaxRetryCount(int count) {
            this.reportMaxRetryCount = count;
            return this;
        }

        public Builder setReportRetryInterval(long intervalMs) {
            this.reportRetryInterval = intervalMs;
            return this;
        }

        public Builder setReportDuration(long durationMs) {
            this.reportDuration = durationMs;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
