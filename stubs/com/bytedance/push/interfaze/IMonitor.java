// Stand-in for the maker's push SDK (com.bytedance.push), which no registry serves: hears how registering
// with the push channels went.
package com.bytedance.push.interfaze;

public interface IMonitor {
    void init();

    void doRegisterPush(int pushType);

    void doRegisterPushSuccess(int pushType);

    void doRegisterPushFailed(int pushType, int error, String errorMsg, String extra);

    void handleApplogUpdate();

    void markUpdateSenderSuccess();

    void markUpdateSenderFailed(int code, String message);

    void markOuterSwitchUploadSuccess();

    void markOuterSwitchUploadFailed(int code, String message);

    void monitorRegisterSenderResult(boolean success, String errorMessage);
}
