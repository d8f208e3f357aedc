/*
 * Sends image uploads as multipart PATCH requests: a user logo, a logo with extra form fields, or
 * a page cover. Each call builds an anonymous MultiPartStringRequest whose overrides supply the
 * API headers, the file map and, for registration only, the string fields. The request is then
 * enqueued on one queue that is created lazily and kept for the life of the process.
 */
package com.ss.android.evvidex.common.http.patch;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.ss.android.evvidex.common.app.EvviDexContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Each method sends one PATCH request on a shared Volley queue over MultiPartStack, reporting to
 * the given listeners.
 */
public class UploadImageHelps {
    /**
     * Created on first use and reused by every method, so all uploads share one Volley queue and
     * its dispatcher threads.
     */
    private static RequestQueue sQueue;

    /**
     * Synchronized so that two threads arriving first at the same time cannot build two queues.
     * The application context is used so that the static queue never holds an Activity.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext(), new MultiPartStack());
        }
        return sQueue;
    }

    /**
     * Uploads the file at pFilePath as the logo part. The File is built only when getFileUploads
     * is called, not when this method runs.
     */
    public static void patchUploadAvartar(Context pContext, String url, final String pFilePath, Response.Listener<String> pResonseListener, Response.ErrorListener pErrorListener) {
        RequestQueue mSingleQueue = getQueue(pContext);
        MultiPartStringRequest post_request = new MultiPartStringRequest(com.android.volley.Request.Method.PATCH,
                url,
                pResonseListener, pErrorListener) {
            @Override
            public Map<String, String> getHeardsUploads() {
                // Headers are read from the API context each time they are asked for, not captured
                // when the request is enqueued.
                return EvviDexContext.getApiContext().getHeaders();
            }

            @Override
            public Map<String, File> getFileUploads() {
                Map<String, File> files = new HashMap<String, File>();
                files.put("logo", new File(pFilePath));
                return files;
            }
        };

        // Enqueueing returns at once, and the outcome arrives later through the two listeners.
        mSingleQueue.add(post_request);
    }

    /**
     * Sends the same logo part as patchUploadAvartar, plus params as string fields.
     */
    public static void patchRegisterUser(Context pContext, final Map<String,String> params, String url, final String pFilePath, Response.Listener<String> pResonseListener, Response.ErrorListener pErrorListener) {
        RequestQueue mSingleQueue = getQueue(pContext);
        MultiPartStringRequest post_request = new MultiPartStringRequest(com.android.volley.Request.Method.PATCH,
                url,
                pResonseListener, pErrorListener) {
            @Override
            public Map<String, String> getHeardsUploads() {
                return EvviDexContext.getApiContext().getHeaders();
            }

            @Override
            public Map<String, File> getFileUploads() {
                Map<String, File> files = new HashMap<String, File>();
                files.put("logo", new File(pFilePath));
                return files;
            }

            @Override
            public Map<String, String> getStringUploads() {
                // The caller's map is returned as passed, so any change made to it before the
                // stack reads the fields shows up in the body.
                return params;
            }
        };

        mSingleQueue.add(post_request);
    }

    /**
     * Same shape as patchUploadAvartar, but the file goes under the cover part name instead of
     * logo.
     */
    public static void patchUploadUserPagerCover(Context pContext, String url, final String pFilePath, Response.Listener<String> pResonseListener, Response.ErrorListener pErrorListener) {
        RequestQueue mSingleQueue = getQueue(pContext);
        MultiPartStringRequest post_request = new MultiPartStringRequest(com.android.volley.Request.Method.PATCH,
                url,
                pResonseListener, pErrorListener) {


            @Override
            public Map<String, String> getHeardsUploads() {
                return EvviDexContext.getApiContext().getHeaders();
            }

            @Override
            public Map<String, File> getFileUploads() {
                Map<String, File> files = new HashMap<String, File>();
                files.put("cover", new File(pFilePath));
                return files;
            }
        };

        mSingleQueue.add(post_request);
    }
}
