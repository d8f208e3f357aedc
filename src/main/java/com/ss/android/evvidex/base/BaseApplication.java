/*
 * Base Application that records itself as the static instance, installs a global AppData, hands it
 * to SpipeData, then collects device and version data for the AppContext getters. initBaseDate
 * reads the device id from TelephonyManager and version values from manifest metadata, falling
 * back to PackageManager. Each lookup sits in its own try block, so a failure leaves that field at
 * its default instead of stopping startup. getInst returns null until onCreate has run.
 */
package com.ss.android.evvidex.base;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.ss.android.common.AppContext;
import com.ss.android.common.util.ManifestData;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.evvidex.app.AppData;
import com.ss.android.evvidex.app.SpipeData;
import com.ss.android.evvidex.waterfall.BaseAppData;

public abstract class BaseApplication extends Application implements AppContext {
    /**
     * Nothing in this class changes the channel, so getChannel returns "local" unless a subclass
     * sets it.
     */
    protected String mChannel = "local";
    protected String mTweakedChannel = null;
    /**
     * -1 marks an unread value; initBaseDate treats -1 or 0 as missing and falls back to
     * PackageManager.
     */
    protected int mVersionCode = -1;
    protected String mDeviceId;
    protected String mVersionName;
    protected int mUpdateVersionCode = -1;
    protected int mManifestVersionCode = -1;
    protected String mManifestVersion = "";
    protected final String mAppName;
    protected final String mFeedbackKey;
    protected final String mSdkAppId;
    protected final int mAid;
    protected static BaseApplication sApp;

    protected BaseApplication(String appName, String sdkAppId, String feedbackKey, int aid) {
        mAppName = appName;
        mFeedbackKey = feedbackKey;
        mSdkAppId = sdkAppId;
        mAid = aid;
    }

    /**
     * Leaves the aid at 0.
     */
    protected BaseApplication(String appName, String sdkAppId, String feedbackKey) {
        this(appName, sdkAppId, feedbackKey, 0);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so getInst works for code reached during the remaining setup.
        sApp = this;
        // comm data need save global.
        BaseAppData appData = new AppData();
        // The global instance is set before SpipeData.init, which receives the same AppData
        // object.
        BaseAppData.setInstance(appData);

        // spipe data need save global.
        SpipeData.init(this, appData);

        initBaseDate();
    }


    private void initBaseDate() {
        try {
            TelephonyManager tManager = (TelephonyManager)
                    getSystemService(Context.TELEPHONY_SERVICE);
            // If this throws, for example without phone-state permission, mDeviceId stays null and
            // getDeviceId_2 returns null.
            mDeviceId = tManager.getDeviceId();
        } catch (Exception e) {
        }
        try {
            mVersionName = ManifestData.getString(getApplicationContext(), "SS_VERSION_NAME");
        } catch (Exception e) {
        }
        // The manifest SS_VERSION_NAME wins; the package versionName is used only when it is null
        // or empty.
        if (StringUtils.isEmpty(mVersionName)) {
            try {
                mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
        }
        try {
            mVersionCode = ManifestData.getInt(getApplicationContext(), "SS_VERSION_CODE");
        } catch (Exception e) {
        }
        // Example: if SS_VERSION_CODE is absent and the read throws, the field is still -1, so the
        // package versionCode is used; if that lookup also throws, 1 is used.
        if (mVersionCode == -1 || mVersionCode == 0) {
            try {
                mVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (Exception e) {
                mVersionCode = 1;
            }
        }

        // The three reads share one try: if the package lookup throws, all three keep their
        // defaults, while a failing UPDATE_VERSION_CODE read leaves the two manifest values
        // already set.
        try {
            mManifestVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            mManifestVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            mUpdateVersionCode = ManifestData.getInt(getApplicationContext(), "UPDATE_VERSION_CODE");
        } catch (Exception e) {
        }
        NetworkUtils.setAppContext(this);
    }




    /**
     * Null before onCreate runs.
     */
    public static BaseApplication getInst() {
        return sApp;
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getStringAppName() {
        return mAppName;
    }

    @Override
    public String getAppName() {
        return mAppName;
    }

    @Override
    public String getVersion() {
        return mVersionName;
    }

    @Override
    public String getFeedbackAppKey() {
        return mFeedbackKey;
    }

    @Override
    public String getChannel() {
        return mChannel;
    }

    @Override
    public String getTweakedChannel() {
        return mTweakedChannel;
    }

    @Override
    public int getVersionCode() {
        return mVersionCode;
    }

    @Override
    public String getDeviceId_2() {
        return mDeviceId;
    }

    @Override
    public int getUpdateVersionCode() {
        return mUpdateVersionCode;
    }

    @Override
    public int getManifestVersionCode() {
        return mManifestVersionCode;
    }

    @Override
    public String getManifestVersion() {
        return mManifestVersion;
    }

    @Override
    public int getAid() {
        return mAid;
    }

    /**
     * Always 0; subclasses may override.
     */
    @Override
    public long getAbFlag() {
        return 0;
    }
}
