/*
 * Holds a single shared instance that starts the event reporting library and keeps its report
 * settings in step with a remote settings endpoint. initEventLib first loads the last saved
 * settings JSON from SharedPreferences through initConfig and resoleConfig, falls back to a
 * default report URL, and then passes a Config and a delegate to EventLib.init. When the
 * delegate's executePost runs with flag 1, it calls fetchSetting, which refetches settings from
 * CONFIG_URLS once the fetch interval has passed. loadConfigFromNet saves the new JSON, and
 * resoleConfig pushes an updated Config to EventLib once init has finished. The volatile fields
 * are shared between these threads and the delegate.
 */
package com.bytedance.article.common.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.StringUtils;
import com.bytedance.frameworks.core.event.Config;
import com.bytedance.frameworks.core.event.EventLib;
import com.ss.android.common.AbsApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.network.Method;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventConfigSetting {
	private static EventConfigSetting mInstance;
	private volatile int mRetryCount;
	private volatile List<String> mReportUrlList;
	/**
	 * Retry base interval in seconds, from report_fail_base_interval; multiplied by 1000 when the
	 * Config is built.
	 */
	private volatile long mRetryBaseTime;
	/**
	 * Polling interval in seconds, from polling_interval; converted to milliseconds for
	 * setReportDuration.
	 */
	private volatile long mReportDuration;
	/**
	 * A nonzero value makes executePost skip the network send, so every upload reports failure.
	 */
	private volatile int mDisableAppLog;
	private boolean mInited = false;
	/**
	 * Fetch interval in seconds. It stays 0 until a config has been parsed, so the first
	 * fetchSetting always passes the throttle.
	 */
	private volatile long mFetchInterval;
	/**
	 * Epoch milliseconds of the last fetch attempt. It is restored from preferences and compared
	 * in fetchSetting.
	 */
	private volatile long mLastFetchSettingTime;
	private volatile int mOnceMaxCount;
	/**
	 * Paired with mLocalTime to form the sync_time common parameter.
	 */
	private volatile long mServerTime;
	private volatile long mLocalTime;
	private static final String LOG_TYPE_EVENT = "event";
	private static final String EVENT_CONFIG_JSON = "event_config_json";
	private static final String EVENT_SETTING_FETCH_TIME = "event_last_setting_fetch_time";
	private static final String EVENT_SETTING_CONFIG = "event_setting_config";
	private final Context mContext;

	public static interface ISessionIDHook {
		long getSessionId();
	}

	private EventConfigSetting(Context context) {
		mContext = context;
	}

	private static ISessionIDHook sSessionIDHook;

	public static void setSessionIDHook(ISessionIDHook hook) {
		sSessionIDHook = hook;
	}

	/**
	 * Tried in order. fetchSetting stops at the first URL whose load succeeds.
	 */
	private static String[] CONFIG_URLS = new String[] { "https://log.applog.example/collect/applog/v2/settings/" };

	/**
	 * Lazy creation with double-checked locking. Only the context from the first call is kept, and
	 * later contexts are ignored.
	 */
	public static EventConfigSetting getInstance(Context context) {
		if (mInstance == null) {
			synchronized (EventConfigSetting.class) {
				if (mInstance == null) {
					mInstance = new EventConfigSetting(context);
				}
			}
		}
		return mInstance;
	}

	private boolean isInit() {
		return mInited;
	}

	/**
	 * Only the first call with a non-null context does any work. mInited becomes true only after
	 * EventLib.init returns.
	 */
	public void initEventLib() {
		if (mContext == null || isInit())
			return;

		// Must run before the Config is built so that saved settings fill the fields. With no
		// saved JSON, the fields stay 0 and the fallbacks below apply.
		initConfig();
		if (mReportUrlList == null || mReportUrlList.isEmpty()) {
			mReportUrlList = Arrays.asList("https://log.applog.example/collect/v2/app_log/");
		}

		// Zero or unset values get defaults: once_max_count 0 gives 100, report_fail_base_interval
		// 15 gives 15000 ms, and polling_interval 0 gives 120000 ms. mRetryCount is passed
		// unchanged.
		EventLib.init(mContext, new Config.Builder().setLogType(LOG_TYPE_EVENT)
				.setReportMaxCount(mOnceMaxCount >0 ? mOnceMaxCount:100).setReportRetryInterval(mRetryBaseTime >0 ? mRetryBaseTime * 1000 : 15 * 1000)
				.setReportMaxRetryCount(mRetryCount)
				.setReportDuration(mReportDuration >0 ? mReportDuration * 1000 : 2 * 60 * 1000)
				.setReportChannels(mReportUrlList).build(), new EventLib.DefaultEventDelegateImpl() {

					private long mLastCheckNetworkTime;
					private int mLastNetworkType = -1;

					@Override
					public int getNetworkType() {
						final long now = System.currentTimeMillis();
						// Caches the network type for 3 seconds, and -1 forces the first lookup.
						// Calls at 0 s and 2 s share one lookup, while a call at 3.5 s refreshes
						// it.
						if (mLastNetworkType == -1 || now - mLastCheckNetworkTime > 3 * 1000) {
							mLastNetworkType = NetworkUtils.getNetworkType(mContext).getValue();
							mLastCheckNetworkTime = now;
						}
						return mLastNetworkType;
					}

					@Override
					public long getSessionId() {
						return sSessionIDHook != null ? sSessionIDHook.getSessionId() : 0;
					}

					@Override
					public Map<String, String> getCommonParams() {
						Map<String, String> map = new HashMap<String, String>();

						List<BasicNameValuePair> commonParams = new ArrayList<BasicNameValuePair>();

						NetworkUtils.putCommonParams(commonParams, true);

						for (BasicNameValuePair basicNameValuePair : commonParams) {
							String key = basicNameValuePair.getName();
							String value = basicNameValuePair.getValue();
							// Pairs with an empty key or value are dropped instead of being sent
							// as blanks.
							if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
								map.put(key, value);
							}
						}

						// For example, a server_time of 1000 and a local_time of 1200 give
						// "1000_1200".
						if (mServerTime > 0 && mLocalTime > 0) {
							map.put("sync_time", String.valueOf(mServerTime) + "_" + String.valueOf(mLocalTime));
						}
						
						if (mContext != null && !StringUtils.isEmpty(mContext.getPackageName())) {
							map.put("package", mContext.getPackageName());
						}

						return map;
					}

					@Override
					public boolean debug() {
						return true;
					}

					@Override
					public boolean executePost(int max_time, String uri, byte[] data, int flag, String content_type) {
						boolean result = true;
						boolean networkSucc = false;
						// Only flag 1 is handled. Any other flag returns false without sending.
						if (flag == 1) {
							if (Logger.debug()) {
								Logger.d("event", "BaseApplication.executePost:" + new String(data));
							}

							try {
								// Settings are refreshed on the calling thread before the send,
								// subject to the interval throttle. An error here does not stop
								// the send.
								fetchSetting();
							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								// The result becomes true only when the post returns JSON that
								// AbsApiThread.isApiSuccess accepts. A disabled log, a parse error
								// or a network error all leave it false.
								if (mDisableAppLog == 0) {
									String response = NetworkUtils.executePost(max_time, uri, data,
											NetworkUtils.CompressType.GZIP, content_type);

									JSONObject jsonObject = new JSONObject(response);

									if (AbsApiThread.isApiSuccess(jsonObject))
										networkSucc = true;
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if (!networkSucc)
							result = false;

						return result;
					}

					@Override
					public void log(String log) {
						if (log != null) {
							Logger.d("event", log);
						}
					}
				});
		// Set last, so that resoleConfig pushes updates to EventLib only after it has been
		// initialized.
		mInited = true;

	}

	/**
	 * Uses saved JSON when it exists. Otherwise it zeroes the last fetch time and fetches on a new
	 * thread, so initEventLib is not blocked by the network.
	 */
	private void initConfig() {
		SharedPreferences sp = mContext.getSharedPreferences(EVENT_SETTING_CONFIG, Context.MODE_PRIVATE);
		String json = sp.getString(EVENT_CONFIG_JSON, null);
		mLastFetchSettingTime = sp.getLong(EVENT_SETTING_FETCH_TIME, 0);
		if (json != null && !TextUtils.isEmpty(json)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				resoleConfig(jsonObject);
			} catch (Exception e) {
				// A parse failure leaves every field at its Java default, and the fallbacks in
				// initEventLib then apply.
				Log.e("monitor_config", "配置信息读取失败");
			}

		} else {
			mLastFetchSettingTime = 0;
			new Thread() {
				@Override
				public void run() {
					super.run();
					fetchSetting();
				}
			}.start();

		}
	}

	/**
	 * Called from initConfig and from loadConfigFromNet. The second call comes from inside the
	 * synchronized fetchSetting, so it re-enters the same monitor. Each call resets every setting,
	 * and missing keys fall back to defaults.
	 */
	synchronized private void resoleConfig(JSONObject json) {
		if (null != json) {
			List<String> report_host = new ArrayList<String>();
			try {
				JSONArray jsonArray = json.optJSONArray("report_host");
				if (jsonArray != null && jsonArray.length() > 0) {
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						String host = jsonArray.getString(i);
						// A host is kept only if it is non-empty and has a '.' after its first
						// character. "a.b" is kept, while ".b" and "localhost" are dropped.
						if (!TextUtils.isEmpty(host) && host.indexOf('.') > 0) {
							report_host.add(host);
						}
					}
				}
			} catch (Exception e) {
			}

			// An empty or missing report_host keeps the previous list instead of clearing it.
			if (!report_host.isEmpty())
				mReportUrlList = report_host;

			mReportDuration = json.optLong("polling_interval", 2 * 60);

			mRetryCount = json.optInt("max_retry_count", 4);
			mFetchInterval = json.optLong("fetch_setting_interval", 10 * 60);
			mOnceMaxCount = json.optInt("once_max_count", 100);
			mDisableAppLog = json.optInt("disable_applog", 0);

			mRetryBaseTime = json.optLong("report_fail_base_interval", 15);
			// When a time key is missing, the current clock is used, so sync_time is still
			// produced.
			mServerTime = json.optLong("server_time", System.currentTimeMillis());
			mLocalTime = json.optLong("local_time", System.currentTimeMillis());
			// Before init, the new values only wait in the fields for initEventLib to read.
			if (isInit() && mReportUrlList != null && !mReportUrlList.isEmpty()) {
				Config config = new Config.Builder().setLogType(LOG_TYPE_EVENT)
						.setReportMaxCount(mOnceMaxCount > 0 ? mOnceMaxCount : 100).setReportRetryInterval(
								mRetryBaseTime > 0 ? mRetryBaseTime * 1000 : 15 * 1000)
						.setReportMaxRetryCount(mRetryCount)
						.setReportDuration(mReportDuration > 0 ? mReportDuration * 1000 : 2 * 60 * 1000)
						.setReportChannels(mReportUrlList).build();
				EventLib.updateConfig(config);
			}
		}
	}

	/**
	 * 获取setting
	 */
	synchronized private void fetchSetting() {
		// Uses whole seconds since the last attempt. With a 600 s interval, 500 s returns early
		// and 601 s fetches. The timestamp is updated before the network call, so a failed fetch
		// also waits a full interval.
		if ((System.currentTimeMillis() - mLastFetchSettingTime) / 1000 > mFetchInterval) {
			mLastFetchSettingTime = System.currentTimeMillis();
		} else {
			return;
		}

		for (String configUrl : CONFIG_URLS) {
			if (loadConfigFromNet(configUrl)) {
				break;
			}
		}
	}

	private boolean loadConfigFromNet(String configUrl) {
		boolean flag = false;
		if (!TextUtils.isEmpty(configUrl)) {
			configUrl = NetworkUtils.addCommonParams(configUrl, true);
			Map<String, String> responseHeaders = new HashMap<String, String>();
			Map<String, String> requestHeaders = new HashMap<String, String>();

			try {

				// Both header maps start empty, and any response headers are not read afterwards.
				byte[] result = NetworkUtils.executeRequestForGetPost(Method.GET, configUrl, null, requestHeaders,
						responseHeaders, null);

				if (result != null && result.length > 0) {

					String response = new String(result);
					if (AbsApiThread.isApiSuccess(response)) {

						JSONObject jsonObject = new JSONObject(response);

						// Stamps the fetch time into the data object, so the saved JSON carries a
						// local_time to pair with server_time. A missing "data" object throws and
						// is caught below.
						jsonObject.getJSONObject("data").put("local_time", System.currentTimeMillis());

						resoleConfig(jsonObject.getJSONObject("data"));

						SharedPreferences sp = mContext.getSharedPreferences(EVENT_SETTING_CONFIG, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						long refreshTime = System.currentTimeMillis();
						editor.putLong(EVENT_SETTING_FETCH_TIME, refreshTime);
						// The fetch time and the JSON are committed together and read back by
						// initConfig on the next start.
						editor.putString(EVENT_CONFIG_JSON, jsonObject.getJSONObject("data").toString()).commit();

						flag = true;
					}
				}
			} catch (Throwable throwable) {
				// Any failure, including a bad response, leaves flag false so the next URL is
				// tried.
				throwable.printStackTrace();
			}
		}
		return flag;
	}

}
