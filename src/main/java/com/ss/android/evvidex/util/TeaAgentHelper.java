package com.ss.android.evvidex.util;

import com.bytedance.applog.Level;
import com.ss.android.common.applog.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds AppLog's common parameters (device, app, network) to a request, those it does not already carry.
 * The level says how many the request takes; AppLog here keeps one set, which both levels carry.
 */
public class TeaAgentHelper {

    public static String addNetCommonParamsWithLevel(String url, boolean isApi, Level level) {
        return com.ss.android.common.applog.TeaAgentHelper.addNetCommonParams(url, isApi);
    }

    public static void putCommonParamsWithLevel(Map<String, String> params, boolean isApi, Level level) {
        Map<String, String> common = new HashMap<>();
        NetUtil.putCommonParams(common, isApi);
        for (Map.Entry<String, String> e : common.entrySet()) {
            if (!params.containsKey(e.getKey())) {
                params.put(e.getKey(), e.getValue());
            }
        }
    }
}
