// Stand-in for the Weibo SDK (com.sina.weibo.sdk, 3.x open-API runner), which no registry serves.
// No Weibo server is called: a post (a "status" field and an access token) is answered on the main
// thread with a status of the stand-in's own making (a new id and the posted text); a call without
// a token fails as the server would refuse it.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class AsyncWeiboRunner {
    private static final AtomicLong sNextId = new AtomicLong(System.currentTimeMillis());

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
        Object token = params.values.get("access_token");
        final String response;
        if (token == null || TextUtils.isEmpty(token.toString())) {
            response = null;
        } else {
            JSONObject status = new JSONObject();
            try {
                long id = sNextId.incrementAndGet();
                status.put("id", id);
                status.put("idstr", String.valueOf(id));
                Object text = params.values.get("status");
                status.put("text", text == null ? "" : text.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            response = status.toString();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response == null) {
                    listener.onWeiboException(new WeiboException("invalid_access_token"));
                } else {
                    listener.onComplete(response);
                }
            }
        });
    }
}
