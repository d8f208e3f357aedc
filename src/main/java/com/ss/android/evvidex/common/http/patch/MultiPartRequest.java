/*
 * Contract for a multipart request: each getter supplies one part to send, namely string fields,
 * files, a JSON object and headers. Only strings and files have adders.
 */
package com.ss.android.evvidex.common.http.patch;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public interface MultiPartRequest {
    public Map<String,String> getStringUploads();

    public void addStringUpload(String pKey,String pValue);

    public Map<String,File> getFileUploads();

    public void addFileUpload(String pKey,File pValue);

    public JSONObject getJSONObjectUploads();

    public Map<String,String> getHeardsUploads();
}
