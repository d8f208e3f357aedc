/*
 * Contract for reporting a named event with JSON parameters.
 */
package cn.lorriren.sdkcommon.sdkdepend;

import org.json.JSONObject;

public interface EpDependApplog {
    void onEventV3(String eventName, JSONObject params);
}
