/*
 * Monitors network activity against rules sent by the server and writes the results as monitoring
 * log rows through DBHelper. onNetConfigUpdate installs URL patterns and DNS host lists; until it
 * supplies patterns, onApiSample does nothing. onApiSample randomly samples requests into
 * "api_sample" rows and groups failures per status code and pattern in mMap. tryFlushStat then
 * drains groups whose time window has passed into "api_error" rows. tryDnsReport resolves the
 * configured hosts at a clamped interval and writes a "dns_report" row.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.os.SystemClock;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class NetStats {

	private static final String TAG = "AppLog";
    private final Context mContext;
    /**
     * Shared across threads; draws are taken while holding its lock.
     */
    private Random mRandom;
    /**
     * Replaced as a whole list and read through a local copy; null disables onApiSample.
     */
    private List<ApiConfigItem> mConfigList;
    /**
     * Keyed "code_pattern", for example "500_/api/feed"; every access holds the map's lock.
     */
    private HashMap<String, ApiStatItem> mMap;
    private List<String> mDnsReportList;
    /**
     * Wall-clock milliseconds of the last DNS report; 0 lets the first eligible call report.
     */
    private long mDnsReportTime;
    /**
     * Seconds taken from config; tryDnsReport clamps it before use.
     */
    private long mDnsReporInterval;

    NetStats(Context context) {
        mRandom = new Random();
        mMap = new HashMap<String, ApiStatItem>();
        mContext = context;
    }

    void setDnsReportTime(long dnsReportTime) {
        mDnsReportTime = dnsReportTime;
    }

    void onApiSample(boolean isOk, String uri, long request_time, Throwable e) {
        if (StringUtils.isEmpty(uri)) {
            return;
        }
        // Copied once, so a concurrent config update cannot null the list between the check and
        // the loop.
        final List<ApiConfigItem> configList = mConfigList;
        if (configList == null) {
            return;
        }
        // Trims the query from the iid or channel parameter onward. For example,
        // "h/a?x=1&iid=5&c=2" becomes "h/a?x=1", and "h/a?iid=5" becomes "h/a"; for the second
        // case the search starts one character early so the '?' itself can match.
        final int p1 = uri.indexOf('?');
        if (p1 > 0) {
            int p2 = uri.indexOf("&iid=", p1);
            if (p2 < 0) {
                p2 = uri.indexOf("?iid=", p1 - 1); // 如果query以iid=开头
        	}
            if (p2 < 0) {
                p2 = uri.indexOf("channel=", p1); // uri不包括iid
            }
            if (p2 > 0) {
                uri = uri.substring(0, p2);
            }
        }
        ApiConfigItem matchItem = null;
        // The first pattern found as a substring wins, so list order sets priority.
        for (ApiConfigItem config : configList) {
            final int i = uri.indexOf(config.pattern);
            if (i >= 0) {
                matchItem = config;
                break;
            }
        }
        if (matchItem == null) {
            return;
        }
        // Successes count as 200 and leave ipArray[0] null; failures get a code, and possibly an
        // IP, from NetUtil. A 304 is dropped before both sampling and error grouping.
        int code = 200;
        final String[] ipArray = new String[1];
        if (!isOk) {
            code = NetUtil.checkHttpRequestException(e, ipArray);
            if (code == 304) { // 过滤304
                return;
            }
        }
        final long curTime = System.currentTimeMillis() / 1000;
		// Ratios outside (0, 1] turn sampling off. Since nextDouble is below 1, a ratio of 1.0
		// samples every request and 0.25 samples about a quarter.
		if (matchItem.sample_ratio > 0 && matchItem.sample_ratio <= 1.0) {
            final double rand;
            synchronized (mRandom) {
                rand = mRandom.nextDouble(); // 0 <= rand < 1
			}
            if (rand <= matchItem.sample_ratio) {
                final JSONObject jo = packStatEntry(curTime, uri, request_time, code, ipArray[0], 0);
                if (jo != null) {
                	insertMonLog("api_sample", jo.toString());
                }
            }
        }
        // Codes below 200 (mapped from exceptions) are always grouped; codes of 400 and above are
        // grouped only when report_server_error is positive. The window is clamped to 0..120 s,
        // and 0 turns grouping off; for example, error_interval 300 becomes 120, which is 120000
        // ms.
        if (code < 200 || (code >= 400 && matchItem.report_server_error > 0)) {
            long interval = matchItem.error_interval;
            if (interval > 120L) {
            	interval = 120L;
            } else if (interval < 0){
            	interval = 0L;
            }
            if (interval > 0L) {
                try {
                    final String key = code + "_" + matchItem.pattern;
                    synchronized (mMap) {
                    	ApiStatItem statItem = mMap.get(key);
                        if (statItem == null) {
                        	// The window is fixed when the group is created; later config changes
                        	// do not alter an existing group.
                        	interval *= 1000; // 转成ms
                            statItem = new ApiStatItem(matchItem.pattern, code, interval);
                            mMap.put(key, statItem);
                        }
                        // The last_* fields are overwritten on each failure, so a flushed row
                        // carries the newest failure's details plus the total count.
                        statItem.count++;
                        statItem.last_ip = ipArray[0];
                        statItem.last_timestamp = curTime;
                        statItem.last_uri = uri;
                        statItem.last_time = request_time;
                    }
                } catch (Throwable e1) {
                }
            }
        }
    }

    /**
     * Returns null only if the core fields cannot be set. Time, IP and count are added only when
     * positive or non-empty, and if the network type lookup fails the object is returned without
     * it.
     */
    private JSONObject packStatEntry(long curTime, String url, long request_time, int code, String ip, int err_count) {
    	JSONObject jo;
		try {
			jo = new JSONObject();
			jo.put("timestamp", curTime);
			jo.put("uri", url);
			if (request_time > 0) {
				jo.put("request_time", request_time); // 耗时
			}
			jo.put("status", code); // 状态码
			if (!StringUtils.isEmpty(ip)) {
				jo.put("ip", ip); // 当前ip
			}
			if (err_count > 0) {
				jo.put("count", err_count);
			}
		} catch (Exception e1) {
			return null;
		}
		try {
	        final int mnc_net;
	        try {
	            mnc_net = NetworkUtils.getNetworkType(mContext).getValue();
	        } catch (Exception e) {
	            return jo;
	        }
			jo.put("network_type", mnc_net);
		} catch (Exception e1) {
		}
		return jo;
    }

    private void insertMonLog(String type, String info) {
        if (!StringUtils.isEmpty(info)) {
			try {
		    	long ret = DBHelper.getInstance(mContext).insertMonLogEntry(type, info);
				if (Logger.debug()) {
			        Logger.d(TAG, "insert mon log: " + ret + " " + type + " " + info);
				}
			} catch (Exception e) {
		        Logger.w(TAG, "insertMonlog exception: " + e);
			}
        }
    }

    /**
     * A group is flushed once its window, measured from creation on the elapsedRealtime clock, has
     * passed. For example, a group created at 1000000 ms with a 120000 ms window stays at 1100000
     * and is flushed at 1130000. With flush_all, every group is flushed. Removal goes through the
     * iterator while the lock is held.
     */
    void tryFlushStat(boolean flush_all) {
        try {
            final long cur_time = SystemClock.elapsedRealtime();
            final long wall_time = System.currentTimeMillis() / 1000;
            synchronized (mMap) {
                final Iterator<Map.Entry<String, ApiStatItem>> iterator = mMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    final Map.Entry<String, ApiStatItem> entry = iterator.next();
                    final ApiStatItem value = entry.getValue();
                    if (!flush_all && cur_time - value.start_time <= value.interval) {
                        continue;
                    }
                    iterator.remove();
                    final JSONObject jo = packStatEntry(wall_time, value.last_uri, value.last_time, value.code, value.last_ip, value.count);
                    if (jo != null) {
                    	insertMonLog("api_error", jo.toString());
                    }
                }
            }
        } catch (Exception e) {
			e.printStackTrace();
        }
    }

    /**
     * A null config clears both lists but leaves the DNS interval as it was.
     */
    void onNetConfigUpdate(JSONObject netConfig, boolean localData) {
        if (netConfig == null) {
            mConfigList = null;
            mDnsReportList = null;
        } else {
            final List<ApiConfigItem> tmpList = new ArrayList<ApiConfigItem>();
            try {
                final JSONArray jsonArray = netConfig.optJSONArray("api_report");
                if (jsonArray == null || jsonArray.length() <= 0) {
                } else  {
                    final int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        final JSONObject jObject = jsonArray.getJSONObject(i);
                        // getString throws when "pattern" is missing, which ends the loop; items
                        // parsed before that point are still installed. Patterns shorter than 5
                        // characters are skipped.
                        final String pattern = jObject.getString("pattern");
				        if (!StringUtils.isEmpty(pattern) && pattern.length() >= 5) {
                            final double sample_ratio = jObject.optDouble("sample_ratio", 0.0);
                            final long error_interval = jObject.optLong("error_interval");
                            final int report_server_error = jObject.optInt("report_server_error");
                            final ApiConfigItem item = new ApiConfigItem(pattern, sample_ratio, error_interval, report_server_error);
                            tmpList.add(item);
                        }
                    }
                }
            } catch (Exception e) {
            }
            if (!tmpList.isEmpty()) {
            	mConfigList = tmpList;
            } else {
                mConfigList = null;
            }

            final List<String> tmpDnsList = new ArrayList<String>();
            try {
                final JSONArray jsonArray = netConfig.optJSONArray("dns_report_list");
                if (jsonArray == null || jsonArray.length() <= 0) {
                } else  {
                    final int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        final String name = jsonArray.getString(i);
				        // Host names need a dot after their first character.
				        if (!StringUtils.isEmpty(name) && name.indexOf('.') > 0) {
                            tmpDnsList.add(name);
                        }
                    }
                }
            } catch (Exception e) {
            }
            if (!tmpDnsList.isEmpty()) {
            	mDnsReportList = tmpDnsList;
            } else {
                mDnsReportList = null;
            }
            // A missing value reads as 0, which tryDnsReport raises to the 600 s minimum.
            mDnsReporInterval = netConfig.optLong("dns_report_interval");
        }
    }

    /**
     * Returns 0 when nothing was reported, and otherwise the new report time in milliseconds. The
     * interval is clamped to 600..172800 s; for example, config 0 becomes 600000 ms, so a report 5
     * minutes after the previous one is skipped.
     */
    long tryDnsReport() {
        final List<String> list = mDnsReportList;
    	if (list == null || list.isEmpty()) {
        	return 0L;
        }
    	if (!NetworkUtils.isNetworkAvailable(mContext)) {
        	return 0L;
        }
        long interval = mDnsReporInterval;
        if (interval < 600L) {
        	interval = 600L;
        } else if (interval > 172800L) {
        	interval = 172800L;
        }
    	interval *= 1000L; // convert sec to ms
    	final long curTime = System.currentTimeMillis();
    	
    	if (curTime - mDnsReportTime < interval) {
    		return 0L;
    	}
    	// The report time is updated before resolving, so a run where resolution fails still waits
    	// a full interval.
    	mDnsReportTime = curTime;

    	try {
			final JSONArray result_jarr = new JSONArray();
			for (String host : list) {
				final JSONArray ip_jarr = new JSONArray();
				try {
					final InetAddress[] ias = InetAddress.getAllByName(host);
					if (ias != null) {
						for (int i = 0; i < ias.length; i++) {
							ip_jarr.put(ias[i].getHostAddress());
							// Stops after index 6, keeping up to seven addresses per host; a host
							// that fails to resolve gets an empty array.
							if (i > 5) { // 限制每个host记录的ip数量
								break;
							}
						}
					}
				} catch (Exception e) {
				}
				final JSONObject jo1 = new JSONObject();
				jo1.put("host", host);
				jo1.put("ip", ip_jarr);
				result_jarr.put(jo1);
			}
			final JSONObject jo = new JSONObject();
			jo.put("resolve_result", result_jarr);
			String missRet = jo.toString();
			insertMonLog("dns_report", missRet);
		} catch (Throwable e) {
		}
        
        return mDnsReportTime;
    }
    
    /**
     * One failure group. start_time and interval, both in milliseconds, decide when tryFlushStat
     * drains it; count is incremented under mMap's lock.
     */
    static class ApiStatItem {
    	final String pattern;
    	final String key;
    	final int code;
    	final long start_time;
    	final long interval;
    	volatile int count = 0;
    	String last_ip;
    	long last_timestamp;
    	String last_uri;
    	long last_time;

        public ApiStatItem(String pattern, int code, long interval) {
    		this.pattern = pattern;
    		this.code = code;
    		this.key = code + "_" + pattern;
    		this.interval = interval;
    		this.start_time = SystemClock.elapsedRealtime();
    	}
    }

    /**
     * One api_report rule as parsed by onNetConfigUpdate; error_interval is in seconds.
     */
    static class ApiConfigItem {
    	final String pattern;
    	final double sample_ratio;
    	final long error_interval;
    	final int report_server_error;

        public ApiConfigItem(String pattern, double sample_ratio, long error_interval, int report_server_error) {
    		this.pattern = pattern;
    		this.sample_ratio = sample_ratio;
    		this.error_interval = error_interval;
    		this.report_server_error = report_server_error;
    	}
    }

}
