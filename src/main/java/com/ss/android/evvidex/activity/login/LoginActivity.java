/*
 * Drives a username and password sign-in screen. The login button checks the fields, postLogin
 * sends them through LoginResquest, and mLoginListener acts on the reply. An ERROR reply with code
 * 11 or 12 turns on captcha mode, and postCaptchaCode then loads an image whose id is kept for
 * later logins. On SUCCESS the account is stored through AppUtil and the screen moves to tag
 * selection, to the main screen, or back to its caller. Three TextWatchers animate each field's
 * tip view in and out as the field gains or loses text.
 */
package com.ss.android.evvidex.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.tag.TagSelectActivity;
import com.ss.android.evvidex.activity.user.CaptchaCodeResquest;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.CaptchaCodeEntity;
import com.ss.android.evvidex.entity.LoginEntity;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
		
	private EditText mUserNameText;
	private EditText mPasswordText;
	private EditText mCodeText;
	private TextView mLoginBtn;
	private ImageView mCodeImg;
	private ImageView mCodeCloseBtn;
	private View mCodeLayout;
	/**
	 * Both animations are loaded once in onCreate and reused by setViewVisibility for every tip
	 * view.
	 */
	private Animation mLoginTipAnimIn;
	private Animation mLoginTipAnimOut;
	
	private View mNameTipView;
	private View mPasswordTipView;
	private View mCodeTipView;
	
	/**
	 * Starts false and is set to true only by a code 11 or 12 error. Nothing here resets it, so
	 * from then on every login requires the code field and sends the captcha fields.
	 */
	boolean mNeedCaptcha = false;
	/**
	 * Assigned only when a captcha image decodes to a bitmap, and stays null until then; postLogin
	 * sends it as captcha_id.
	 */
	private String mCaptchaId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLoginTipAnimIn = AnimationUtils.loadAnimation(this, R.anim.login_tip_appear_in);
		mLoginTipAnimOut = AnimationUtils.loadAnimation(this, R.anim.login_tip_appear_out);

		findViewById(R.id.left_btn).setOnClickListener(this);
		
		mUserNameText = (EditText)findViewById(R.id.user_name);
		// The tip views the watchers animate are looked up further down; the watchers only touch
		// them on later edits, after onCreate has finished.
		mUserNameText.addTextChangedListener(mNameTipWatcher);
		mPasswordText = (EditText)findViewById(R.id.password);
		mPasswordText.addTextChangedListener(mPasswordTipWatcher);
		mCodeText = (EditText)findViewById(R.id.code_text);
		mCodeText.addTextChangedListener(mCodeTipWatcher);
		mCodeLayout = findViewById(R.id.code_layout);
		mCodeImg = (ImageView)findViewById(R.id.code_image);
		mCodeImg.setOnClickListener(this);
		mCodeCloseBtn = (ImageView)findViewById(R.id.code_close);
		mCodeCloseBtn.setOnClickListener(this);
		
		mLoginBtn = (TextView)findViewById(R.id.login_button);
		mLoginBtn.setOnClickListener(this);
		
		mNameTipView = findViewById(R.id.user_name_tip);
		mPasswordTipView = findViewById(R.id.password_tip);
		mCodeTipView = findViewById(R.id.code_tip);
	}
	
	@Override
	protected int getViewLayout() {
		return R.layout.login_for_username_activity;
	}
	
	/**
	 *  获取captcha code
	 */
	private Response.Listener<CaptchaCodeEntity> mCaptchaCodeListener = 
			new Response.Listener<CaptchaCodeEntity>() {
				
		@Override
		public void onResponse(CaptchaCodeEntity response) {
			// A null or whitespace-only image string leaves the captcha row and the previous id
			// untouched.
			String imageStr = response.captchaBase64;
			if (imageStr != null && !"".equalsIgnoreCase(imageStr.trim())) {
				// Keeps only the text after the last comma, so "data:image/png;base64,AAAA"
				// becomes "AAAA". With no comma, lastIndexOf gives -1 and substring(0) keeps the
				// whole string.
				imageStr = imageStr.substring(imageStr.lastIndexOf(",") + 1);
				Bitmap bitmap = Utils.onDecodeClicked(imageStr);
				// The row is shown and the id saved only when Utils.onDecodeClicked returns a
				// bitmap, so an undecodable image changes nothing.
				if (bitmap != null) {
					mCodeImg.setImageBitmap(bitmap);
					mCodeLayout.setVisibility(View.VISIBLE);
					mCaptchaId = response.captchaId;
				}
			}
		}
	};
	
	/**
	 * Sends an empty parameter map and lets mCaptchaCodeListener handle the reply. It is called
	 * after a code 11 or 12 error and whenever the captcha image is tapped.
	 */
	public void postCaptchaCode() {
		Map<String, String> params = new HashMap<String, String>();
		
		new CaptchaCodeResquest(
				params, mCaptchaCodeListener, mErrorListener)
		.submit();
	}
	
	/**
	 *  登录结果监听
	 */
	private Response.Listener<LoginEntity> mLoginListener = 
			new Response.Listener<LoginEntity>() {
				
		@Override
		public void onResponse(LoginEntity response) {
			
			if (response != null) {
				String result = response.result;
				if ("ERROR".equalsIgnoreCase(result)) {
					// Only codes 11 and 12 switch to captcha mode and fetch an image; every other
					// ERROR code just shows the server message.
					if (response.code == 11 || response.code == 12) {
						//需要获取验证码
						mNeedCaptcha = true;
						Toast.makeText(LoginActivity.this, response.message, Toast.LENGTH_SHORT).show();
						postCaptchaCode();
					} else {
						Toast.makeText(LoginActivity.this, response.message, Toast.LENGTH_SHORT).show();
					}
				} else if ("SUCCESS".equalsIgnoreCase(result)) {
					// A returned identity that differs from the stored one wipes all saved
					// accounts first; a null identity skips this check.
					if (response.identity != null) {
						if (!response.identity.equals(AppUtil.getAccountIdentity())) {
							AppUtil.clearAllAccount();
						}
					}
					
					AppUtil.clearAccountData();
					// Account data is cleared every time and then written with the login type
					// "name"; the QQ screen writes "qq" instead.
					boolean isSuccess = 
							AppUtil.setAccountData("name", response.token, response.identity, response.tagmarks);
					
					// If storing fails, nothing else happens and the user stays on this screen. A
					// true tagmarks sends the user to tag selection before anything else.
					if (isSuccess) {//将认证信息存储成功
						//登录后，推表签初始化
						if (response.tagmarks) {
							
	            			Intent intent = new Intent(LoginActivity.this, TagSelectActivity.class);
	        				startActivity(intent);
	        				finish();
	     				} else {
	     					// When opened from the splash screen, the main activity is started.
	     					// Otherwise result 1 goes back to the caller and the screen closes
	     					// with a slide-down animation.
	     					if (TextUtils.equals(mReferer, "SplashActivity")) {
	     						IntentUtils.startMainActivity(LoginActivity.this, 1);
	     						overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
	     					} else {
	     						setResult(1);
		     					finish();
								overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_bottom);
	     					}
	     				}
					}
				}
			}
		}
	};
	
	/**
	 * The captcha id and pCodtext are added only in captcha mode. The reply goes to mLoginListener
	 * and failures go to mErrorListener.
	 */
	public void postLogin(String pUserName, String pPassWord, String pCodtext) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", pUserName);
		params.put("password", pPassWord);
		if (mNeedCaptcha) {
			params.put("captcha_id", mCaptchaId);
			params.put("captcha_token", pCodtext);
		}
		
		new LoginResquest(
				params, mLoginListener, mErrorListener)
		.submit();
	}

	@Override
	protected void fristLoad() {
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.left_btn:
				finish();
				overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
				break;
			//点击后，更换验证码
			case R.id.code_image:
				postCaptchaCode();
				break;
			// Clears only the typed code; the captcha row stays visible.
			case R.id.code_close:
				if (mCodeText != null) {
					mCodeText.setText("");
				}
				break;
			case R.id.login_button:
				String userName = mUserNameText.getText().toString();
				String passWord = mPasswordText.getText().toString();
				String codeText = mCodeText.getText().toString();
				// Fields are checked in the order name, password, captcha, and the first blank one
				// shows a toast and stops. For example, a name of "  " trims to empty and never
				// reaches postLogin. The untrimmed text is what gets sent.
				if (userName == null || "".equalsIgnoreCase(userName.trim())) {
					Toast.makeText(this, "请输入用户名!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (passWord == null || "".equalsIgnoreCase(passWord.trim())) {
					Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The code field is required only once mNeedCaptcha is set.
				if (mNeedCaptcha && (codeText == null || "".equalsIgnoreCase(codeText.trim()))) {
					Toast.makeText(this, "请输入验证码!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				postLogin(userName, passWord, codeText);
				
				break;
				
			default:break;
		}
	}
	
	/**
	 * 登录错误监听
	 */
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			
		}
	};
	
	/**
	 * A true pInvisible hides the view with the out animation, and false shows it with the in
	 * animation. Visibility is set before the animation starts.
	 */
	private void setViewVisibility(View pView, boolean pInvisible) {
		if (pInvisible) {
			pView.setVisibility(View.INVISIBLE);
			pView.startAnimation(mLoginTipAnimOut);
		} else {
			pView.setVisibility(View.VISIBLE);
			pView.startAnimation(mLoginTipAnimIn);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private TextWatcher mNameTipWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// A start of 0 with after above 0 means text is going in at the very beginning. Typing
			// the first character into an empty field gives start 0, count 0, after 1, which shows
			// the tip.
			if (start == 0 && after > 0) {
				setViewVisibility(mNameTipView, false);
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Once the field is empty again, for example after deleting the last character, the
			// tip is hidden.
			if (s != null && s.length() == 0) {
				setViewVisibility(mNameTipView, true);
			}
		}
	};
	
	/**
	 * Applies the same show and hide rules as mNameTipWatcher, to the password tip.
	 */
	private TextWatcher mPasswordTipWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (start == 0 && after > 0) {
				setViewVisibility(mPasswordTipView, false);
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (s != null && s.length() == 0) {
				setViewVisibility(mPasswordTipView, true);
			}
		}
	};
	
	/**
	 * Applies the same show and hide rules as mNameTipWatcher, to the captcha code tip.
	 */
	private TextWatcher mCodeTipWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (start == 0 && after > 0) {
				setViewVisibility(mCodeTipView, false);
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (s != null && s.length() == 0) {
				setViewVisibility(mCodeTipView, true);
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition is set after super.onBackPressed so that it applies to the closing of
		// this activity.
		overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
	}
}
