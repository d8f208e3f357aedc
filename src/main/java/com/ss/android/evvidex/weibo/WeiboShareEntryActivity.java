/*
 * Screen that shares one ShareInfoBean to Weibo and then closes. startWeiboShareEntryActivtiy puts
 * the bean in the intent under "data"; onCreate registers the share API and calls share2Weibo,
 * which either sends a text, image and webpage message to the Weibo app or logs in through
 * WeiboUtils and posts a picture and text to the upload endpoint. Results come back through
 * onResponse for the app path, requestListener for the upload, and onActivityResult for the login;
 * onResponse and requestListener toast the outcome and finish the activity.
 */
package com.ss.android.evvidex.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.model.ShareInfoBean;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.util.Utils;

import java.io.File;
import java.net.URLEncoder;

public class WeiboShareEntryActivity extends Activity implements IWeiboHandler.Response {

	private ShareInfoBean shareBean;
	/**
	 * Created and registered in onCreate; every other method relies on onCreate having run first.
	 */
	private IWeiboShareAPI mWeiboShareAPI;

	/**
	 * The bean is read back in onCreate under the same "data" key; no new-task flag is added, so
	 * the context should be an Activity.
	 */
	public static void startWeiboShareEntryActivtiy(Context context, ShareInfoBean shareInfo) {
		Intent intent = new Intent(context, WeiboShareEntryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", shareInfo);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WeiboConstants.APP_KEY);
		mWeiboShareAPI.registerApp();

		// On recreation the intent may carry a reply from the Weibo app, so it is dispatched to
		// onResponse; the bean is still in the intent, so the share below runs again.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		// A missing bean leaves the activity open with nothing started.
		shareBean = (ShareInfoBean) getIntent().getSerializableExtra("data");
		if (shareBean != null) {
			share2Weibo(shareBean);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo app returns its result as a new intent to this activity; handleWeiboResponse
		// routes it to onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * 组合文本、图片和网页内容，通过微博客户端分享
	 */
	private void share2WeiboCustom() {

		// Becomes true once any of text, image or webpage passes checkArgs; if none does, nothing
		// is sent and the activity closes.
		boolean bHandled = false;
		WeiboMultiMessage mWeiboMessage = new WeiboMultiMessage();

		TextObject textObject = new TextObject();
		textObject.text = shareBean.getContent();
		if (textObject != null && textObject.checkArgs()) {
			mWeiboMessage.textObject = textObject;
			bHandled = true;
		}

		ImageObject imageObject = getImageObj(shareBean.getmRemoteImg());
		// For type "app" the image string is a local file path rather than a cache key, so the
		// cache lookup result is replaced.
		if ("app".equals(shareBean.getType())) {
			imageObject = getImageObjForApp(shareBean.getmRemoteImg());
		}
		if (imageObject != null && imageObject.checkArgs()) {
			mWeiboMessage.imageObject = imageObject;
			bHandled = true;
		}

		WebpageObject webObject = getWebpageObj(shareBean);
		// getWebpageObj never returns null, so no null check is needed here.
		if (webObject.checkArgs()) {
			mWeiboMessage.mediaObject = webObject;
			bHandled = true;
		}

		if (bHandled) {
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The current time in milliseconds gives each request its transaction id.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = mWeiboMessage;
			mWeiboShareAPI.sendRequest(WeiboShareEntryActivity.this, request);
		} else {
			finish();
		}
	}

	/**
	 * Handles the reply to the direct upload started in share2WeiboForWebpage: a toast for the
	 * outcome, then finish.
	 */
	private RequestListener requestListener = new RequestListener() {
		@Override
		public void onWeiboException(WeiboException e) {
			LogUtil.e("WeiboUtils", "onWeiboException --- " + e.getMessage());
			ToastUtils.showToast(WeiboShareEntryActivity.this, getResources().getString(R.string.share_code_fail));
			finish();
		}

		@Override
		public void onComplete(String response) {
			ToastUtils.showToast(WeiboShareEntryActivity.this, getResources().getString(R.string.share_code_success));
			finish();
		}
	};
	
	/**
	 * Used only when no Weibo app takes the share: a valid session is handed to WeiboUtils and the
	 * upload follows.
	 */
	private WeiboLoginListener mWeiboLoginListener = new WeiboLoginListener(this) {
		
		@Override
		public void onCancel() {
			ToastUtils.showToast(WeiboShareEntryActivity.this, getResources().getString(R.string.share_code_fail));
			finish();
		}

		@Override
		public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
			ToastUtils.showToast(WeiboShareEntryActivity.this, getResources().getString(R.string.share_code_fail));
			finish();
		}

		@Override
		public void getAccessToken(Oauth2AccessToken pAccessToken) {
			// A null or invalid token falls through with no toast and no finish, leaving the
			// activity open.
			if (pAccessToken != null) {
				if (pAccessToken.isSessionValid()) {
					WeiboUtils.setWeiboOauth2AccessToken(WeiboShareEntryActivity.this, pAccessToken);
					String token = pAccessToken.getToken();
					if (!TextUtils.isEmpty(token)) {
						// 微博upload分享接口
						share2WeiboForWebpage();
					} else {
						ToastUtils.showToast(WeiboShareEntryActivity.this, "授权失败,请重新获取授权...");
						finish();
					}
				}
			}
		}
	};

	/**
	 * 本地分享
	 */
	private void share2WeiboForWebpage() {
		if (shareBean != null) {
			WeiboParameters params = new WeiboParameters(WeiboConstants.APP_KEY);

			// 获取图片信息
			File file = ImageLoaderUtils.getImageLoader().getDiscCache().get(shareBean.getmRemoteImg());
			// When the remote image is not in the disk cache, the bundled icon.png asset is used
			// so the upload still carries a picture.
			if (file == null || !file.exists()) {
				params.put("pic", Utils.imageZoom(AppUtil.getImageFromAssetsFile(this, "icon.png"), 32));
			} else {
				params.put("pic", Utils.imageZoom(BitmapFactory.decodeFile(file.getPath()), 32));
			}

			// 获取文本信息
			params.put("status", URLEncoder.encode(shareBean.getContent()));
			// 微博授权后，获取的token
			params.put("access_token", WeiboUtils.getWeiboAccessToken(this));

			// 分享本地图片
			new AsyncWeiboRunner(WeiboShareEntryActivity.this).requestAsync(WeiboConstants.API_WEIBO_SHARE_LOCAL_URL,
					params, "POST", requestListener);
		} else {
			finish();
		}
	}

	/**
	 * 分享
	 */
	public void share2Weibo(ShareInfoBean shareInfoBean) {
		// With a Weibo client that supports the API, shares through the client. Without one, it
		// logs in via OAuth if no token is stored, or uploads directly with the stored token. On an
		// exception it shows a failure toast and closes.
		try {
			if (mWeiboShareAPI.isWeiboAppInstalled() && mWeiboShareAPI.isWeiboAppSupportAPI()) {
				// share2WeiboCustom closes the activity itself when no part of the message is valid.
				share2WeiboCustom();
			} else {
				String token = WeiboUtils.getWeiboAccessToken(this);
				if (TextUtils.isEmpty(token)) {
					WeiboUtils.loginWeibo(this, mWeiboLoginListener);
				} else {
					share2WeiboForWebpage();
				}
			}
		} catch (Exception e) {
			ToastUtils.showToast(WeiboShareEntryActivity.this, getResources().getString(R.string.share_code_fail));
			finish();
		}
	}

	/**
	 * Builds the link card with a fresh GUID, empty title and description and the share's target
	 * URL; a thumbnail comes from the cached remote image or icon.png, and with no image URL none
	 * is set.
	 */
	private WebpageObject getWebpageObj(ShareInfoBean shareBeanInfo) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "";
		mediaObject.description = "";

		// 设置缩略图
		String remoteImgUrl = shareBeanInfo.getmRemoteImg();
		if (!TextUtils.isEmpty(remoteImgUrl)) {
			File file = ImageLoaderUtils.getImageLoader().getDiscCache().get(remoteImgUrl);
			if (file.exists()) {
				mediaObject.setThumbImage(Utils.imageZoom(BitmapFactory.decodeFile(file.getPath()), 32));
			} else {
				mediaObject.setThumbImage(Utils.imageZoom(AppUtil.getImageFromAssetsFile(this, "icon.png"), 32));
			}
		}
		mediaObject.actionUrl = shareBeanInfo.getTargetUrl();
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}

	/**
	 * Looks the remote image URL up in the loader's disk cache; an empty URL or absent file yields
	 * null, which share2WeiboCustom treats as no image.
	 */
	private ImageObject getImageObj(String imgPath) {
		if (!TextUtils.isEmpty(imgPath)) {
			File file = ImageLoaderUtils.getImageLoader().getDiskCache().get(imgPath);
			ImageObject imageObject = new ImageObject();
			imageObject.imagePath = file.getAbsolutePath();
			if (file != null && file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				imageObject.setImageObject(Utils.imageZoom(bitmap, 32));

				return imageObject;
			}
		}
		return null;
	}

	/**
	 * Same as getImageObj, but treats imgPath as a local file path instead of a cache key.
	 */
	private ImageObject getImageObjForApp(String imgPath) {
		if (!TextUtils.isEmpty(imgPath)) {
			File file = new File(imgPath);
			ImageObject imageObject = new ImageObject();
			imageObject.imagePath = file.getAbsolutePath();
			if (file != null && file.exists()) {
				imageObject.setImageObject(Utils.imageZoom(BitmapFactory.decodeFile(file.getPath()), 32));

				return imageObject;
			}
		}
		return null;
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes other than 0, 1 and 2 show no toast but still close the screen.
		switch (baseResp.errCode) {
		case 0: // 成功
			ToastUtils.showToast(this, getResources().getString(R.string.share_code_success));
			break;
		case 1: // 取消
			ToastUtils.showToast(this, getResources().getString(R.string.share_code_cancel));
			break;
		case 2: // 失败
			// On this exact auth-failure message the app is registered again with the share API
			// after the toast.
			if ("auth faild!!!!".equals(baseResp.errMsg)) {
				Toast.makeText(this, "授权失败,请重新获取授权...", Toast.LENGTH_SHORT).show();
				mWeiboShareAPI.registerApp();
			} else {
				ToastUtils.showToast(this, getResources().getString(R.string.share_code_fail));
			}
			break;
		}
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SSO login result reaches mWeiboLoginListener only through this forward to the
		// SsoHandler held by WeiboUtils.
		WeiboUtils.onActivityResult(requestCode, resultCode, data);
	}
}
