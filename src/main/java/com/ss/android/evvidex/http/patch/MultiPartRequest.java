/*
 * Contract for a multipart request: named file parts and string fields, each with an adder and a
 * getter, plus headers and a JSON body.
 */
package com.ss.android.evvidex.http.patch;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public interface MultiPartRequest {

    public void addFileUpload(String param, File file);

    public Map<String, File> getFileUploads();

    public void addStringUpload(String param, String content);

    public Map<String, String> getStringUploads();

    public Map<String, String> getHeardsUploads();

    public JSONObject getJSONObjectUploads();
}
