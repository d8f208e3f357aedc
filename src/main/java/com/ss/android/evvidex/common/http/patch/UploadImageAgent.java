/*
 * Builds a file upload from a local path and hands it to HttpAgent.patch. The file goes into a
 * one-entry map under the caller's key, alongside optional string parameters and the response
 * handler. The four-argument overload passes null for those parameters.
 */
package com.ss.android.evvidex.common.http.patch;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import platform.http.HttpAgent;
import platform.http.responsehandler.AbstractJsonResponseHandler;

public class UploadImageAgent {

    public static void uploadImage(String url, String imageKey, String filePath,
                                   AbstractJsonResponseHandler handler) {
        uploadImage(url, imageKey, filePath, null, handler);
    }

    public static void uploadImage(String url, String imageKey, String filePath,
                                   Map<String, String> map,
                                   AbstractJsonResponseHandler handler){
        Map<String, File> imageParams = new HashMap<>();
        File imageFile = new File(filePath);
        imageParams.put(imageKey, imageFile);

        HttpAgent.patch(url, map, imageParams, handler);
    }
}
