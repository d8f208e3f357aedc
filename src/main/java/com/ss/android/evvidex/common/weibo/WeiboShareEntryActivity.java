/*
 * Activity that performs one Weibo share for a ShareInfoBean passed in its intent extras, then
 * finishes. When a Weibo client that supports the API is present, share2WeiboCustom builds a
 * multi-message of text, image and webpage and sends it. The client's reply comes back through
 * onNewIntent, or through a recreated onCreate, to onResponse. Without such a client, it uses a
 * stored access token or logs in first through WeiboUtils, then uploads picture and status text to
 * the open API, and requestListener receives the result. Most outcomes report true or false to
 * ShareResultSubject before finishing.
 */
package com.ss.android.evvidex.common.weibo;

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
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.model.ShareInfoBean;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.ToastUtils;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.view.share.ShareResultSubject;

import java.io.File;
import java.net.URLEncoder;

public class WeiboShareEntryActivity extends Activity implements IWeiboHandler.Response {

    private IWeiboShareAPI  mWeiboShareAPI;
    private ShareInfoBean shareBean;


    /**
     * 网络请求回调
     */
    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.e("WeiboUtils", "onWeiboException --- " + e.getMessage());
            ShareResultSubject.getInstance().nodifyObservers(false);
            WeiboShareEntryActivity.this.finish();
        }

        // Any reply body counts as success; the response string is not inspected.
        @Override
        public void onComplete(String response) {
            ShareResultSubject.getInstance().nodifyObservers(true);
            WeiboShareEntryActivity.this.finish();
        }
    };


    /**
     * 微博SSO授权回调
     **/
    private WeiboLoginListener mWeiboLoginListener = new WeiboLoginListener(this) {
        @Override
        public void onCancel() {
            ShareResultSubject.getInstance().nodifyObservers(false);
            WeiboShareEntryActivity.this.finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ShareResultSubject.getInstance().nodifyObservers(false);
            WeiboShareEntryActivity.this.finish();
        }

        // A valid token is stored through WeiboUtils before the upload via the open API. A null
        // token or an invalid session leaves the activity open and notifies nothing.
        @Override
        public void getAccessToken(Oauth2AccessToken mAccessToken) {
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                WeiboUtils.setWeiboOauth2AccessToken(WeiboShareEntryActivity.this, mAccessToken);
                String accessToken = mAccessToken.getToken();
                if (!TextUtils.isEmpty(accessToken)) {
                    // 授权成功后，通过网络接口进行分享
                    WeiboShareEntryActivity.this.share2WeiboForWebpage();
                } else {
                    ToastUtils.showToast(WeiboShareEntryActivity.this, "微博授权失败...");
                    WeiboShareEntryActivity.this.finish();
                }
            }
        }
    };

    /**
     * The bean travels as a Serializable extra under "data", the key onCreate reads back. No
     * FLAG_ACTIVITY_NEW_TASK is set, so context is expected to be an Activity.
     */
    public static void startWeiboShareEntryActivtiy(Context context, ShareInfoBean bean) {
        Intent intent = new Intent(context, WeiboShareEntryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", bean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //主要是此句：提供标识符APP_KEY来创建一个微博分享接口的实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WeiboConstants.APP_KEY);
        // Registration happens before this instance handles a response or sends a request.
        mWeiboShareAPI.registerApp();
        // When the activity is recreated, the intent that started it is handled as a Weibo
        // response. The share below still runs again if the bean is present.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        shareBean = (ShareInfoBean) getIntent().getSerializableExtra("data");
        if (shareBean != null) {
            com.ss.android.evvidex.common.applog.LogUtil.d("WeiboShareEntryActivity",shareBean.getTargetUrl());
        }
        // A missing bean leaves the activity open with nothing to do.
        if(shareBean!=null) share2Weibo(shareBean);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo client returns its result as a new intent to this activity, and
        // handleWeiboResponse dispatches it to onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * 通过微博客户端分享文字、图片和网页
     */
    private void share2WeiboCustom() {
        boolean hasTxt = false;
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // 2 初始化文本 微博分享的文字必须为纯文本
        TextObject textObject = new TextObject();
        textObject.text = shareBean.getContent();
        // The text is attached only when checkArgs accepts it.
        if (textObject != null && textObject.checkArgs()) {
            weiboMessage.textObject = textObject;
            hasTxt = true;
        }

        boolean hasImg = false;
        // 3 初始化图片 (本地或者网络)
        ImageObject imageObject = null;
        // For type "app", the image carries the full bitmap plus a scaled thumbnail. For other
        // types, mRemoteImg is opened as a local file path and preferred, with mLocalImg as
        // fallback. Each helper returns null for an empty path or a missing file, and the message
        // then goes without an image.
        if (TextUtils.equals("app", shareBean.getType())) {
            imageObject = this.getImageObjForApp(shareBean.getmRemoteImg());
        } else {
            if (!TextUtils.isEmpty(shareBean.getmRemoteImg())) {
                imageObject = getImageObj(shareBean.getmRemoteImg());
            } else {
                imageObject = getLocalImageObj(shareBean.getmLocalImg());
            }
        }
        if (imageObject != null && imageObject.checkArgs()) {
            weiboMessage.imageObject = imageObject;
            hasImg = true;
        }


        boolean hasWeb = false;
        // Beans of type "image" get no webpage object; every other type, including null, gets one.
        if (!TextUtils.equals("image", shareBean.getType())) {
            // 4 初始化多媒体(非图片类型才添加网页)
            WebpageObject webpageObject = getWebpageObj(shareBean);
            if (webpageObject.checkArgs()) {
                weiboMessage.mediaObject = webpageObject;
                hasWeb = true;
            }

        }
        // If text, image and webpage all fail their checks, the activity finishes without
        // notifying ShareResultSubject.
        if (hasTxt || hasImg || hasWeb) {
            // 5. 发送请求消息到微博，唤起微博分享界面
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.sendRequest(WeiboShareEntryActivity.this, request);
        } else {
            WeiboShareEntryActivity.this.finish();
        }
    }


    /**
     * 通过微博开放接口上传图片和文字进行分享
     */
    private void share2WeiboForWebpage() {
        if (shareBean != null) {
            // 保存图片的存放地址
            WeiboParameters parameters = new WeiboParameters(WeiboConstants.APP_KEY);
            // mRemoteImg is opened as a file path. When it is empty or no file exists, the bundled
            // icon.png from assets is sent instead; both are scaled by Utils.imageZoom with 32.0.
            File f = TextUtils.isEmpty(shareBean.getmRemoteImg()) ? null : new File(shareBean.getmRemoteImg());
            if (f != null && f.exists()) {
                Bitmap tempBitmap = BitmapFactory.decodeFile(f.getPath());
                // 控制分享图片的大小
                Bitmap bitmap = Utils.imageZoom(tempBitmap, 32.0);
                parameters.put("pic", bitmap);
            } else {
                // 默认Logo
                Bitmap bitmap = AppUtil.getImageFromAssetsFile(this, "icon.png");
                bitmap = Utils.imageZoom(bitmap, 32.0);
                parameters.put("pic", bitmap);
            }
            // The status is the content encoded with URLEncoder.encode, and the token is whatever
            // WeiboUtils has stored.
            parameters.put("status", URLEncoder.encode(shareBean.getContent()));
            parameters.put("access_token", WeiboUtils.getWeiboAccessToken(this));
            // The POST goes to the local-upload endpoint, and requestListener then notifies
            // ShareResultSubject and finishes.
            new AsyncWeiboRunner(this).requestAsync(WeiboConstants.API_WEIBO_SHARE_LOCAL_URL, parameters, "POST", requestListener);
        } else {
            WeiboShareEntryActivity.this.finish();
        }
    }


    /**
     * 微博分享入口
     *
     * @param shareInfo
     */
    public void share2Weibo(ShareInfoBean shareInfo) {
        try {
            // The client path needs an image. Example: mRemoteImg "" and mLocalImg null means both
            // are empty, so failure is reported and the activity finishes before anything is
            // built.
            if (mWeiboShareAPI.isWeiboAppInstalled() && mWeiboShareAPI.isWeiboAppSupportAPI()) {

                if (TextUtils.isEmpty(shareInfo.getmRemoteImg()) && TextUtils.isEmpty(shareInfo.getmLocalImg())) {
                    ShareResultSubject.getInstance().nodifyObservers(false);
                    WeiboShareEntryActivity.this.finish();
                    return;
                }
                share2WeiboCustom();
            } else {
                // 未安装或不支持微博客户端，走开放接口分享
                String accessToken = WeiboUtils.getWeiboAccessToken(this);
                if (TextUtils.isEmpty(accessToken)) {
                    WeiboUtils.loginWeibo(this, mWeiboLoginListener);
                } else {
                    share2WeiboForWebpage();
                }
            }
        } catch (Exception e) {
            ShareResultSubject.getInstance().nodifyObservers(false);
            WeiboShareEntryActivity.this.finish();
        }

    }


    /**
     * 创建多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj(ShareInfoBean shareInfo) {
        // The webpage gets a random GUID and an empty title and description. A thumbnail is added
        // only when mRemoteImg is non-empty: the decoded file if it exists, otherwise the bundled
        // icon.png.
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "";
        mediaObject.description = "";

        String filepath = shareInfo.getmRemoteImg();
        if (!TextUtils.isEmpty(filepath)) {
            File f = new File(filepath);
            if (f != null && f.exists()) {
                Bitmap tempBitmap = BitmapFactory.decodeFile(f.getPath());
                // 控制分享图片的大小
                Bitmap bitmap = Utils.imageZoom(tempBitmap, 32.0);
                mediaObject.setThumbImage(bitmap);
            } else {
                // 默认Logo
                Bitmap bitmap = AppUtil.getImageFromAssetsFile(this, "icon.png");
                bitmap = Utils.imageZoom(bitmap, 32.0);
                mediaObject.setThumbImage(bitmap);
            }
        }


        // actionUrl is the bean's target URL, and defaultText is a fixed caption.
        mediaObject.actionUrl = shareInfo.getTargetUrl();
        mediaObject.defaultText = "图虫分享";// 默认显示文本
        return mediaObject;
    }


    /**
     * 图像(网络图片下载后的本地文件)
     */
    private ImageObject getImageObj(String filepath) {
        // Returns null for an empty path or a missing file. Otherwise it returns the image path
        // plus a bitmap scaled by Utils.imageZoom with 32.0; getLocalImageObj does the same for
        // mLocalImg.
        if (!TextUtils.isEmpty(filepath)) {
            // 用File获取图片
            File tempFile = new File(filepath);
            ImageObject imageObject = new ImageObject();
            imageObject.imagePath = tempFile.getAbsolutePath();
            if (tempFile != null && tempFile.exists()) {
                Bitmap tempBitmap = BitmapFactory.decodeFile(tempFile.getPath());
                // 控制分享图片的大小
                Bitmap bitmap = Utils.imageZoom(tempBitmap, 32.0);
                imageObject.setImageObject(bitmap);
                return imageObject;
            }
        }
        return null;
    }

    /**
     * 图像(本地图片)
     */
    private ImageObject getLocalImageObj(String filepath) {
        if (!TextUtils.isEmpty(filepath)) {

            // 用File获取图片
            File tempFile = new File(filepath);
            ImageObject imageObject = new ImageObject();
            imageObject.imagePath = tempFile.getAbsolutePath();
            if (tempFile != null && tempFile.exists()) {
                Bitmap tempBitmap = BitmapFactory.decodeFile(tempFile.getPath());
                // 控制分享图片的大小
                Bitmap bitmap = Utils.imageZoom(tempBitmap, 32.0);
                imageObject.setImageObject(bitmap);
                return imageObject;
            }
        }
        return null;
    }

    /**
     * 应用分享类型的图片，带缩略图和原图
     *
     * @param filepath
     * @return
     */
    private ImageObject getImageObjForApp(String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            // 用File获取图片
            File tempFile = new File(filepath);
            ImageObject imageObject = new ImageObject();
            imageObject.imagePath = tempFile.getAbsolutePath();
            if (tempFile != null && tempFile.exists()) {
                Bitmap tempBitmap = BitmapFactory.decodeFile(tempFile.getPath());
                // 控制分享图片的大小
                Bitmap bitmap = Utils.imageZoom(tempBitmap, 32.0);
                // Only the thumbnail is scaled; setImageObject receives the decoded bitmap at full
                // size.
                imageObject.setThumbImage(bitmap);
                imageObject.setImageObject(tempBitmap);
                return imageObject;
            }
        }
        return null;
    }

    /**
     * 接收微博客户端返回的分享结果。 请参考 {@link IWeiboHandler.Response}。
     *
     * @param baseResp 微博返回数据对象
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Every case reports a result except the auth failure, which shows a toast and registers
        // the app again. Codes outside these three report nothing, and the activity finishes in
        // every case after the switch.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                // 分享成功回调
                ShareResultSubject.getInstance().nodifyObservers(true);
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                ShareResultSubject.getInstance().nodifyObservers(false);

                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                if ("auth faild!!!!".equals(baseResp.errMsg)) {
                    Toast.makeText(this, "微博授权失败...", Toast.LENGTH_SHORT).show();
                    mWeiboShareAPI.registerApp();
                } else {
                    ToastUtils.showToast(this, getResources().getString(R.string.share_code_fail));
                    ShareResultSubject.getInstance().nodifyObservers(false);

                }
                break;
        }
        WeiboShareEntryActivity.this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to WeiboUtils.onActivityResult, and super is not called.
        WeiboUtils.onActivityResult(requestCode, resultCode, data);
    }
}
