/*
 * Shows four notification switches (official, following, favorite, comment) and keeps them in sync
 * with a JSONObject keyed by the SET_TYPE_* constants. On creation it requests the server's
 * settings and, meanwhile, seeds the JSON from the cached account extra info, or sets all four to
 * true when nothing is cached. setSettingUI then copies the JSON onto the switches. Toggling a
 * switch writes the new state into the JSON and sends it to the server. Both the fetch and the
 * update responses arrive in onUserInfoSucceed, which either confirms with a toast or stores the
 * returned flags in the account cache and refreshes the switches.
 */
package com.ss.android.evvidex.dynamic.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountExtraInfo;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.entity.NotifyResultEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.view.SwitchView;
import com.ss.android.evvidex.dynamic.model.DynamicHttpAgent;
import com.ss.android.evvidex.util.WeakHandler;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import platform.android.util.ToastUtils;
import platform.http.responsehandler.JsonResponseHandler;

@PageName("page_setting_push")
public class NotifySettingActivity extends BaseSwipeActivity implements View.OnClickListener, SwitchView.OnStateChangedListener, WeakHandler.IHandler{

	public static final String SET_TYPE_EVVIDEX = "evvidex";//	官方默认为开
	public static final String SET_TYPE_FOLLOWING = "following";//	默认为开
	public static final String SET_TYPE_FAVORITE = "favorite";//	默认为开
	public static final String SET_TYPE_COMMENT = "comment";//	默认为开
	
	
	private final int MSG_WHAT_SET_PUSH_SITE = 1001;
	
	private SwitchView	mBtnSystem, mBtnFollowing, mBtnFavorite, mBtnComment;
	
	/**
	 * Uses the main looper so handleMsg runs on the UI thread. Pending messages are removed in
	 * onDestroy.
	 */
	protected Handler mHandler = new WeakHandler(Looper.getMainLooper(), this);
	
	@Override
    public void handleMsg(Message msg) {
	    if (msg.what == MSG_WHAT_SET_PUSH_SITE) {
	    	setPushState();
	    }
    }
	
	/**
	 * This is the single source of truth for the switch states. optBoolean reads a missing key as
	 * false.
	 */
	private JSONObject mNotifyJosnStr = new JSONObject();

	@Override
	public void firstLoad() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		((TextView)findViewById(R.id.page_title)).setText(getString(R.string.notify_set_title));
		findViewById(R.id.left_btn).setOnClickListener(this);
		
		mBtnSystem = (SwitchView) findViewById(R.id.notify_btn_system_switch);
		mBtnFollowing = (SwitchView) findViewById(R.id.notify_btn_following_switch);
		mBtnFavorite = (SwitchView) findViewById(R.id.notify_btn_favorite_switch);
		mBtnComment = (SwitchView) findViewById(R.id.notify_btn_comment_switch);
		
		// The JSON must be filled by initData before this call. The listeners below are attached
		// only after this first sync.
		setSettingUI();
		
		mBtnSystem.setOnStateChangedListener(this);
		mBtnFollowing.setOnStateChangedListener(this);
		mBtnFavorite.setOnStateChangedListener(this);
		mBtnComment.setOnStateChangedListener(this);
		
	}
	
	private void initData(){
        try {
            // The request is asynchronous, so the cached or default values below are shown first
            // and are replaced when the response arrives in onUserInfoSucceed.
            getUserInfoData();
            String light = AccountManager.instance().getExtraInfo().notifySetting;
            if (TextUtils.isEmpty(light)) {
                mNotifyJosnStr.putOpt(SET_TYPE_EVVIDEX, true);
                mNotifyJosnStr.putOpt(SET_TYPE_FOLLOWING, true);
                mNotifyJosnStr.putOpt(SET_TYPE_FAVORITE, true);
                mNotifyJosnStr.putOpt(SET_TYPE_COMMENT, true);
            } else {
                // If the cached text fails to parse, the exception is caught and the field keeps
                // its initial empty object, so every switch reads false.
                mNotifyJosnStr = new JSONObject(light);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	private void setSettingUI()
	{
		// Each switch is set only when it differs from the JSON value.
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
	
	private void setPushState(){
		if(!mNotifyJosnStr.optBoolean(SET_TYPE_EVVIDEX) 
				&& !mNotifyJosnStr.optBoolean(SET_TYPE_FOLLOWING) 
				&& !mNotifyJosnStr.optBoolean(SET_TYPE_FAVORITE)
				&& !mNotifyJosnStr.optBoolean(SET_TYPE_COMMENT)){
		}
	}

	@Override
    public int getViewLayout() {
	    return R.layout.notify_setting_activity;
    }

	@Override
    public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_btn:
			onBackPressed();
			break;
		}
    }

	@Override
	public void toggleToOn(SwitchView v) {
		String str = setNotifySetting(v);
		postUserInfoData(str, v.isOpened());
	}

	@Override
	public void toggleToOff(SwitchView v) {
		String str = setNotifySetting(v);
		postUserInfoData(str, v.isOpened());
	}
	
	/**
	 * Maps the switch id to its JSON key and stores the switch's new state. An unrecognised id
	 * returns null and leaves the JSON untouched.
	 */
	private String setNotifySetting(SwitchView v){
		String str = null;
		switch(v.getId()){
		case R.id.notify_btn_system_switch:
			str = SET_TYPE_EVVIDEX;
			break;
		case R.id.notify_btn_following_switch:
			str = SET_TYPE_FOLLOWING;
			break;
		case R.id.notify_btn_favorite_switch:
			str = SET_TYPE_FAVORITE;
			break;
		case R.id.notify_btn_comment_switch:
			str = SET_TYPE_COMMENT;
			break;
		}
		if(TextUtils.isEmpty(str)){
			return null;
		}
		try {
            mNotifyJosnStr.putOpt(str, v.isOpened());
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return str;
	}

	
	private void postUserInfoData(String siteSetting, boolean checked) {
		// When offline, no request is sent and only a toast is shown.
		if (!Utils.isConnected(this)) {
			ToastUtils.show("网络不给力");
			return;
		}
		
		DynamicHttpAgent.patchUserInfoData(siteSetting, checked, new JsonResponseHandler<NotifyResultEntity>() {

			@Override
            public void success(@NotNull NotifyResultEntity entity) {
                onUserInfoSucceed(entity);
            }
		});
	}
	
	private void getUserInfoData() {
		if (!Utils.isConnected(this)) {
			ToastUtils.show("网络不给力");
			return;
		}
		
		DynamicHttpAgent.getUserInfoData(new JsonResponseHandler<NotifyResultEntity>() {

			@Override
            public void success(@NotNull NotifyResultEntity entity) {
                onUserInfoSucceed(entity);
            }
		});
	}
	
	private void onUserInfoSucceed(@NotNull NotifyResultEntity entity) {
		// A response without notify_flags is treated as a confirmed update and only posts
		// MSG_WHAT_SET_PUSH_SITE.
		if (entity.notify_flags == null) {
			ToastUtils.show("设置成功");
			mHandler.sendEmptyMessage(MSG_WHAT_SET_PUSH_SITE);
		} else {
		    try {
		        // The flags are serialised with Gson and cached in the account extra info, which
		        // initData reads on the next launch. Only the four known keys are copied into the
		        // local JSON, and any missing key becomes false.
		        String notifyJsonStr = new Gson().toJson(entity.notify_flags);
		        JSONObject notifyJsonNew = new JSONObject(notifyJsonStr);
	            AccountExtraInfo info = AccountManager.instance().getExtraInfo();
	            info.notifySetting = notifyJsonStr;
	            AccountManager.instance().modifyExtraInfo(info);
	            mNotifyJosnStr.putOpt(SET_TYPE_EVVIDEX, notifyJsonNew.optBoolean(SET_TYPE_EVVIDEX));
	            mNotifyJosnStr.putOpt(SET_TYPE_FOLLOWING, notifyJsonNew.optBoolean(SET_TYPE_FOLLOWING));
	            mNotifyJosnStr.putOpt(SET_TYPE_FAVORITE, notifyJsonNew.optBoolean(SET_TYPE_FAVORITE));
	            mNotifyJosnStr.putOpt(SET_TYPE_COMMENT, notifyJsonNew.optBoolean(SET_TYPE_COMMENT));
	            setSettingUI();
		    } catch (JSONException e) {
		        e.printStackTrace();
		    }
		}
	}
	
	@Override
    public void onDestroy() {
	    super.onDestroy();
	    if(mHandler != null){
	    	mHandler.removeMessages(MSG_WHAT_SET_PUSH_SITE);
	    }
	    
    }

	@Override
    public void onBackPressed() {
	    super.onBackPressed();
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
	    // Only the first back press is handled here. Auto-repeated back events (repeat count above
	    // 0) go to the superclass.
	    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			onBackPressed();
			return true;
		}
	    
	    return super.onKeyDown(keyCode, event);
    }

}
