/*
 * Finishes sign-up for a user who arrives from a weixin, weibo or qq login, letting them confirm a
 * user name and optionally pick an avatar. Intent extras supply the name, service uid, service
 * type and a remote icon. AccountHelper runs the avatar picker and reports back through
 * onUploadImage, which posts to mHandler so the chosen file is shown. The login button validates
 * the name, opens a progress dialog and calls postLogin. postLogin sends a plain PATCH form
 * request, or goes through UploadImageHelps when a local avatar was picked. On success each
 * response listener replaces the stored accounts, opens tag selection and finishes.
 */
package com.ss.android.evvidex.account.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ss.android.evvidex.util.WeakHandler;
import com.google.gson.Gson;
import com.ss.android.network.Method;
import com.ss.android.network.RequestError;
import com.ss.android.network.Response;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.model.RegisterOtherResquest;
import com.ss.android.evvidex.common.app.AccountHelper;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.entity.LoginEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.http.patch.UploadImageHelps;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.ToastUtils;
import com.ss.android.evvidex.common.view.CircularImageView;
import com.ss.android.evvidex.feed.controller.TagSelectActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RegisterOtherActivity extends BaseSwipeActivity implements WeakHandler.IHandler,View.OnClickListener,Response.ErrorListener,AccountHelper.AccountHelperListener{
	
	/**
	 * Message code for mHandler, sent by onUploadImage only after the picked file is found on
	 * disk.
	 */
	private final int MSG_WHAT_UPDATE_AVATAR_SUCCESS = 10003;
	private final int MSG_WHAT_UPDATE_AVATAR_ERROR  = 10004;
	
	private String mName;
	private String mUid;
	/**
	 * Stays null when the type extra is missing or is not weixin, weibo or qq, and postLogin then
	 * puts null under service_name.
	 */
	private String mRegisterType;
	
	private EditText mUserNameText;
	
	private TextView mErrorTip;
	private CircularImageView mRegisterAvatar;
	
	private InputMethodManager mInputManager;
	protected WeakHandler mHandler = new WeakHandler(this);
	private AccountHelper mAccountHelper;
	/**
	 * Local path of the picked avatar; when it is non-empty, postLogin takes the image upload
	 * route instead of the plain request.
	 */
	private String mAvatarPath = null;
	@Override
	public void handleMsg(Message msg) {
		// Runs on mHandler, so the avatar is redrawn from mAvatarPath with all_head144 as the
		// placeholder.
		switch (msg.what) {
		case MSG_WHAT_UPDATE_AVATAR_SUCCESS:
			if(mRegisterAvatar != null){
				ImageLoaderUtils.displayImage(mAvatarPath, mRegisterAvatar, 
						 R.drawable.all_head144);
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The handler and this listener let AccountHelper report a picked image back through
		// onUploadImage.
		mAccountHelper = new AccountHelper(this, null, "avatar", mHandler, this);
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		mName = intent.getStringExtra("username");
		mUid = intent.getStringExtra("useruid");
		String icon = intent.getStringExtra("usericon");
		
		// Only the three known service names are copied; any other value leaves mRegisterType
		// unset.
		if(!TextUtils.isEmpty(type)){
			if("weixin".equals(type)){
				mRegisterType = "weixin";
			}else if("weibo".equals(type)){
				mRegisterType = "weibo";
			}else if("qq".equals(type)){
				mRegisterType = "qq";
			}
		}
		mRegisterAvatar = (CircularImageView) findViewById(R.id.register_avatar);
		mRegisterAvatar.setOnClickListener(this);
		mUserNameText = (EditText) findViewById(R.id.user_name);
		mErrorTip = (TextView) findViewById(R.id.error_tip);
		
		if(!TextUtils.isEmpty(mName)){
			mUserNameText.setText(mName);
			// Moves the cursor to the end of the prefilled name.
			mUserNameText.setSelection(mName.length());
		}
		findViewById(R.id.login_button).setOnClickListener(this);
		// The service icon is only displayed; an image is sent only when the user picks a local
		// file.
		if(!TextUtils.isEmpty(icon)){
			ImageLoaderUtils.displayImage(icon, mRegisterAvatar, 
					 R.drawable.all_head144);
		}
	}

	@Override
	protected int getViewLayout() {
		return R.layout.register_other_activity;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results are forwarded to AccountHelper, which handles them itself.
		if(mAccountHelper.onActivityResult(requestCode, resultCode, data)){
			
		}
	}
	
	@Override
	protected void firstLoad() {
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.login_button:
			mErrorTip.setVisibility(View.INVISIBLE);
			mInputManager.hideSoftInputFromWindow(mUserNameText.getWindowToken(), 0);
			String userName = mUserNameText.getText().toString();
			String errorStr = AppUtil.checkUserName(this,userName);
			// An empty message from checkUserName means the name passed. The progress dialog
			// opened here is closed by the error listeners and the response listeners.
			if(TextUtils.isEmpty(errorStr)){
				mDialogFactory.showProgressDialog("正在注册", true);
				postLogin(userName);
			}else{
				mErrorTip.setText(errorStr);
				mErrorTip.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.register_avatar:
			mAccountHelper.onClickAvatarImage("请选择头像:");
			break;
		}
	}

	@Override
	public void onUploadImage(String path) {
		// Empty paths and missing files are ignored, so mAvatarPath keeps any earlier valid
		// choice.
		if(!TextUtils.isEmpty(path)){
			File myFile = new File(path );
			if(myFile.exists()){
				mAvatarPath = path;
				mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_AVATAR_SUCCESS);
			}
		}
	}
	
	public void postLogin(String pUserName){
		Map<String,String> params = new HashMap<String, String>();
		params.put("user_name", pUserName);
		// The three form fields are shared by both routes below.
		params.put("service_name", mRegisterType);
		params.put("service_uid", mUid);
		if(!TextUtils.isEmpty(mAvatarPath)){
			uploadHead(params,mAvatarPath);
		}else{
			RegisterOtherResquest request = new RegisterOtherResquest(Method.PATCH,
					Urls.TC_USER_PATCH_REGISTER_FORM_OTHER, params, mLoginListener, this);
			request.submit();
		}
	}
	
	
	private Response.Listener<LoginEntity> mLoginListener = new Response.Listener<LoginEntity>() {
        @Override
        public void onResponse(LoginEntity response) {
            mDialogFactory.dissProgressDialog();
            if(response != null){
            	String result = response.result;
            	if("ERROR".equalsIgnoreCase(result)){
            		// Codes 11 and 12 get a toast and then also the message dialog, because only
            		// code 9 skips the dialog.
            		if(response.code == 11 || response.code == 12){
						Toast.makeText(RegisterOtherActivity.this, response.message, Toast.LENGTH_SHORT).show();
					}
					if(response.code == 9){
						mErrorTip.setVisibility(View.VISIBLE);
					}else{
						showMessageDialog(response.code, response.message);
					}
            	}else if("SUCCESS".equalsIgnoreCase(result)){
            		// Local draft data is cleared only when the new identity differs from the
            		// current user, but stored accounts are always cleared before the new one is
            		// saved.
            		if(!TextUtils.equals(response.identity, AccountManager.instance().getUserId())){
						//切换账号要清除本地发纠文数据
						AppUtil.clearCreateBloagData();
					}
					AppUtil.clearAllAccount();
					AccountManager.instance().modifyAccount(response);
					// This route passes mReferer, uses the slide animation and logs the
					// registration, unlike the upload route.
					IntentUtils.startTagSelectActivity(RegisterOtherActivity.this, mReferer);
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
					LogFacade.reg(mRegisterType);
				}
            }
        }
	};
	private void uploadHead(Map<String,String> params,String path){
		String url = Urls.TC_USER_PATCH_REGISTER_FORM_OTHER;
		// The error listener only closes the progress dialog and shows no message.
		UploadImageHelps.patchRegisterUser(this, params, url, path, mResonseListenerString,
		    new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mDialogFactory.dissProgressDialog();
					}
			});
	};
	
	private com.android.volley.Response.Listener<String> mResonseListenerString = new com.android.volley.Response.Listener<String>() {

		@Override
		public void onResponse(String responseText) {
			mDialogFactory.dissProgressDialog();
			Gson gson = new Gson();
	        // The raw response text is decoded here with Gson, because this route delivers a
	        // String instead of an entity.
	        LoginEntity response = gson.fromJson(responseText, LoginEntity.class);
	        if("ERROR".equalsIgnoreCase(response.result)){
				if(response.code == 9){
					mErrorTip.setVisibility(View.VISIBLE);
					// Code 9 shows both the tip and a toast; every other error code gets the
					// message dialog.
					ToastUtils.showToast(RegisterOtherActivity.this, response.message, 0);
				}else{
					showMessageDialog(response.code, response.message);
				}
			}else if("SUCCESS".equalsIgnoreCase(response.result)){
				if(!TextUtils.equals(response.identity, AccountManager.instance().getUserId())){
					//切换账号要清除本地发纠文数据
					AppUtil.clearCreateBloagData();
				}
				AppUtil.clearAllAccount();
				AccountManager.instance().modifyAccount(response);
				// Starts TagSelectActivity directly without mReferer or a transition animation.
				Intent i = new Intent(RegisterOtherActivity.this,TagSelectActivity.class);
				startActivity(i);
				finish();
			}
		}
	};
	@Override
	public void onErrorResponse(RequestError error) {
		// Failures of the plain request only close the progress dialog.
		mDialogFactory.dissProgressDialog();
	}
}
