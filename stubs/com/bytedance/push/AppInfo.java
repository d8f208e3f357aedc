// Stand-in for the maker's push SDK (com.bytedance.push), which no registry serves: the app's facts for the push
// server. The stand-in registers with no server, so they are not used.
package com.bytedance.push;

public class AppInfo {
    public void setAid(int aid) {
    }

    public void setAppName(String appName) {
    }

    public void setChannel(String channel) {
    }

    public void setUpdateVersionCode(int updateVersionCode) {
    }

    public void setVersionCode(int versionCode) {
    }

    public void setVersionName(String versionName) {
    }
}
