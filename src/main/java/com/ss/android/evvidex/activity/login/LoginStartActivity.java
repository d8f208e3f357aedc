/*
 * Entry screen of the login flow, which places a LoginStartFragment in its container. A finished
 * login is picked up in onNewIntent, or in onActivityResult for request code 105 with a positive
 * result. Both paths check AppUtil.checkLoginState, send a local LOGIN_SUCCESS broadcast, show a
 * toast, move on through IntentUtils.startActivityFromLogin and close. Results that are not
 * positive go to WeiboUtils instead.
 */
package com.ss.android.evvidex.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.weibo.WeiboUtils;

/**
 * 登录业务入口页
 */
public class LoginStartActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PAGE_TAG is set before the fragment is created, so the fragment receives this name.
		PAGE_TAG = "LoginStartActivity";
		LoginStartFragment loginStartFragment = LoginStartFragment.instantiation(PAGE_TAG);
		FragmentTransaction tr = this.getSupportFragmentManager().beginTransaction();
		tr.replace(R.id.fragment_container, loginStartFragment);
		// Lets the replace go through even after the activity state has been saved.
		tr.commitAllowingStateLoss();
	}
	
	@Override
	protected int getViewLayout() {
		return R.layout.activity_splash;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (AppUtil.checkLoginState()) {
			//广播发送，刷新
			sendBroadcast();
			ToastUtils.showToast(this, "登录成功");
			IntentUtils.startActivityFromLogin(this);
 			finish();
			overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_bottom);
		}
	}
	
	@Override
	protected void fristLoad() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Positive results, such as the 1 set by LoginActivity, are handled here. RESULT_OK (-1)
		// and RESULT_CANCELED (0) go to WeiboUtils instead.
		if (resultCode > 0) {
			switch (requestCode) {
			case 105:
				if (AppUtil.checkLoginState()) {
					sendBroadcast();
					ToastUtils.showToast(this, "登录成功");
					IntentUtils.startActivityFromLogin(this);
					finish();
					overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_bottom);
				}
				break;
			}
		} else {
			WeiboUtils.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 登录成功广播
	 */
	private void sendBroadcast() {
		// Goes through LocalBroadcastManager, so only receivers registered with it inside this app
		// process see it.
		Intent broadcastIntent = new Intent("android.intent.action.LOGIN_SUCCESS");
		LocalBroadcastManager.getInstance(this)
				.sendBroadcast(broadcastIntent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The login bundle held by IntentUtils is cleared when the user backs out without logging
		// in.
		IntentUtils.clearBundleFromLogin();
		overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
	}
}
