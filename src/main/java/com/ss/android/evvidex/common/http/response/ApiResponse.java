/*
 * Contract for API results exposing an error code and tip text.
 */
package com.ss.android.evvidex.common.http.response;

public interface ApiResponse {
    int getErrorCode();

    String getErrorTips();
}
