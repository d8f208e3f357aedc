/*
 * Sends analytics events to the statistics endpoints in two ways. Map-based calls build an
 * AppConfigResquest or EventResquest and call submit(); their listeners either apply the returned
 * config through AppUtil or only log the result. JSON-based calls add a MultiPartStringRequest to
 * one static upload queue that all instances share, supplying the JSON body and the current API
 * headers. Every request passes this object as its error listener, and onErrorResponse is empty,
 * so network failures are dropped without a trace.
 */
package com.ss.android.evvidex.applog.monitor.event;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ss.android.evvidex.app.EvviDexContext;
import com.ss.android.evvidex.applog.LogUtil;
import com.ss.android.evvidex.applog.monitor.bean.RequestEventBean;
import com.ss.android.evvidex.entity.BaseEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.patch.MultiPartStack;
import com.ss.android.evvidex.http.patch.MultiPartStringRequest;
import com.ss.android.evvidex.util.AppUtil;

import java.util.Map;

import org.json.JSONObject;

public class EventMethodHelper implements EventMethod, Response.ErrorListener {

    /**
     * Shared by every instance; created on the first JSON upload and reused afterwards.
     */
    private static RequestQueue sUploadQueue;

    /**
     * Synchronized so concurrent first calls build only one queue; the queue keeps the application
     * context rather than the caller's context.
     */
    private static synchronized RequestQueue getUploadQueue(Context context) {
        if (sUploadQueue == null) {
            sUploadQueue = Volley.newRequestQueue(context.getApplicationContext(), new MultiPartStack());
        }
        return sUploadQueue;
    }

    /**
     * Ignores a null response, an ERROR result and any other result; only SUCCESS changes stored
     * values.
     */
    private Response.Listener<RequestEventBean> mAppConfigEventListener = new Response.Listener<RequestEventBean>() {
        @Override
        public void onResponse(RequestEventBean response) {
            if (response != null) {
                String result = response.result;
                if ("ERROR".equalsIgnoreCase(result)) {
                    // nothing to apply on error
                } else if ("SUCCESS".equalsIgnoreCase(result)) {
                    // device_id is kept only when non-empty, so an empty reply does not clear the
                    // stored id.
                    if (!TextUtils.isEmpty(response.device_id)) {
                        AppUtil.setDeviceId(response.device_id);
                    }
                    // Unlike device_id, vid and rate are stored with no emptiness check.
                    AppUtil.setVid(response.vid);
                    AppUtil.setEventRateTime(response.rate);
                }
            }
        }
    };

    /**
     * Shared by impression and operation map calls; it only logs the message for ERROR or SUCCESS
     * and ignores null or other results.
     */
    private Response.Listener<BaseEntity> mEventListener = new Response.Listener<BaseEntity>() {
        @Override
        public void onResponse(BaseEntity response) {
            if (response != null) {
                String result = response.result;
                if ("ERROR".equalsIgnoreCase(result)) {
                    LogUtil.i("-----event-----ERROR=" + response.message);
                } else if ("SUCCESS".equalsIgnoreCase(result)) {
                    LogUtil.i("-----event---SUCCESS=" + response.message);
                }
            }
        }
    };

    @Override
    public void onErrorResponse(VolleyError error) {
    }


    @Override
    public void onEventAppConfig(Map<String, String> own_map) {
        // own_map goes out as POST parameters; config values are applied later, when
        // mAppConfigEventListener receives the response.
        new AppConfigResquest(Urls.TC_STATISTICS_APP_LOG_CONFIG, own_map, mAppConfigEventListener, this).submit();
    }

    @Override
    public void onEventImpression(Map<String, String> own_map) {
        // Same path as the operation map call; only the endpoint differs.
        new EventResquest(Urls.TC_STATISTICS_IMPRESSION, own_map, mEventListener, this).submit();
    }


    @Override
    public void onEventOperation(Map<String, String> own_map) {
        new EventResquest(Urls.TC_STATISTICS_OPERATION, own_map, mEventListener, this).submit();
    }

    /**
     * Not part of EventMethod. Each call uses the shared upload RequestQueue and posts jsonObject as the
     * upload with the current API headers.
     */
    public void onEventOperation(Context context, JSONObject jsonObject) {

        Response.Listener<String> mStringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("----event---response----Operation=" + response);
            }
        };

        RequestQueue mSingleQueue = getUploadQueue(context);
        // The anonymous request reads its headers from EvviDexContext each time getHeardsUploads
        // is called and returns the caller's jsonObject as the upload body.
        mSingleQueue.add(new MultiPartStringRequest(Request.Method.POST, Urls.TC_STATISTICS_OPERATION, mStringListener, this) {

            @Override
            public Map<String, String> getHeardsUploads() {
                return EvviDexContext.getApiContext().getHeaders();
            }

            @Override
            public JSONObject getJSONObjectUploads() {
                return jsonObject;
            }
        });
    }

    @Override
    public void onEventImpression(Context context, JSONObject jsonObject) {

        Response.Listener<String> mStringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("-----event---response---Impression=" + response);

            }
        };
        RequestQueue mSingleQueue = getUploadQueue(context);
        // Headers come from EvviDexContext on each getHeardsUploads call; the body is the caller's
        // jsonObject.
        mSingleQueue.add(new MultiPartStringRequest(Request.Method.POST, Urls.TC_STATISTICS_IMPRESSION, mStringListener, this) {

            @Override
            public Map<String, String> getHeardsUploads() {
                return EvviDexContext.getApiContext().getHeaders();
            }

            @Override
            public JSONObject getJSONObjectUploads() {
                return jsonObject;
            }
        });
    }
}
