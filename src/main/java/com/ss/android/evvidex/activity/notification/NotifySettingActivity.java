/*
 * Shows four notification switches, fills them from a locally stored JSON string, and keeps them
 * in step with the server. onCreate calls initData first, which submits a GET and loads
 * mNotifyJosnStr from storage (all four flags true when nothing is stored). setSettingUI then
 * copies that object onto the switches, and only after that are the state listeners attached.
 * Toggling a switch writes its new state into mNotifyJosnStr and sends a PATCH. Both requests
 * report to onResponse, which merges any returned flags, resyncs the switches and persists the
 * object, so mNotifyJosnStr is the state shared by UI, network and storage.
 */
package com.ss.android.evvidex.activity.notification;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.NotifyResultEntity;
import com.ss.android.evvidex.http.request.GsonRequest;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.evvidex.view.SwitchView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySettingActivity extends BaseActivity implements WeakHandler.IHandler, View.OnClickListener, SwitchView.OnStateChangedListener, Response.Listener<NotifyResultEntity>, Response.ErrorListener {

	private SwitchView mBtnSystem;
	private SwitchView mBtnFollowing;
	private SwitchView mBtnFavorite;
	private SwitchView mBtnComment;

	/**
	 * These keys name the flags in the stored JSON and in the server's flags, and are sent as the
	 * request's "type" value.
	 */
	private final String SET_TYPE_EVVIDEX = "evvidex";
	private final String SET_TYPE_FOLLOWING = "following";
	private final String SET_TYPE_FAVORITE = "favorite";
	private final String SET_TYPE_COMMENT = "comment";
	
	/**
	 * Bound to the main looper with this activity as its callback; onDestroy removes pending
	 * MSG_WHAT_UPDATE_SITE messages from it.
	 */
	protected Handler mHandler = new WeakHandler(Looper.getMainLooper(), this);
	private final int MSG_WHAT_UPDATE_SITE = 1001;
	private JSONObject mNotifyJosnStr = new JSONObject();

	@Override
	public void handleMsg(Message pMsg) {
		switch (pMsg.what) {
		case MSG_WHAT_UPDATE_SITE:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setSettingUI so mNotifyJosnStr already holds the stored or default
		// flags.
		initData();
		((TextView) findViewById(R.id.page_title)).setText(getString(R.string.notify_set_title));
		findViewById(R.id.left_btn).setOnClickListener(this);

		mBtnSystem = (SwitchView) findViewById(R.id.notify_btn_system_switch);
		mBtnFollowing = (SwitchView) findViewById(R.id.notify_btn_following_switch);
		mBtnFavorite = (SwitchView) findViewById(R.id.notify_btn_favorite_switch);
		mBtnComment = (SwitchView) findViewById(R.id.notify_btn_comment_switch);

		// Runs before any listener is attached, so setting the initial states here cannot reach
		// toggleToOn or toggleToOff.
		setSettingUI();

		mBtnSystem.setOnStateChangedListener(this);
		mBtnFollowing.setOnStateChangedListener(this);
		mBtnFavorite.setOnStateChangedListener(this);
		mBtnComment.setOnStateChangedListener(this);
	}

	@Override
	protected void fristLoad() {

	}

	/**
	 * The GET is only queued here and answers later in onResponse. If the stored string is
	 * malformed, the JSONException is caught and mNotifyJosnStr stays the empty initial object, so
	 * every optBoolean later reads false.
	 */
	private void initData() {
		try {
			getUserInfoData();

			String setStr = AppUtil.getNotifySetting();
			if (TextUtils.isEmpty(setStr)) {
				mNotifyJosnStr.putOpt(SET_TYPE_EVVIDEX, true);
				mNotifyJosnStr.putOpt(SET_TYPE_FOLLOWING, true);
				mNotifyJosnStr.putOpt(SET_TYPE_FAVORITE, true);
				mNotifyJosnStr.putOpt(SET_TYPE_COMMENT, true);
			} else {
				mNotifyJosnStr = new JSONObject(setStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * optBoolean yields false for a missing key, and setOpened is called only when a switch
	 * differs from its flag.
	 */
	private void setSettingUI() {
		if (mBtnSystem.isOpened() != mNotifyJosnStr.optBoolean(SET_TYPE_EVVIDEX)) {
			mBtnSystem.setOpened(mNotifyJosnStr.optBoolean(SET_TYPE_EVVIDEX));
		}
		if (mBtnFollowing.isOpened() != mNotifyJosnStr.optBoolean(SET_TYPE_FOLLOWING)) {
			mBtnFollowing.setOpened(mNotifyJosnStr.optBoolean(SET_TYPE_FOLLOWING));
		}
		if (mBtnFavorite.isOpened() != mNotifyJosnStr.optBoolean(SET_TYPE_FAVORITE)) {
			mBtnFavorite.setOpened(mNotifyJosnStr.optBoolean(SET_TYPE_FAVORITE));
		}
		if (mBtnComment.isOpened() != mNotifyJosnStr.optBoolean(SET_TYPE_COMMENT)) {
			mBtnComment.setOpened(mNotifyJosnStr.optBoolean(SET_TYPE_COMMENT));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected int getViewLayout() {
		return R.layout.notify_setting_activity;
	}

	@Override
	public void toggleToOn(SwitchView pSwitchView) {
		// Records the new state under the switch's key first, so the local object matches what is
		// sent.
		String type = setNotifySetting(pSwitchView);
		postUserInfoData(type, pSwitchView.isOpened());
	}

	@Override
	public void toggleToOff(SwitchView pSwitchView) {
		String type = setNotifySetting(pSwitchView);
		postUserInfoData(type, pSwitchView.isOpened());
	}

	/**
	 * Maps the switch id to its flag key and stores isOpened under it; an unknown id returns null
	 * and leaves the JSON untouched.
	 */
	private String setNotifySetting(SwitchView pSwitchView) {
		String type = null;
		switch (pSwitchView.getId()) {
		case R.id.notify_btn_following_switch:
			type = SET_TYPE_FOLLOWING;
			break;
		case R.id.notify_btn_favorite_switch:
			type = SET_TYPE_FAVORITE;
			break;
		case R.id.notify_btn_comment_switch:
			type = SET_TYPE_COMMENT;
			break;
		case R.id.notify_btn_system_switch:
			type = SET_TYPE_EVVIDEX;
			break;
		default:
			break;
		}
		if (TextUtils.isEmpty(type)) {
			type = null;
		} else {
			try {
				mNotifyJosnStr.putOpt(type, pSwitchView.isOpened());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return type;
	}

	/**
	 * With no connection only a toast is shown and nothing is sent, though setNotifySetting has
	 * already changed the local flag.
	 */
	private void postUserInfoData(String pType, boolean pIsOpened) {
		if (!Utils.isConnected(this)) {
			ToastUtils.showToast(this, "网络不给力");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", pType);
			// The flag goes as 1 or 0; for example, turning the comment switch off sends
			// type=comment, sign=0.
			params.put("sign", String.valueOf(pIsOpened ? 1 : 0));
			NotifySettingResquest resquest = new NotifySettingResquest(Request.Method.PATCH, params, this, this);
			resquest.submit();
		}
	}

	private void getUserInfoData() {
		if (!Utils.isConnected(this)) {
			ToastUtils.showToast(this, "网络不给力");
		} else {
			// A GET with null params reads the current flags from the same URL the PATCH writes
			// to.
			NotifySettingResquest resquest = new NotifySettingResquest(Request.Method.GET, null, this, this);
			resquest.submit();
		}
	}

	@Override
	public void onErrorResponse(VolleyError pError) {
	}

	/**
	 * Handles replies to both the GET and the PATCH. The result string is matched
	 * case-insensitively; a success without notify_flags only shows a toast.
	 */
	@Override
	public void onResponse(NotifyResultEntity pResponse) {
		if (pResponse != null) {
			if ("SUCCESS".equalsIgnoreCase(pResponse.result)) {
				if (pResponse.notify_flags == null) {
					ToastUtils.showToast(this, "设置成功");
				} else {
					try {
						Gson gson = GsonRequest.GSON;
						// The flags are re-serialized with the shared Gson so they can be read as
						// a JSONObject; a key missing there is copied as false.
						String jsonStr = gson.toJson(pResponse.notify_flags);
						JSONObject jsonObject  = new JSONObject(jsonStr);
						AppUtil.setNotifySetting(jsonStr);
						mNotifyJosnStr.putOpt(SET_TYPE_EVVIDEX, jsonObject.optBoolean(SET_TYPE_EVVIDEX));
						mNotifyJosnStr.putOpt(SET_TYPE_FOLLOWING, jsonObject.optBoolean(SET_TYPE_FOLLOWING));
						mNotifyJosnStr.putOpt(SET_TYPE_FAVORITE, jsonObject.optBoolean(SET_TYPE_FAVORITE));
						mNotifyJosnStr.putOpt(SET_TYPE_COMMENT, jsonObject.optBoolean(SET_TYPE_COMMENT));
						setSettingUI();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Overwrites the raw server string stored above with the merged object, and in the
				// toast branch persists the toggled state.
				AppUtil.setNotifySetting(mNotifyJosnStr.toString());
			} else if ("ERROR".equalsIgnoreCase(pResponse.result)) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			mHandler.removeMessages(MSG_WHAT_UPDATE_SITE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is routed to onBackPressed and consumed; repeats from a held
		// key and all other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// 返回键
			onBackPressed();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
