// Stand-in for the Alibaba Baichuan feedback SDK (com.alibaba.sdk.android.feedback), served only by Aliyun's own
// repository: feedback is a web service this build does not reach. The feedback fragment is a plain page that
// says so; setFeedbackFragment reports it ready at once, so the screen shows it.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.concurrent.Callable;

public final class FeedbackAPI {
    public static Activity activity;
    private static JSONObject appExtInfo;
    private static Fragment fragment;

    private FeedbackAPI() {
    }

    public static void init(Context context, String appKey) {
    }

    public static void init(Context context, String appKey, String appSecret) {
    }

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    public static Fragment getFeedbackFragment() {
        if (fragment == null) fragment = new UnavailableFragment();
        return fragment;
    }

    /** The fragment is ready at once: success is called (its failure twin never is). */
    public static void setFeedbackFragment(Callable<?> success, Callable<?> failure) {
        try {
            if (success != null) success.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void cleanFeedbackFragment() {
        fragment = null;
    }

    public static void cleanActivity() {
        activity = null;
    }

    /** The feedback page: tells the user feedback cannot be sent from this build. */
    public static class UnavailableFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setGravity(Gravity.CENTER);
            text.setText("Feedback service unavailable");
            return text;
        }
    }
}
