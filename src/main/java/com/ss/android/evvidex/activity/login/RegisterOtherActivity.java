/*
 * Completes sign-up for a user arriving with a "weixin", "weibo" or "qq" login type. It pre-fills
 * the name and avatar passed in the intent, lets the user pick and crop a new avatar, checks the
 * entered user name and registers it with the server. Picking goes through onActivityResult twice,
 * once for the gallery choice and once for the crop, and the cropped bitmap is written to a fixed
 * file in the app's external cache. postLogin then checks for that file to choose between a
 * multipart upload and a plain PATCH request. Both response listeners store the returned account
 * and move on to tag selection.
 */
package com.ss.android.evvidex.activity.login;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ss.android.common.util.BitmapUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.UIUtils;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.tag.TagSelectActivity;
import com.ss.android.evvidex.applog.LogUtil;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.LoginEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.patch.UploadImageHelps;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.view.CircularImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterOtherActivity extends BaseActivity implements WeakHandler.IHandler,View.OnClickListener,Response.ErrorListener{

	private CircularImageView mRegisterAvatar;
	private TextView mLoginBtn;
	private EditText mUserNameText;
	private TextView mErrorTip;
	private InputMethodManager mInputManager;
	
	private static final int REQUEST_CODE_USER_AVARTAR = 10001;
	private static final int REQUEST_CODE_CROP_IMAGE = 10002;
	
	/**
	 * Together with mHeadFilename this names the cropped-avatar file: onActivityResult writes it,
	 * and postLogin uploads it whenever it exists, so a file left on disk from an earlier crop is
	 * also sent.
	 */
	private String mHeadDir;
	private String mHeadFilename;
	private String mUserId;
	/**
	 * Set only for the three known type extras; a missing or other type leaves it null, and
	 * postLogin sends that null as service_name.
	 */
	private String mRegisterType;
	
	private String mName;
	private String mUid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		mHeadDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName()
				+ "/cache/head";
		mHeadFilename = "avatar.jpg";
		mUserId = AppUtil.getAccountIdentity();
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		mName = intent.getStringExtra("username");
		mUid = intent.getStringExtra("useruid");
		String icon = intent.getStringExtra("usericon");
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
			// Places the cursor after the pre-filled name so editing starts at its end.
			mUserNameText.setSelection(mName.length());
		}
		mLoginBtn = (TextView) findViewById(R.id.login_button);
		mLoginBtn.setOnClickListener(this);
		
		if(!TextUtils.isEmpty(icon)){
			ImageLoaderUtils.displayImage(icon, mRegisterAvatar, R.drawable.all_head144);
		}
	}

	@Override
	protected int getViewLayout() {
		return R.layout.register_other_activity;
	}

	@Override
	protected void fristLoad() {

	}
	

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.login_button: {
			// The tip is hidden first so a message from an earlier attempt does not stay visible;
			// it is shown again only when errorStr ends up set.
			mErrorTip.setVisibility(View.INVISIBLE);
			mInputManager.hideSoftInputFromWindow(mUserNameText.getWindowToken(), 0);
			String userName = mUserNameText.getText().toString();
			// 判断用户名
			String errorStr = null;
			// Checks run in this order: blank, leading or trailing underscore, over 20 characters,
			// under 4 characters, then the allowed-character pattern. For example "_ab" stops at
			// the underscore rule, and "abcd-1" (6 characters) reaches regex_4 and fails on the
			// hyphen.
			if(TextUtils.isEmpty(userName.trim())){
				errorStr = "请输入用户名";
			}else{
				userName = userName.trim();
				if(isMobileNO(userName, regex_1) || isMobileNO(userName, regex_2)){
					errorStr = "用户名不能以下划线开头或结尾";
				}
				else if(userName.length() > 20){
					errorStr = "用户名过长";
				}
				else if(userName.length() < 4){
					// A name under 4 characters is still accepted if regex_3 matches, that is when
					// it starts or ends with two CJK ideographs, or starts and ends with one. A
					// two-ideograph name passes, while "ab" gets the too-short message.
					if(!isMobileNO(userName, regex_3)){
						errorStr = "用户名过短";
					}else{
						errorStr = null;
						postLogin(userName);
					}
				}
				else if(isMobileNO(userName, regex_4)){
					errorStr = null;
					postLogin(userName);
				}
				else{
					errorStr = "用户名只能由数字、字母、汉字或下划线组成";
				}
			}
			if (!TextUtils.isEmpty(errorStr)) {
				mErrorTip.setText(errorStr);
				mErrorTip.setVisibility(View.VISIBLE);
			}
		}
			break;
		case R.id.register_avatar:
			// Lets any app that can return an image answer; its result comes back in
			// onActivityResult under REQUEST_CODE_USER_AVARTAR and goes on to cropping.
			Intent intent = new Intent();

            intent.setType("image/*");//此处相当于设置了文件的类型属性
            //跳转到你的相册界面去选择图片
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, REQUEST_CODE_USER_AVARTAR);
			break;

		default:
			break;
		}
	}

	/**
	 * regex_1 and regex_2 match a name that starts or ends with an underscore; onClick rejects
	 * either case before any length check.
	 */
	private final String regex_1 = "^_.*";
	private final String regex_2 = ".*_$";
	private final String regex_3 = "(^[\\u4e00-\\u9fa5]{2}.*)|(.*[\\u4E00-\\u9FA5]{2}$)|(^[\\u4E00-\\u9FA5]+.*[\\u4E00-\\u9FA5]+$)";
	private final String regex_4 = "[a-zA-Z0-9_\\u4e00-\\u9fa5]{4,20}";
	/**
	 * Compiles the pattern on every call and uses matches(), so the whole string must fit the
	 * pattern, not just part of it.
	 */
	public static boolean isMobileNO(String mobiles, String regexStr) {
		Pattern p = Pattern.compile(regexStr);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * WeakHandler hands its messages back to handleMsg on this activity.
	 */
	protected Handler mHandler = new WeakHandler(this);
	private final int MSG_WHAT_UPDATE_AVATAR_SUCCESS = 1001;
	private final int MSG_WHAT_UPDATE_AVATAR_ERROR = 1002;

	/**
	 * Both branches PATCH the same registration parameters. With a saved avatar file they go as a
	 * multipart upload answered through mResonseListenerString; without one they go through
	 * RegisterOtherResquest and are answered through mLoginListener.
	 */
	public void postLogin(String pUserName) {
		Map<String, String> params = new HashMap<>();
		params.put("user_name", pUserName);
		params.put("service_name", mRegisterType);
		params.put("service_uid", mUid);

		File myFile = new File(mHeadDir + "/" + mHeadFilename);

		if (myFile.exists()) {
			String filePath = myFile.getAbsolutePath();
			uploadHead(params, filePath);
		} else {
			new RegisterOtherResquest(params, mLoginListener, this).submit();
		}
	}

	/**
	 * Handles the plain PATCH path. Codes 11 and 12 toast the server message, and code 9 re-shows
	 * the error tip with whatever text it last held. Other ERROR codes produce no message.
	 */
	private Response.Listener<LoginEntity> mLoginListener = new Response.Listener<LoginEntity>() {
		@Override
		public void onResponse(LoginEntity response) {
			if (response != null) {
				String result = response.result;
				if ("ERROR".equalsIgnoreCase(result)) {
					if (response.code == 11 || response.code == 12) {
						Toast.makeText(RegisterOtherActivity.this, response.message, Toast.LENGTH_SHORT).show();
					}
					if (response.code == 9) {
						mErrorTip.setVisibility(View.VISIBLE);
					}

				} else if ("SUCCESS".equalsIgnoreCase(result)) {
					// Blog-creation data is kept only when the server returns the identity that is
					// already signed in. A new or different identity clears it before the account
					// store is reset.
					if(response.identity != null && !response.identity.equals(AppUtil.getAccountIdentity())){
						AppUtil.clearCreateBloagData();// clear create blog data
					}
					AppUtil.clearAllAccount();
					boolean isSuccess = AppUtil.setAccountData(mRegisterType,response.token, response.identity,response.tagmarks);// 设置用户信息

					// If storing the account fails, the user stays on this screen without a
					// message.
					if(isSuccess){
						Intent intent = new Intent(RegisterOtherActivity.this,TagSelectActivity.class);
						startActivity(intent);
						finish();
					}

				}
			}
		}
	};

	/**
	 * Handles the multipart avatar path. The response arrives as a raw string and is parsed with
	 * Gson here. Unlike mLoginListener, every ERROR response shows its message.
	 */
	Response.Listener<String> mResonseListenerString = new Response.Listener<String>(){

		@Override
		public void onResponse(String responseStr) {
			Gson gson = new Gson();
			LoginEntity response = gson.fromJson(responseStr, LoginEntity.class);
			if ("ERROR".equalsIgnoreCase(response.result)) {
				ToastUtils.showToast(RegisterOtherActivity.this, response.message, Toast.LENGTH_SHORT);
				if (response.code == 9) {
					mErrorTip.setVisibility(View.VISIBLE);
				}

			} else if ("SUCCESS".equalsIgnoreCase(response.result)) {
				if(response.identity != null && !response.identity.equals(AppUtil.getAccountIdentity())){
					AppUtil.clearCreateBloagData();// clear create blog data
				}
				AppUtil.clearAllAccount();
				boolean isSuccess = AppUtil.setAccountData(mRegisterType,response.token, response.identity,response.tagmarks);// 设置用户信息

				if(isSuccess){
					Intent intent = new Intent(RegisterOtherActivity.this,TagSelectActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	};
	
	void uploadHead(Map<String, String> params, String path) {
		String url = Urls.TC_USER_PATCH_REGISTER_FORM_OTHER;
		UploadImageHelps.patchRegisterUser(this, params, url, path, mResonseListenerString, this);
	}
	
	/**
	 * Volley failures from both request paths end here and change nothing on screen.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
	}	
	
	/**
	 * 启动剪切图片的界面
	 */
	 void startCropImageActivity(final Uri uri,boolean isFromCamera) {
     	if(uri != null){
     		Intent intent = new Intent("com.android.camera.action.CROP");
        	try{
        		Uri uriTemp;
        		if(isFromCamera){
        			uriTemp = uri;
        		}else{
        			String path = uri.getLastPathSegment();
                    // On API 19 and later a document URI's last segment looks like "image:42", so
                    // only the part after the colon, "42", is kept as the media ID. A non-numeric
                    // ID makes Long.parseLong throw; the catch below then shows the no-photo toast
                    // and skips cropping.
                    if (Build.VERSION.SDK_INT >= 19 && !StringUtils.isEmpty(path) && path.contains(":")) {
	   	                 path = path.split(":")[1];
	   	            }
        			// Only media documents are mapped to the external images URI; other providers,
        			// such as a cloud photo provider, keep their own URI.
        			uriTemp = "com.android.providers.media.documents".equals(uri.getAuthority())
        					? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,Long.parseLong(path)) : uri;
        		}
        		intent.putExtra("return-data", false);
 	            intent.setDataAndType(uriTemp, "image/*");
 	            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Asks the crop activity for a square 360 by 360 JPEG. The bitmap is returned
                // inline, and onActivityResult reads it from the "data" extra.
                intent.putExtra("crop", "true");
                intent.putExtra("scale", true);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 360);
                intent.putExtra("outputY", 360);
         		intent.putExtra("return-data", true);
         		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
         		intent.putExtra("noFaceDetection", true); // no face detection
         		intent.putExtra("scaleUpIfNeeded",true);
        	}catch(Exception e){
        		e.printStackTrace();
        		UIUtils.displayToastWithIcon(this,
        				R.drawable.all_tag_close,
        				R.string.photo_error_no_photo);
        		return;
        	}

        	startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
     	}
    }
	
	// 选择头像图片与剪切结果的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results for either request are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_USER_AVARTAR) {
                Uri uri = data.getData();
                LogUtil.i("uri",uri.toString());
                getContentResolver();
                	
                // The pick is rejected with a toast when the URI resolves to no path or to a path
                // with no file behind it.
                String uriToPath = AppUtil.convertUriToPath(this, uri);
                
                if(StringUtils.isEmpty(uriToPath)){
                    UIUtils.displayToastWithIcon(this,
                            R.drawable.all_tag_close,
                            R.string.photo_error_no_photo);
                    return;
                }
            
                File file = new File(uriToPath);
                if(!file.exists()){
                    UIUtils.displayToastWithIcon(this,
                            R.drawable.all_tag_close,
                            R.string.photo_error_no_photo);
                    return;
                }
                // A file: URI is replaced by the content URI that AppUtil.convertPathToUri builds
                // from the same path before it is handed to the crop intent.
                if ("file".equals(uri.getScheme())) {
                	uri = AppUtil.convertPathToUri(this, uriToPath);
                }
                startCropImageActivity(uri,false);               
            }
            
            if(requestCode == REQUEST_CODE_CROP_IMAGE && resultCode != RESULT_CANCELED){
            	// A missing result intent is treated as a cancelled crop and gets the no-photo
            	// toast.
            	if (data == null) {// 用户取消剪切
                    UIUtils.displayToastWithIcon(this,
                            R.drawable.all_tag_close,
                            R.string.photo_error_no_photo);
                } else {
                	  Bundle extras = data.getExtras();// 返回用户剪裁后的照片
                      if (extras != null) {
                          Bitmap bitmap = (Bitmap) extras.get("data");
                          if (bitmap != null) {
                              mRegisterAvatar.setImageBitmap(bitmap);
                          }
                          // The file saved here is the one postLogin later finds and uploads with
                          // the registration.
                          BitmapUtils.saveBitmapToSD(bitmap, mHeadDir, mHeadFilename);
                      }
                }
            }
        }
    }

	@Override
	public void handleMsg(Message msg) {
		// Only the avatar-success message acts: it reloads the avatar view from
		// AppUtil.getUserIcon(), with the default head drawable as the placeholder.
		switch (msg.what) {
		case MSG_WHAT_UPDATE_AVATAR_SUCCESS:
                if(mRegisterAvatar != null){
                    ImageLoaderUtils.displayImage(AppUtil.getUserIcon(), mRegisterAvatar, R.drawable.all_head144);
                }
			break;

		default:
			break;
		}
	}
	
	
}
