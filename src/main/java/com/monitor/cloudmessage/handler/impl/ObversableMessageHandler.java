/*
 * Routes an incoming cloud message to observers: handleCloudMessage delegates to
 * dispatchCloudMessage, which walks the observer enumeration held by the CloudMessageManager
 * singleton and stops at the first observer that accepts the message. Only then is a receipt for
 * the command id queued for upload and true returned.
 */
package com.monitor.cloudmessage.handler.impl;

import com.monitor.cloudmessage.CloudMessageManager;
import com.monitor.cloudmessage.entity.CloudMessage;
import com.monitor.cloudmessage.handler.IMessageHandler;
import com.monitor.cloudmessage.obversable.CloudMessageObservable;
import com.monitor.cloudmessage.obversable.CloudMessageObserver;
import com.monitor.cloudmessage.upload.CloudMessageUploadManager;
import com.monitor.cloudmessage.upload.entity.UploadInfo;

import java.util.Enumeration;

/**
 * Description: 监听者模式对CloudMessage进行监听，当有处理的CloudMessage来临时，这里会进行派发，然后CloudMessageUploadManager会将此
 * 消息加入到回执的上传工作列表里
 */

public class ObversableMessageHandler implements IMessageHandler, CloudMessageObservable {
    @Override
    public boolean handleCloudMessage(CloudMessage cloudMessage) {
        return dispatchCloudMessage(cloudMessage);
    }

    @Override
    public boolean dispatchCloudMessage(CloudMessage cloudMessage) {
        Enumeration obserList = CloudMessageManager.getInstance().getObverserList();
        if (obserList != null) {
            while (obserList.hasMoreElements()) {
                CloudMessageObserver cloudMessageObserver = (CloudMessageObserver) obserList.nextElement();
                // Null entries are skipped, and observers after the first one returning true are
                // never asked, so enumeration order decides the handler.
                if (cloudMessageObserver != null && cloudMessageObserver.obverseCloudMessage(cloudMessage)) {
                    CloudMessageUploadManager.upload(new UploadInfo(0, false, cloudMessage.getCommandId(), null));
                    return true;
                }
            }
        }
        // Reached for a null or empty enumeration or when no observer accepts; no receipt is
        // uploaded then.
        return false;
    }


}
