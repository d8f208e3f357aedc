// Stand-in for the maker's cloud-command library (com.monitor.cloudmessage), which no registry serves: the receipt for a command
// (command id, response code, error text).
package com.monitor.cloudmessage.upload.entity;

import org.json.JSONObject;

public class UploadInfo {
    private final String mCommandId;
    private final JSONObject mSpecialParams;
    private int mResponseCode;
    private String mErrorMsg;

    public UploadInfo(int type, boolean isEncrypt, String commandId, JSONObject specialParams) {
        mCommandId = commandId;
        mSpecialParams = specialParams;
    }

    public String getCommandId() { return mCommandId; }

    public int getCloudMsgResponseCode() { return mResponseCode; }

    public void setCloudMsgResponseCode(int code) { mResponseCode = code; }

    public String getErrorMsg() { return mErrorMsg; }

    public void setErrorMsg(String errorMsg) { mErrorMsg = errorMsg; }
}
