// Stand-in for the maker's cloud-command library (com.monitor.cloudmessage), which no registry serves: a receipt that carries
// files (of a content type), named by the callback.
package com.monitor.cloudmessage.upload.entity;

import com.monitor.cloudmessage.upload.callback.IFileUploadCallback;

import org.json.JSONObject;

public class FileUploadInfo extends UploadInfo {
    private final String mFileType;
    private final IFileUploadCallback mCallback;
    private boolean mCompress = true;

    public FileUploadInfo(String fileType, int type, boolean isEncrypt, String commandId, IFileUploadCallback callback, JSONObject specialParams) {
        super(type, isEncrypt, commandId, specialParams);
        mFileType = fileType;
        mCallback = callback;
    }

    public String getFileType() { return mFileType; }

    public IFileUploadCallback getCallback() { return mCallback; }

    public void setCompress(boolean compress) { mCompress = compress; }
}
