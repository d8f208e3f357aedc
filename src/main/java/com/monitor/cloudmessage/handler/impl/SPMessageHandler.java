/*
 * Handles the "sp" command by copying the app's preference files and uploading the copy.
 * handleMessage either uploads an error receipt or queues a file upload with this object as
 * callback. The upload manager then calls getUploadFileList, which reads the copied file stored by
 * handleMessage, so that field must be set before the upload runs.
 */
package com.monitor.cloudmessage.handler.impl;

import com.monitor.cloudmessage.CloudMessageManager;
import com.monitor.cloudmessage.entity.CloudMessage;
import com.monitor.cloudmessage.handler.BaseMessageHandler;
import com.monitor.cloudmessage.internal.file.generator.PrefFileGenerator;
import com.monitor.cloudmessage.upload.CloudMessageUploadManager;
import com.monitor.cloudmessage.upload.callback.IFileUploadCallback;
import com.monitor.cloudmessage.upload.entity.FileUploadInfo;
import com.monitor.cloudmessage.upload.entity.UploadInfo;
import com.monitor.cloudmessage.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 用于获取SP文件的指令处理，参数支持 "wifiOnly" 与 "fileContentType"
 */

public class SPMessageHandler extends BaseMessageHandler implements IFileUploadCallback {
    /**
     * Set by handleMessage after a successful copy and read back through getUploadFileList when
     * the upload runs.
     */
    private File mCloudSPFile = null;

    /**
     * 获取相应控制关键字
     */
    @Override
    public String getCloudControlType() {
        return "sp";
    }

    /**
     * 用于处理具体的复杂消息
     *
     * @param command 指令对象
     */
    @Override
    public boolean handleMessage(CloudMessage command) throws JSONException {
        JSONObject params = new JSONObject(command.getParams());
        boolean wifiOnly = params.optBoolean("wifiOnly", false);
        // The command is refused only when wifiOnly is true and the device is not on Wi-Fi. The
        // command still returns true, because the failure is reported through an upload with
        // response code 1.
        if (wifiOnly && !NetworkUtils.isWifi(CloudMessageManager.getInstance().getContext())) {
            UploadInfo cloudMessageUploadInfo = new UploadInfo(0, false, command.getCommandId(), null);
            cloudMessageUploadInfo.setCloudMsgResponseCode(1);
            cloudMessageUploadInfo.setErrorMsg("4G环境下不执行指令");
            CloudMessageUploadManager.upload(cloudMessageUploadInfo);
            return true;
        }
        // A null result means the copy failed. It is reported with response code 3 instead of
        // starting an upload with an empty file list.
        File copySPFiles = PrefFileGenerator.copySPFiles(CloudMessageManager.getInstance().getContext());
        if (copySPFiles == null) {
            UploadInfo cloudMessageUploadInfo = new UploadInfo(0, false, command.getCommandId(), null);
            cloudMessageUploadInfo.setCloudMsgResponseCode(3);
            cloudMessageUploadInfo.setErrorMsg("sp文件拷贝失败");
            CloudMessageUploadManager.upload(cloudMessageUploadInfo);
            return true;
        }
        // This is stored before the upload is queued so that getUploadFileList can return the new
        // copy.
        mCloudSPFile = copySPFiles;
        String fileContentType = params.optString("fileContentType", "default_sp_file_type");
        // Passing this as the callback ties the upload to getUploadFileList and the notify methods
        // below.
        FileUploadInfo fileUploadInfo = new FileUploadInfo(fileContentType, 0, false, command.getCommandId(), this, null);
        fileUploadInfo.setCompress(false);
        CloudMessageUploadManager.upload(fileUploadInfo);
        return true;
    }

    /**
     * 需要发送的文件列表
     */
    @Override
    public List<String> getUploadFileList() {
        // The result has at most one path and is empty while no copy has been stored.
        List<String> uploadFiles = new ArrayList<>(1);
        if (mCloudSPFile != null) {
            uploadFiles.add(mCloudSPFile.getAbsolutePath());
        }
        return uploadFiles;
    }

    /**
     * The begin and end notifications are ignored, so mCloudSPFile keeps its last value after an
     * upload.
     */
    @Override
    public void notifyUploadBegin(String file) {

    }

    @Override
    public void notifyUploadEnd(String file, boolean success) {

    }
}
