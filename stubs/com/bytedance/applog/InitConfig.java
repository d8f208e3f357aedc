// Stand-in for the maker's analytics SDK (com.bytedance.applog.InitConfig), which no registry serves: the start
// settings. The stand-in sends nothing and its ids are made on the device, so none of them is used.
package com.bytedance.applog;

public class InitConfig {
    public InitConfig(String aid, String channel) {
    }

    public void setUriConfig(UriConfig uriConfig) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    public void setAutoTrackEnabled(boolean enabled) {
    }

    public void setLogEnable(boolean enabled) {
    }

    public void enableDeferredALink() {
    }
}
