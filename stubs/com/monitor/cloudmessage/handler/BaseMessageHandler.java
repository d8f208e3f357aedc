// Stand-in for the maker's cloud-command library (com.monitor.cloudmessage), which no registry serves: a handler for one type of
// command. It takes only commands of its type; parameters that aren't valid JSON get a failure receipt (code 2).
package com.monitor.cloudmessage.handler;

import com.monitor.cloudmessage.entity.CloudMessage;
import com.monitor.cloudmessage.upload.CloudMessageUploadManager;
import com.monitor.cloudmessage.upload.entity.UploadInfo;

import org.json.JSONException;

public abstract class BaseMessageHandler implements IMessageHandler {
    public abstract String getCloudControlType();

    public abstract boolean handleMessage(CloudMessage command) throws JSONException;

    @Override
    public boolean handleCloudMessage(CloudMessage cloudMessage) {
        if (cloudMessage == null || !getCloudControlType().equals(cloudMessage.getType())) {
            return false;
        }
        try {
            return handleMessage(cloudMessage);
        } catch (JSONException e) {
            UploadInfo receipt = new UploadInfo(0, false, cloudMessage.getCommandId(), null);
            receipt.setCloudMsgResponseCode(2);
            receipt.setErrorMsg("bad params: " + e.getMessage());
            CloudMessageUploadManager.upload(receipt);
            return true;
        }
    }
}
