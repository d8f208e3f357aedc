// Stand-in for the maker's video-upload listener (upload SDK, served by no registry).
// onNotify: what 0 complete (with the answer), 1 progress (n = percent), 2 failed (n = 0 unknown,
// 1 network, 2 file).
package com.ss.bduploader;

public interface BDVideoUploaderListener {
    void onNotify(int what, long n, BDVideoInfo info);

    void onLog(int code, int flag, String message);

    /** 1 to go on, 0 to stop for want of a network. */
    int videoUploadCheckNetState(int isWiFi, int isContinue);

    String getStringFromExtern(int key);

    void onUploadVideoStage(int stage, long timestamp);
}
