// Stand-in for the maker's SDK-health reporting library (com.bytedance.ug.cloud), which no registry serves:
// takes an SDK's action reports.
package com.bytedance.ug.cloud;

import org.json.JSONObject;

public interface ICloud {
    void uploadAction(String actionId, int code, String message, JSONObject params);
}
