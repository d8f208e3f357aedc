/*
 * Serializable settings holder whose public fields start with defaults: photo-publish sync flags,
 * a three-line description template, a landing-experiment switch, a list of trusted web hosts, an
 * ad hot-load time and an empty business-license list.
 */
package com.ss.android.evvidex.common.settings;

import com.ss.android.evvidex.setting.model.LicenseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SettingsModel implements Serializable {
    public boolean photoPublishShowSyncToDouyin = false;
    public String photoPublishDescriptionTemplate = "\uD83D\uDCA1 拍摄灵感：\n"
            + "\uD83D\uDCF7 摄影风格：\n"
            + "\uD83C\uDFA8 后期修图思路：";
    /**
     * These two flags are boxed Boolean, so unlike the primitive flags they can hold null, and
     * readers must allow for that.
     */
    public Boolean photoPublishSyncToDouyinOpen = false;
    public Boolean photoPublishAllSyncToDouyinOpen = false;
    public boolean useLandingExperiment = true;
    /**
     * The list is filled by an instance initializer at construction, so each new model starts with
     * the same four hosts.
     */
    public List<String> trustWebHost = new ArrayList<String>(){{
        add("photos.example");
        add("m.photos.example");
        add("appbeta.photos.example");
        add("m.appbeta.photos.example");
    }};
    public Long adHotLoadTime = 3600L;
    public List<LicenseModel> businessLicenseList = new ArrayList<>();
}
