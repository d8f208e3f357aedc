/*
 * Shows the splash screen with a login-start fragment and reports an app start to the monitor
 * helper. When AppUtil.checkLoginState() returns false, it also enables push registration. The
 * registration callback only posts a message to a handler on the main looper, and handleMsg then
 * uploads the device token. Pressing back twice within two seconds exits the app.
 */
package com.ss.android.evvidex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.login.LoginStartFragment;
import com.ss.android.evvidex.activity.notification.UMengTokenResquest;
import com.ss.android.evvidex.app.EvviDexApplication;
import com.ss.android.evvidex.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.BaseEntity;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.weibo.WeiboUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity implements WeakHandler.IHandler {

    /**
     * Message code that handleMsg turns into a token upload.
     */
    protected static final int MSG_WHAT_POST_UMENG_TOKEN = 105;

    /**
     * Bound to the main looper, so work posted from the push registration callback runs in
     * handleMsg on the main thread.
     */
    protected final Handler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Checked first in handleMsg; while false, queued messages are dropped without action.
     */
    protected volatile boolean mAlive = true;
    /**
     * Time of the back press that last showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long mExitTime;

    /**
     * Receives the token upload reply; a null reply is ignored and the result string is compared
     * without regard to case.
     */
    private Response.Listener<BaseEntity> mUMengResponseListener = new Response.Listener<BaseEntity>() {
        @Override
        public void onResponse(BaseEntity response) {
            if (response != null) {
                String result = response.result;
                if ("ERROR".equalsIgnoreCase(result)) {
                    // 错误信息
                } else  if ("SUCCESS".equalsIgnoreCase(result)) {
                    // 成功
                } else {
                    // 其它情况
                }
            }
        }
    };

    @Override
    public void handleMsg(Message msg) {
        if (!mAlive) {
            return;
        }

        switch (msg.what) {
        case MSG_WHAT_POST_UMENG_TOKEN:
            postUMengDeviceToken();
            break;

        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the fragment is created because the tag is passed to
        // LoginStartFragment.instantiation.
        PAGE_TAG = "SplashActivity";

        MonitorHelper.getInstance(this).postAppConfigEventStartOrEnd(true);

		LoginStartFragment loginStartFragment = LoginStartFragment.instantiation(PAGE_TAG);
		FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
		tr.replace(R.id.fragment_container, loginStartFragment);
		// Commits even if the activity state was already saved, rather than throwing.
		tr.commitAllowingStateLoss();

        if (!AppUtil.checkLoginState()) {
            PushAgent mPushAgent = PushAgent.getInstance(this);
            // Caps the number of push notifications shown at once at 3.
            mPushAgent.setDisplayNotificationNumber(3);
            mPushAgent.enable(new IUmengRegisterCallback() {
                @Override
                public void onRegistered(String s) {
                    // The token argument is not used; postUMengDeviceToken re-reads the
                    // registration id from UmengRegistrar.
                    mHandler.sendEmptyMessage(MSG_WHAT_POST_UMENG_TOKEN);
                }
            });
        }
    }

    @Override protected int getViewLayout() {
        setSystemBarTranslucentStatus(false);
        // fullscreen
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
        return R.layout.activity_splash;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WeiboUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void fristLoad() {

    }

    /**
     * Sends nothing when the registration id is empty; otherwise it sends device_token, type
     * "login", and user_id only if an account identity exists. No error listener is given.
     */
    private void postUMengDeviceToken() {
        String device_token = UmengRegistrar.getRegistrationId(this);
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(device_token)) {
            params.put("device_token", device_token);
            String userid = AppUtil.getAccountIdentity();
            if (!TextUtils.isEmpty(userid)) {
                params.put("user_id", userid);
            }
            params.put("type", "login");
            new UMengTokenResquest(params, mUMengResponseListener, null).submit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MonitorHelper.getInstance(this).startApp();
        // Starts the analytics session for this screen, which onPause closes.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 退出确认
     */
    @Override
    public void onBackPressed() {
        // Example: mExitTime is 0 and a press at 10000 ms shows the toast and sets mExitTime to
        // 10000. A press at 11500 (gap 1500) exits the app, but a press at 12500 (gap 2500) shows
        // the toast again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, getString(R.string.tip_exit_evvidex), Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            EvviDexApplication.exitApp();
        }
    }
}
