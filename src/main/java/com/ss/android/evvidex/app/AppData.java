/*
 * Builds the string parameter map reported on app start or end: device id, model, network access
 * type, timezone, SDK level, app version, a fixed language, screen size and MAC value. When
 * isStart is false, the map also gets an end type and a duration measured from the recorded app
 * start time.
 */
package com.ss.android.evvidex.app;

import android.content.Context;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.waterfall.BaseAppData;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class AppData extends BaseAppData {
	public static Map<String, String> getAppConfigParms(Context context, boolean isStart){
		Map<String ,String> params = new HashMap<String, String>();
		
		//设置deviceid用来标志设备
		String device_id = EvviDexApplication.getDeviceId(context);
		// The device id goes under the key "imei", whatever kind of id getDeviceId returns.
		params.put("imei", device_id);
		
		//设置设备型号
		params.put("device_type", android.os.Build.MODEL);
		
		//设置接入方式（2G/3G/WIFI）
		params.put("access", NetworkUtils.getNetworkAccessType(context));
		
		//设置时区
		TimeZone tz = TimeZone.getDefault();
		// The short display name and the zone ID are joined with no separator, so a zone such as
		// GMT+08:00 with ID Asia/Shanghai gives "GMT+08:00Asia/Shanghai".
		String timezone_name = tz.getDisplayName(false,TimeZone.SHORT)+tz.getID();
		params.put("timezone", timezone_name);
		
		//设置系统版本
		params.put("os_version", android.os.Build.VERSION.SDK);
		
		//设置app版本
		params.put("app_version", EvviDexApplication.getInst().getVersion());
		
		//设置语言
		params.put("language", "en");
		
		//设置app启动的type，结束时附带使用时长
		if(isStart){
			params.put("type", "start");
		}else{
			params.put("type", "end");
			// Elapsed milliseconds since AppUtil's recorded start time are passed to MonitorHelper
			// for formatting; only end reports carry a duration.
			String duration = MonitorHelper.getCurrentTime(System.currentTimeMillis() - AppUtil.getAppStartTime());
			params.put("duration", duration);
		}
		
		//设置屏幕分辨率 x*y
		params.put("resolution", UIUtils.getScreenWidth(context) + "*" + UIUtils.getScreenHeight(context));
		
		//设置mac地址
		String mc = EvviDexApplication.getMacAddress(context);
		params.put("mc", mc);

		return params;
	}

}
