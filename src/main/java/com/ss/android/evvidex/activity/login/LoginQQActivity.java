package com.ss.android.evvidex.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.tag.TagSelectActivity;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.LoginEntity;
import com.ss.android.evvidex.entity.LoginOtherEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.main.MainActivity;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.Utils;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginQQActivity extends BaseActivity implements View.OnClickListener, WeakHandler.IHandler {

	/**
	 * The message codes that mWebViewClient posts and handleMsg switches on.
	 */
	protected static final int MSG_WHAT_GO_MAIN = 100;
	protected static final int MSG_WHAT_GO_REGISTEROTHER = 101;
	protected static final int MSG_WHAT_GO_TAG = 102;

	/**
	 * Runs messages on the main looper and passes each one to handleMsg on this activity.
	 */
	protected final Handler mHandler = new WeakHandler(Looper.getMainLooper(), this);

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
			case MSG_WHAT_GO_MAIN:
				// Drops any other pending GO_MAIN messages so that MainActivity is not started a
				// second time.
				mHandler.removeMessages(MSG_WHAT_GO_MAIN);
				goActivity(MainActivity.class);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				finish();
				break;
			case MSG_WHAT_GO_REGISTEROTHER:
				// msg.obj holds the parsed LoginOtherEntity. Its name, service_uid and icon go to
				// RegisterOtherActivity along with the type "qq".
				if (msg.obj != null) {
					LoginOtherEntity loginQQEntity = (LoginOtherEntity)msg.obj;
					if (loginQQEntity != null) {
	                	Intent intent = new Intent(LoginQQActivity.this, RegisterOtherActivity.class);
	                	Bundle bundle = new Bundle();
	                	bundle.putString("type", "qq");
	    				bundle.putString("username", loginQQEntity.data.name);
	    				bundle.putString("useruid", loginQQEntity.data.service_uid);
	    				bundle.putString("usericon", loginQQEntity.data.icon);
	    				intent.putExtras(bundle);
	    				startActivity(intent);
	    				finish();
					}
				}
				break;
			case MSG_WHAT_GO_TAG:
				mHandler.removeMessages(MSG_WHAT_GO_TAG);
				goActivity(TagSelectActivity.class);
			default:break;
		}
	}
	
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((TextView)findViewById(R.id.page_title)).setText("QQ登录");
		
		mWebView = (WebView)findViewById(R.id.login_webview_qq);
		
		if (mWebView != null) {
			mWebView.setWebChromeClient(new WebChromeClient());
			mWebView.setWebViewClient(mWebViewClient);
			mWebView.setAlwaysDrawnWithCacheEnabled(true);
			// The first page loads only when the WebView was found, because fristLoad uses
			// mWebView.
			fristLoad();
		}
	}
	
	@Override
	protected int getViewLayout() {
		return R.layout.login_for_qq_activity;
	}

	@Override
	protected void fristLoad() {
		// This header goes with the first page only; later pages loaded through view.loadUrl(pUrl)
		// carry no extra header.
		Map<String, String> header = new HashMap<String, String>();
		header.put("platform", "android");
		mWebView.loadUrl(Urls.TC_USER_QQ_LOGIN_URL, header);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
	 * 登录成功监听
	 */
	private Response.Listener<LoginEntity> mLoginListener = 
			new Response.Listener<LoginEntity>() {
				
		// Unlike the username screen, only codes 11 and 12 show a message, other errors are
		// silent, and a successful login is stored without clearing earlier accounts.
		@Override
		public void onResponse(LoginEntity response) {
			
			if (response != null) {
				String result = response.result;
				if ("ERROR".equalsIgnoreCase(result)) {
					if (response.code == 11 || response.code == 12) {
						Toast.makeText(LoginQQActivity.this, response.message, Toast.LENGTH_SHORT).show();
					}
				} else if ("SUCCESS".equalsIgnoreCase(result)) {
					Toast.makeText(LoginQQActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
					boolean isSuccess = 
							AppUtil.setAccountData("name", response.token, response.identity, response.tagmarks);
					// A false tagmarks opens the main screen and a true one opens tag selection;
					// either way this screen then closes.
					if (isSuccess) {//将认证信息存储成功
						//登录后，推表签初始化
						if (!response.tagmarks) {
							Intent intent = new Intent(LoginQQActivity.this, MainActivity.class);
							startActivity(intent);
		     			} else {
		     				Intent intent = new Intent(LoginQQActivity.this, TagSelectActivity.class);
		     				startActivity(intent);
		     			}
						finish();
					}
				}
			}
		}
	};

	private WebViewClient mWebViewClient = new WebViewClient(){
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String pUrl) {
			try {
				// Decodes the URL as UTF-8 first so the JSON in the query can be read. For
				// example, app_data=%7B...%7D becomes app_data={...}.
				String url = URLDecoder.decode(pUrl, "UTF-8");
				// 登录回调：evvidex://...?app_data={json}
				if (url.startsWith("evvidex://")) {
					ArrayList<String> parameters = new ArrayList<String>();
					parameters.add("app_data");
					HashMap<String, String> parameterMap = Utils.parseUrlParameter(url, parameters);
					// Only the app_data parameter is extracted. If it is missing, the callback is
					// still consumed without any navigation.
					if (parameterMap != null && parameterMap.size() > 0) {
						String dataStr = parameterMap.get("app_data");
	        			Gson gson = new Gson();
	            		Type type = new TypeToken<LoginOtherEntity>(){}.getType();
	            		LoginOtherEntity jsonBean = gson.fromJson(dataStr, type);
	                	// Nothing happens unless result is exactly "SUCCESS", since this check is
	                	// case-sensitive. An isNew of 1 leads to registration; any other value
	                	// clears all accounts and stores the login with type "qq".
	                	if (jsonBean != null && "SUCCESS".equals(jsonBean.result)) {
	                		//用户是第一次第三方登录
							if (jsonBean.isNew == 1) {
								Message msg = new Message();
								msg.what = MSG_WHAT_GO_REGISTEROTHER;
								msg.obj = jsonBean;
								mHandler.sendMessage(msg);
							} else {
								AppUtil.clearAllAccount();
								AppUtil.setAccountData("qq", jsonBean.token, jsonBean.identity, jsonBean.tagmarks);
								if (!jsonBean.tagmarks) {
									mHandler.sendEmptyMessage(MSG_WHAT_GO_MAIN);
		         				} else {
		         					mHandler.sendEmptyMessage(MSG_WHAT_GO_TAG);
		         				}
							}
						}
					}
					// Callback URLs are always consumed here, so the WebView never tries to load
					// the evvidex scheme itself.
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
            // Any other URL is loaded into the same WebView, and returning true stops the WebView
            // from running its own load as well.
            view.loadUrl(pUrl);
            
            return true;
		}
	};

	/**
	 * Only starts the target activity; each caller decides whether to finish this screen.
	 */
	private void goActivity(Class pClass) {
		Intent i = new Intent(LoginQQActivity.this,pClass);
		if (i != null) {
			startActivity(i);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
