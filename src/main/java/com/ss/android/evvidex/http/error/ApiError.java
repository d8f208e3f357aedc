/*
 * Volley error that carries an API error code and tip text; the tip also serves as the exception
 * message.
 */
package com.ss.android.evvidex.http.error;

import com.android.volley.VolleyError;

/**
 * 接口错误 的封装异常处理
 */
public class ApiError extends VolleyError {

    public final int mErrorCode;
    public final String mErrorTips;

    public ApiError(int pErrorCode, String pErrorTips) {
        super(pErrorTips);
        this.mErrorCode = pErrorCode;
        this.mErrorTips = pErrorTips;
    }
}
