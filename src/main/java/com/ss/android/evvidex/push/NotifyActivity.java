/*
 * Pass-through activity for a push notification that sets no content view. onCreate logs all
 * intent extras. When the from_notification flag is true, it reads the message id and target URI,
 * reports the click to BDPush and passes both to PushHandler. It finishes in every case. onCreate,
 * onStart and onResume wrap their work in ActivityAgent.onTrace start and end calls.
 */
package com.ss.android.evvidex.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.push.BDPush;
import com.ss.android.push.SmartIntentUtil;
import com.ss.android.evvidex.push.model.PushHandler;

public class NotifyActivity extends Activity {

    private static final String TAG = "NotifyActivity";

    private static final String KEY_OPEN_URL = "open_url";

    public static final String BUNDLE_FROM_NOTIFICATION = "from_notification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Trace start comes before super.onCreate, and the matching end comes only after finish.
        ActivityAgent.onTrace("com.ss.android.evvidex.push.NotifyActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Debug-logs every extra key and value, whether or not the launch came from a
            // notification.
            for (String key : bundle.keySet()) {
                Log.d(TAG, "onCreate: key = " + key + " , val = " + bundle.get(key));
            }
        }
        boolean fromNotification = SmartIntentUtil.getBooleanExtra(intent, BUNDLE_FROM_NOTIFICATION, false);
        Log.d(TAG, "onCreate() called with: fromNotification = [" + fromNotification + "]");
        if (fromNotification) {

            // msg_id may arrive as a long or an int. getLongExtra returns the default -1 when the
            // extra is an int, so a value of 0 or less triggers the int read; for example, an int
            // 57 gives -1 and then 57. The id stays -1 when it is absent.
            long pushMsgId = SmartIntentUtil.getLongExtra(intent, "msg_id", -1);
            if (pushMsgId <= 0) {
                pushMsgId = SmartIntentUtil.getIntExtra(intent, "msg_id", -1);
            }

            String url = intent.getStringExtra(KEY_OPEN_URL);
            Uri originalUrl = null;
            // The open_url extra takes priority. A parse exception is only printed and leaves
            // originalUrl null, which falls through to the intent's data URI.
            if (!StringUtils.isEmpty(url)) {
                try {
                    originalUrl = Uri.parse(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (originalUrl == null) {
                originalUrl = intent.getData();
            }

            Log.e(TAG, "url = " + originalUrl);
            BDPush.getPushService().trackClickPush(getApplicationContext(), getIntent(), null, null);
            // pushMsgId may still be -1, and originalUrl may be null if neither source gave a URI.
            PushHandler.instance().handleClick(this, pushMsgId, originalUrl);
        }
        // Called on every path, so the activity never stays on screen.
        finish();
        ActivityAgent.onTrace("com.ss.android.evvidex.push.NotifyActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.ss.android.evvidex.push.NotifyActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.ss.android.evvidex.push.NotifyActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.ss.android.evvidex.push.NotifyActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.ss.android.evvidex.push.NotifyActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.ss.android.evvidex.push.NotifyActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
