// Stand-in for the maker's SDK-health reporting library (com.bytedance.ug.cloud), which no registry serves:
// the maker's reporting server can't be had, so each report goes to the device log (failures always, the rest
// in debug).
package com.bytedance.ug.cloud;

import android.util.Log;

import org.json.JSONObject;

public class UGCloud {
    private UGCloud() {
    }

    public static ICloud getCloudInstance(final CloudOptions options) {
        return new ICloud() {
            @Override
            public void uploadAction(String actionId, int code, String message, JSONObject params) {
                String line = options.sdkName + " " + options.sdkVersion + " action " + actionId + " code " + code
                        + " " + message + " " + params;
                if (code != 0) {
                    Log.w("UGCloud", line);
                } else if (options.debug) {
                    Log.d("UGCloud", line);
                }
            }
        };
    }
}
