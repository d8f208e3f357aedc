/*
 * Application class that runs app-wide startup and keeps a static registry of live activities.
 * onCreate finds the current process by pid. Outside the push process it reads a release flag from
 * manifest meta-data, logs device identifiers, and sets up feedback push, EvviDexContext, image
 * loading, the database, monitoring and the pull-to-refresh loading style. The push message and
 * click handlers are registered in every process. Activities enter and leave the registry through
 * addActivity and removeActivity, and reloadLogin and exitApp finish all registered ones.
 */
package com.ss.android.evvidex.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.SplashActivity;
import com.ss.android.evvidex.activity.login.LoginActivity;
import com.ss.android.evvidex.activity.notification.UmengMsgHandler;
import com.ss.android.evvidex.activity.notification.UmengNotifyClickHandler;
import com.ss.android.evvidex.applog.LogUtil;
import com.ss.android.evvidex.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.base.BaseApplication;
import com.ss.android.evvidex.db.DbManager;
import com.ss.android.evvidex.main.MainActivity;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图虫Application
 */
public class EvviDexApplication extends BaseApplication {

	public static final String APP_NAME = "evvidex";

	private static final String CACHE_DIR = "evvidex";
	public static final String SDK_APP_ID = "evvidex-android";
	public static final String FEEDBACK_APPKEY = "evvidex-android";
	public static int AID = 1;

	/**
	 * Static so the helpers below can reach it without an instance. Entries are added and removed
	 * only through addActivity and removeActivity, and each activity stays referenced until it is
	 * removed.
	 */
	private static List<Activity> mActivityLists = new ArrayList<Activity>(); // 声明activity注册


	public EvviDexApplication() {
		super(APP_NAME, SDK_APP_ID, FEEDBACK_APPKEY);
	}
	/**
	 * Scans the running processes for the one whose pid matches this process and returns its name,
	 * or null when none matches.
	 */
	private String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {
				processName = appProcess.processName;
				return processName;
			}
		}
		return processName;
	}

	/**
	 * Returns null when the running-process list is unavailable or no entry has the given pid.
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		int pid = android.os.Process.myPid();
		// A null name does not equal the push process name, so the full initialization below still
		// runs in that case.
		String processAppName = getProcessName(this, pid);
		// 推送服务运行在单独的进程中，此application:onCreate会被调用2次
		// 推送进程中跳过以下初始化
		if (!TextUtils.equals(processAppName, "com.ss.android.evvidex:push")) {
			try {
				ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				  // getBoolean returns false when the key is absent, so a missing entry sets the
				  // log flag to false.
				  Boolean already_released = appInfo.metaData.getBoolean("ALREADY_RELEASED");
                LogUtil.already_released = already_released;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			LogUtil.i(getDeviceInfo(this));

			FeedbackPush.getInstance(this).init(false);
			//init EvviDexContext
			EvviDexConfiguration configuration = new EvviDexConfigurationImpl(this);
			// Stores the context and configuration, installs the native library hook and
			// initializes Fresco; EvviDexContext getters throw until this has run.
			EvviDexContext.initialize(this, configuration);
			ImageLoaderUtils.init(this);
			DbManager.getInstance();
			MonitorHelper.getInstance(this);
			/** ----load loading view **/
			PullToRefreshBase.setAnimationStyle(new PullToRefreshBase.IAnimationStyle() {
				@Override
				public LoadingLayout createLoadingLayout(Context context,
                                                         PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                                                         TypedArray attrs) {
					// Falls back to 1, which selects FLIP, when attrs is null or has no value at
					// index 12.
					int index = 1;
					if (attrs != null) {
						index = attrs.getInteger(12, 1);
					}
					LoadingLayout layout = null;
					switch (index) {
					case 0:
						layout = PullToRefreshBase.AnimationStyle.ROTATE.createLoadingLayout(
								context, mode, scrollDirection, attrs);
						break;
					case 1:
					default:
						layout = PullToRefreshBase.AnimationStyle.FLIP.createLoadingLayout(context,
								mode, scrollDirection, attrs);
						break;
					}

					layout.setTextColor(getResources().getColor(
							R.color.sezhi_4));
					layout.setExtraEnabled(false);
					layout.setProgressDrawable(getResources().getDrawable(
							R.drawable.ss_progressbar));

					return layout;
				}
			});

		}
		// Outside the if, so the push message and click handlers are set in the push process as
		// well as the main one.
		PushAgent mPushAgent = PushAgent.getInstance(this);



		UmengMsgHandler messageHandler = new UmengMsgHandler();
		mPushAgent.setMessageHandler(messageHandler);

		UmengNotifyClickHandler notificationClickHandler = new UmengNotifyClickHandler();
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	/**
	 * 获取设备id
     */
	public static String getDeviceId(Context context) {
		// Fallback chain: telephony device id, then Wi-Fi MAC address, then
		// Settings.Secure.ANDROID_ID. Each later source is used only when the result so far is
		// null or empty. The MAC is read even when a telephony id is present.
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String device_id =  mTelephonyMgr.getDeviceId();
		String mac = getMacAddress(context);
		if(TextUtils.isEmpty(device_id)) {
			device_id = mac;
		}
		if(TextUtils.isEmpty(device_id)){
			device_id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return device_id;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	public static String getDeviceInfo(Context context) {
		try {
			// Returns a JSON string with the keys "mac" and "device_id". Any exception is printed
			// and null is returned. The MAC is read twice, once here and once inside getDeviceId.
			org.json.JSONObject json = new org.json.JSONObject();

			String device_id = getDeviceId(context);
			String mac = getMacAddress(context);

			json.put("mac", mac);

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void addActivity(Activity activity) {
		if (mActivityLists != null)
			mActivityLists.add(activity);
	}

	/**
	 * Returns nothing. It finishes each registered activity that is a MainActivity and leaves the
	 * entries in the list until removeActivity is called.
	 */
	public static void getActivity() {
		if (mActivityLists != null) {
			for(Activity activity : mActivityLists) {
				if(activity != null && activity instanceof MainActivity) {
					activity.finish();
				}
			}
		}
	}

	public static void removeActivity(Activity activity) {
		if (mActivityLists != null && activity != null)
			mActivityLists.remove(activity);
	}

	public static void reloadLogin(Activity pActivity) {
		// Does nothing when called from a LoginActivity. Otherwise it toasts, notifies analytics
		// of process exit, finishes every registered activity, clears stored accounts and restarts
		// at SplashActivity.
		if (!(pActivity instanceof LoginActivity)) {
			ToastUtils.showToast(EvviDexApplication.getInst().getApplicationContext(), "请重新登录");
			if (mActivityLists != null) {
				// finish other activity
				try {
					MobclickAgent.onKillProcess(EvviDexApplication.getInst().getApplicationContext());
					for (Activity activity : mActivityLists) {
						if (activity != null)
							activity.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Accounts are cleared before SplashActivity starts, so the restart begins with no
			// stored account.
			AppUtil.clearAllAccount();
			Intent intent = new Intent(EvviDexApplication.getInst().getApplicationContext(), SplashActivity.class);
			// Required because the activity is started from the application context, not from an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			EvviDexApplication.getInst().getApplicationContext().startActivity(intent);
		}
	}
	/**
	 * exit app
	 */
	public static void exitApp() {
		// Only finishes the registered activities; it does not end the process itself, and the
		// entries stay in the list until removeActivity is called.
		if (mActivityLists != null) {
			try {
				for (Activity activity : mActivityLists) {
					if (activity != null)
						activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		for(Activity activity : mActivityLists) {
			 activity.finish();
		}
	}

	/**
	 * Root of on-disk caches under external storage, e.g. "<external storage>/evvidex/volley-api"
	 * for the API cache.
	 */
	public static String getArticleCacheDir() {
		return new File(Environment.getExternalStorageDirectory(), CACHE_DIR).getPath();
	}
}
