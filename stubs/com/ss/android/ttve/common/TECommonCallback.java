// Stand-in for the maker's editing-SDK callback (video editing SDK, served by no registry).
package com.ss.android.ttve.common;

public interface TECommonCallback {
    void onCallback(int type, int code, float arg, String msg);
}
