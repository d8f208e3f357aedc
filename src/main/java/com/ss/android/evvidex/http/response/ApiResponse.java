/*
 * Error code and tip text exposed by an API response.
 */
package com.ss.android.evvidex.http.response;

public interface ApiResponse {

    public int getErrorCode();

    public String getErrorTips();

}
