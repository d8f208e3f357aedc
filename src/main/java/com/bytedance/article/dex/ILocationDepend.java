/*
 * Declares the location contract: a trigger, the latest data as JSON, its timestamp and a
 * freshness check by seconds. It also holds shared constants, which as interface fields are
 * implicitly public, static and final.
 */
package com.bytedance.article.dex;

import org.json.JSONObject;

public interface ILocationDepend {

    int DEFAULT_REQUEST_MAX = 1;
    int DEFAULT_REQUEST_INTERVAL_SEC = 2;

    public final static String SP_LOCATION = "ss_location";
    public static final long LOC_EXPIRE_SECONDS = 432000L; //5天 后过期

    public static final long LOCALE_INTERVAL_MILLS = 10 * 60 * 1000;// 触发定位的时间间隔
    public static final long TRY_LOCALE_INTERVAL_MILLS = 2 * 60 * 1000; //尝试定位的时间间隔

    public void tryLocale(boolean useBDLocation, boolean force);

    public JSONObject getLocationData();

    public long getLocTime();

    public boolean isDataNew(long secondes);

}
