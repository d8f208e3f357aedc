/*
 * Sends multipart PATCH uploads through a single Volley queue backed by MultiPartStack. Each
 * public method enqueues an anonymous MultiPartStringRequest whose overridden getters supply the
 * parts. Headers come from the API context, and the file at the given path goes under the field
 * name "logo". The register variant also adds string fields from the caller. Results arrive on the
 * supplied response and error listeners.
 */
package com.ss.android.evvidex.http.patch;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.ss.android.evvidex.app.EvviDexContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadImageHelps {

    private static RequestQueue sQueue;

    /**
     * Synchronized so that two threads calling at once cannot each build a queue. Passing the
     * application context stops the static queue from referencing a short-lived caller context
     * such as an activity.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext(), new MultiPartStack());
        }
        return sQueue;
    }

    /**
     * 单文件上传
     *
     * @param context
     * @param pFilePath
     * @param pResonseListener
     * @param pErrorListener
     */
    public static void patchUploadAvartar(Context context,final String url, final String pFilePath, Response.Listener<String> pResonseListener, Response.ErrorListener pErrorListener) {

        // One shared queue, backed by MultiPartStack, is created on first use and reused.
        RequestQueue mSingleQueue = getQueue(context);
        mSingleQueue.add(new MultiPartStringRequest(Request.Method.PATCH, url, pResonseListener, pErrorListener) {
            @Override
            public Map<String, String> getHeardsUploads() {
                // Headers are taken from the shared API context when this getter runs, not fixed
                // when the request is built.
                return EvviDexContext.getApiContext().getHeaders();
            }

            @Override
            public Map<String, File> getFileUploads() {
                // A new map is built on each call, and the file is not checked for existence here.
                Map<String, File> pFiles = new HashMap<String, File>();
                pFiles.put("logo", new File(pFilePath));
                return pFiles;
            }
        });
    }

    /**
     * 多表单数据 多文件上传
     *
     * @param context
     * @param params
     * @param pFilePath
     * @param pResonseListener
     * @param pErrorListener
     */
    public static void patchRegisterUser(Context context, final Map<String, String> params, final String url, final String pFilePath, Response.Listener<String> pResonseListener, Response.ErrorListener pErrorListener) {


        RequestQueue mSingleQueue = getQueue(context);
        // Same PATCH and "logo" file part as the single-file upload, with the caller's string
        // fields added as extra form parts.
        mSingleQueue.add(new MultiPartStringRequest(Request.Method.PATCH, url, pResonseListener, pErrorListener) {
            @Override
            public Map<String, String> getHeardsUploads() {
                return EvviDexContext.getApiContext().getHeaders();
            }

            @Override
            public Map<String, File> getFileUploads() {
                Map<String, File> pFiles = new HashMap<String, File>();
                pFiles.put("logo", new File(pFilePath));
                return pFiles;
            }

            @Override
            public Map<String, String> getStringUploads() {
                // The caller's map is handed over directly, not copied.
                return params;
            }
        });
    }
}
