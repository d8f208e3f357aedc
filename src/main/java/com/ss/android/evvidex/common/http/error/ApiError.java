/*
 * Volley error that carries an integer error code together with the message, which is stored both
 * as the exception message and as mErrorTips.
 */
package com.ss.android.evvidex.common.http.error;

import com.android.volley.VolleyError;

public class ApiError extends VolleyError {
    public final int mErrorCode;
    public final String mErrorTips;

    public ApiError(int pErrorCode, String pMessage) {
        super(pMessage);
        mErrorCode = pErrorCode;
        mErrorTips = pMessage;
    }
}
