// Stand-in for the maker's cloud-command library (com.monitor.cloudmessage), which no registry serves: sends command receipts
// (and their files) to the maker's server. Nothing is sent here: each receipt is kept on the device in a small local
// record (the last MAX_RECEIPTS, read back with getReceipts()) as JSON: command id, response code, error, files.
package com.monitor.cloudmessage.upload;

import com.monitor.cloudmessage.upload.entity.FileUploadInfo;
import com.monitor.cloudmessage.upload.entity.UploadInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudMessageUploadManager {
    private static final int MAX_RECEIPTS = 50;
    private static final LinkedList<JSONObject> sReceipts = new LinkedList<>();

    public static void upload(UploadInfo info) {
        JSONObject receipt = new JSONObject();
        try {
            receipt.put("command_id", info.getCommandId());
            receipt.put("response_code", info.getCloudMsgResponseCode());
            receipt.put("error_msg", info.getErrorMsg());
            if (info instanceof FileUploadInfo) {
                FileUploadInfo fileInfo = (FileUploadInfo) info;
                receipt.put("file_type", fileInfo.getFileType());
                if (fileInfo.getCallback() != null) {
                    receipt.put("files", new JSONArray(fileInfo.getCallback().getUploadFileList()));
                }
            }
        } catch (JSONException ignored) {
        }
        synchronized (sReceipts) {
            sReceipts.add(receipt);
            if (sReceipts.size() > MAX_RECEIPTS) {
                sReceipts.removeFirst();
            }
        }
    }

    public static List<JSONObject> getReceipts() {
        synchronized (sReceipts) {
            return new ArrayList<>(sReceipts);
        }
    }
}
