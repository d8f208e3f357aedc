// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// configuration known only later in start-up (the app's update version code).
package com.bytedance.news.common.settings;

public class SettingsLazyConfig {
    private final String updateVersionCode;

    private SettingsLazyConfig(String updateVersionCode) {
        this.updateVersionCode = updateVersionCode;
    }

    public String getUpdateVersionCode() {
        return updateVersionCode;
    }

    public static class Builder {
        private String updateVersionCode;

        public Builder updateVersionCode(String versionCode) {
            this.updateVersionCode = versionCode;
            return this;
        }

        public SettingsLazyConfig build() {
            return new SettingsLazyConfig(updateVersionCode);
        }
    }
}
