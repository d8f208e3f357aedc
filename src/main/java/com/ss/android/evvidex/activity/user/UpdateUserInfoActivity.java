/*
 * Edits one profile text field chosen by the int extra "type": 0 for name, 1 for description, 2
 * for location. The current value is loaded from AppUtil into the editor, and Save sends the new
 * text to the server. On a SUCCESS reply, handleMsg writes the value back to AppUtil and closes
 * the screen. Any other type leaves the title unset and makes Save send nothing.
 */
package com.ss.android.evvidex.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.UserResultEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新昵称、简介、居住地
 */
public class UpdateUserInfoActivity extends BaseActivity implements WeakHandler.IHandler,
		View.OnClickListener, Response.Listener<UserResultEntity>, Response.ErrorListener {

	TextView mPageTitle;
	protected Handler mHandler = new WeakHandler(this);
	private final int MSG_WHAT_UPDATE_SITE = 1001;
	private String mSiteId;
	EditText mEditText;
	private String mOldUserText;
	private String mNewUserText;
	/**
	 * Field selector taken from the launching intent; it is -1 when the extra is absent.
	 */
	private int mStrType = 0;

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case MSG_WHAT_UPDATE_SITE:
			// Stores the text exactly as it was sent, untrimmed, in the matching local slot before
			// closing.
			switch (mStrType) {
			// 修改昵称
			case 0:
				AppUtil.setUserName(mNewUserText);
				break;
			case 1:
				AppUtil.setUserDescription(mNewUserText);
				break;
			case 2:
				AppUtil.setUserAddress(mNewUserText);
				break;
			}
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mStrType = getIntent().getIntExtra("type", -1);
		// 初始化加载状态布局
		View mLoadStatelView = findViewById(R.id.loading_view);
		setLoadView(mLoadStatelView);

		mPageTitle = (TextView) findViewById(R.id.page_title);
		findViewById(R.id.left_btn).setOnClickListener(this);
		TextView rightBtn = (TextView) findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("保存");
		mEditText = (EditText) findViewById(R.id.update_edit_text);
		findViewById(R.id.update_clear_image).setOnClickListener(this);
		initData();
	}

	private void initData() {
		mSiteId = AppUtil.getAccountIdentity();
		switch (mStrType) {
		// 修改昵称
		case 0:
			mPageTitle.setText("修改姓名");
			mOldUserText = AppUtil.getUserName();
			break;
		case 1:
			mPageTitle.setText("修改简介");
			mOldUserText = AppUtil.getUserDescription();
			break;
		case 2:
			mPageTitle.setText("修改居住地");
			mOldUserText = AppUtil.getUserAddress();
			break;
		}
		if (!TextUtils.isEmpty(mOldUserText)) {
			mEditText.setText(mOldUserText);
			// Places the cursor at the end of the prefilled text.
			mEditText.setSelection(mOldUserText.length());
		}
		mEditText.requestFocus();
	}

	@Override
	protected int getViewLayout() {
		return R.layout.update_userinfo_activity;
	}

	@Override
	protected void fristLoad() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:

			UpdateData();
			break;
		case R.id.update_clear_image:
			mEditText.setText("");
			break;
		}
	}

	private void UpdateData() {
		mNewUserText = mEditText.getText().toString();
		// Blank input is ignored, and so is text that equals the old value after trimming. For
		// example, with an old value of "Tom", the input "Tom " sends nothing, while "Tom2" sends
		// "Tom2".
		if (!TextUtils.isEmpty(mNewUserText)
				&& !TextUtils.equals(mNewUserText.trim(), mOldUserText)) {
			switch (mStrType) {
			// 修改昵称
			case 0:
				UpdateUserName(mNewUserText);
				break;
			case 1:
				updateUserInfo("description", mNewUserText);
				break;
			case 2:
				updateUserInfo("user_location", mNewUserText);
				break;
			}
		}
	}

	private void updateUserInfo(String key, String value) {
		Map<String, String> userParams = new HashMap<String, String>();
		userParams.put(key, value);
		// Description and location go to the same per-account URL, built from mSiteId, with the
		// field name as the only parameter.
		String userUrl = String.format(Urls.TC_USER_GET_UPDATE_INFO, mSiteId);
		UpdateUserResquest userinfoRequest = new UpdateUserResquest(userUrl,
				userParams, this, this);
		userinfoRequest.submit();
	}

	private void UpdateUserName(String pUserName) {
		Map<String, String> userParams = new HashMap<String, String>();
		userParams.put("name", pUserName);
		// The name uses a different endpoint, formatted with no arguments, and the key "name".
		String userUrl = String.format(Urls.TC_USER_GET_UPDATE_EMAILADDRESS);
		UpdateUserResquest userinfoRequest = new UpdateUserResquest(userUrl,
				userParams, this, this);
		userinfoRequest.submit();
	}

	/**
	 * 点击Back键，退出活动
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// A first back press closes the screen at once without setting a result. Held repeats fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * @category 请求成功
	 */
	@Override
	public void onResponse(UserResultEntity response) {
		if (response != null) {
			String result = response.result;
			// setResult runs here while finish waits for handleMsg, so the caller sees RESULT_OK.
			// Any other result shows the server message and closes the screen without saving
			// locally.
			if ("SUCCESS".equalsIgnoreCase(result)) {
				ToastUtils.showToast(this, "修改成功");
				mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_SITE);
				setResult(RESULT_OK);
			} else {
				ToastUtils.showToast(this, response.message);
				finish();
			}
		}
	}

	/**
	 * @category 请求出错
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		// The screen stays open so the user can try Save again.
		ToastUtils.showToast(this, "修改失败");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			mHandler.removeMessages(MSG_WHAT_UPDATE_SITE);
		}
	}

}
