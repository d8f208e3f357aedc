// Stand-in for the maker's SDK-health reporting library (com.bytedance.ug.cloud), which no registry serves:
// who reports: the SDK's name and version, and whether to log in debug.
package com.bytedance.ug.cloud;

import android.content.Context;

public class CloudOptions {
    final Context context;
    final boolean debug;
    final String sdkName;
    final String sdkVersion;
    final int handleTypeIfError;

    private CloudOptions(Builder b) {
        context = b.context;
        debug = b.debug;
        sdkName = b.sdkName;
        sdkVersion = b.sdkVersion;
        handleTypeIfError = b.handleTypeIfError;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Context context;
        private boolean debug;
        private String sdkName;
        private String sdkVersion;
        private int handleTypeIfError;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setSdkName(String sdkName) {
            this.sdkName = sdkName;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setHandleTypeIfError(int type) {
            this.handleTypeIfError = type;
            return this;
        }

        public CloudOptions build() {
            return new CloudOptions(this);
        }
    }
}
