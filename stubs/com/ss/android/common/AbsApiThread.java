// Stand-in for the maker's base-library AbsApiThread (com.ss.android.common), which no registry serves: an
// ApiThread for one API call, with the check of the API's "message": "success" answer.
// Kept beside the project's own files of this package (not in stubs/), since it builds on them.
package com.ss.android.common;

import com.ss.android.tccommon.AppConsts;

import org.json.JSONObject;

public abstract class AbsApiThread extends ApiThread {

    /** @param immediate run at once rather than wait in the queue */
    public AbsApiThread(String name, boolean immediate) {
        super(name, immediate ? Priority.IMMEDIATE : Priority.NORMAL);
    }

    public static boolean isApiSuccess(JSONObject json) {
        return json != null && AppConsts.STATUS_SUCCESS.equals(json.optString(AppConsts.KEY_MESSAGE));
    }

    public static boolean isApiSuccess(String response) {
        if (response == null || response.length() == 0) {
            return false;
        }
        try {
            return isApiSuccess(new JSONObject(response));
        } catch (Exception e) {
            return false;
        }
    }
}
