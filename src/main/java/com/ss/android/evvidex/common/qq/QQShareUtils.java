/*
 * Sends share requests to QQ friends and QQ Zone through the Tencent SDK, built from a
 * ShareInfoBean. Each call builds a Bundle of share keys and recreates the Tencent instance if it
 * is null. It then calls shareToQQ or shareToQzone with the host context cast to Activity, so the
 * context given to getInstance must be an Activity. Results go to the listener set by
 * setQQShareUiListener, or else to a shared default that toasts success or failure. The host
 * activity has to pass its results into onActivityResult so the Tencent instance can report them.
 */
package com.ss.android.evvidex.common.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.EvviDexApplication;
import com.ss.android.evvidex.common.app.EvviDexContext;
import com.ss.android.evvidex.common.applog.LogUtil;
import com.ss.android.evvidex.common.model.ShareInfoBean;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 * 腾讯分享
 */
public class QQShareUtils {
    private Tencent mTencent;
    private Context mContext;
    private IUiListener qqShareListener;


  /**
   * Shared fallback listener that takes its context from the application instance, so it holds no
   * reference to a caller's context. Cancel shows no toast.
   */
  static  IUiListener defaultQQShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Context context = EvviDexApplication.getInst();
            ToastUtils.showToast(context, context.getResources().getString(R.string.share_code_success));
        }

        @Override
        public void onError(UiError error) {
            Context context = EvviDexApplication.getInst();
            ToastUtils.showToast(context, context.getResources().getString(R.string.share_code_fail));
            // The error is logged only when the SDK supplies one; the failure toast shows either
            // way.
            if (error != null)
                LogUtil.e("TencentUtils", "tencent share error => " + error.errorMessage);
        }

        @Override
        public void onCancel() {

        }
    };

    private QQShareUtils(Context context) {
        this.mContext = context;
        mTencent = Tencent.createInstance(QQConstants.QQ_APPID, context);
    }

    /**
     * Not a singleton: every call creates a fresh helper and a fresh Tencent instance bound to the
     * given context.
     */
    public static QQShareUtils getInstance(Context context) {
        return new QQShareUtils(context);
    }


    /**
     * qq 分享 根据type区分不同类型
     * @param mShareInfoBean 分享信息
     */
    public  void  shareForQqFriend (ShareInfoBean mShareInfoBean){
       // A null bean stops here with a toast, before anything is sent.
       if(mShareInfoBean==null){
           ToastUtils.showToast(mContext,"分享内容不能为空");
           return;
       }
        Bundle bundle = new Bundle();

        // Image shares skip the Bundle built here. A non-empty remote URL is fetched first,
        // otherwise the local path is shared directly, and both paths send req_type 5 image
        // shares.
        if(TextUtils.equals("image",mShareInfoBean.getType())){
            if(!TextUtils.isEmpty(mShareInfoBean.getmRemoteImg())){
                //远程图片分享
                shareImageForQqFriend(mShareInfoBean.getmRemoteImg());
            }else{
                //本地图片分享
                shareLocalImageForQqFriend(mShareInfoBean.getmLocalImg());
            }
        }else{
            //分享图文
            bundle.putString("title", mShareInfoBean.getTitle());
            bundle.putString("targetUrl", mShareInfoBean.getTargetUrl());
            if (!TextUtils.isEmpty(mShareInfoBean.getContent())) {
                bundle.putString("summary", mShareInfoBean.getContent());
            }
            // For the app type the remote image field is read as a file path and added only if
            // that file exists; other types pass it through as an image URL, even when empty.
            if ("app".equalsIgnoreCase(mShareInfoBean.getType())) {
                String path = mShareInfoBean.getmRemoteImg();
                if (! TextUtils.isEmpty(path)) {
                    File newfile = new File(path);
                    if (newfile != null && newfile.exists()) {
                        bundle.putString("imageUrl", newfile.getPath());
                    }
                }
            }else{
                bundle.putString("imageUrl", mShareInfoBean.getmRemoteImg());
            }
            // req_type 1 is used for the text-and-link share, while the image branches use 5.
            bundle.putInt("req_type", 1);
            // The constructor always sets the instance, so this only matters if it was cleared;
            // the fallback uses the global context rather than mContext.
            if (mTencent == null) {
                mTencent = Tencent.createInstance(QQConstants.QQ_APPID, EvviDexContext.getContext());
            }
            // A listener set through setQQShareUiListener wins over the default one; the same
            // choice repeats in every share method.
            if(qqShareListener==null){
                mTencent.shareToQQ((Activity) mContext, bundle, defaultQQShareListener);
            }else{
                mTencent.shareToQQ((Activity) mContext, bundle, qqShareListener);
            }
        }

    }

    /**
     * qqzone 分享内容
     * @param mShareInfoBean 分享信息
     */
    public  void  shareForQzone(ShareInfoBean mShareInfoBean){
        // Unlike shareForQqFriend there is no null check on the bean here, and images go as a list
        // of remote URLs under imageUrl rather than one string.
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", mShareInfoBean.getTitle());
        if(!TextUtils.isEmpty(mShareInfoBean.getContent())){
            bundle.putString("summary", mShareInfoBean.getContent());
        }
        bundle.putString("targetUrl", mShareInfoBean.getTargetUrl());
        bundle.putStringArrayList("imageUrl", mShareInfoBean.getmRemoteImgs());
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQConstants.QQ_APPID, mContext);
        }
        if(qqShareListener==null) {
            mTencent.shareToQzone((Activity) mContext, bundle, defaultQQShareListener);
        }else {
            mTencent.shareToQzone((Activity) mContext, bundle, qqShareListener);
        }
    }

    /**
     * 分享本地图片
     * @param filePath 本地图片路径
     */
    public void shareLocalImageForQqFriend(String filePath){
        // The local image is attached only if the file exists; otherwise the request is still sent
        // without imageLocalUrl.
        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        File file = new File(filePath);
        if(file!=null&&file.exists()){
            params.putString("imageLocalUrl", file.getPath());
        }
        params.putString("appName", "图虫");
        params.putInt("cflag", 0x02);
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQConstants.QQ_APPID, EvviDexContext.getContext());
        }
        if(qqShareListener==null) {
            mTencent.shareToQQ((Activity) mContext, params, defaultQQShareListener);
        }else{
            mTencent.shareToQQ((Activity) mContext, params, qqShareListener);
        }
    }
    /**
     * qq 分享 图片
     * @param imagurl 图片地址
     */
    public void shareImageForQqFriend(String imagurl) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        // The share is sent from the download callback, so it only happens after the image is
        // fetched or found in cache; params is final so the callback can fill it in.
        ImageLoaderUtils.getImageFromCacheOrRemote(imagurl, new ImageLoaderUtils.DownloadImageLoaderListener() {
            @Override
            public void onDownloadComplete(File file) {
                // If the download yields no usable file, the request still goes out without
                // imageLocalUrl.
                if(file!=null&&file.exists()){
                    params.putString("imageLocalUrl", file.getPath());
                }
                params.putString("appName", "图虫");
                params.putInt("cflag", 0x02);
                if (mTencent == null) {
                    mTencent = Tencent.createInstance(QQConstants.QQ_APPID, EvviDexContext.getContext());
                }
                if(qqShareListener==null) {
                    mTencent.shareToQQ((Activity) mContext, params, defaultQQShareListener);
                }else{
                    mTencent.shareToQQ((Activity) mContext, params, qqShareListener);
                }
            }
        });
    }

    /**
     * Forwards the activity result to the Tencent instance so the SDK can deliver the outcome to
     * the chosen listener; call it from the host activity's onActivityResult.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent data){
        mTencent.onActivityResult(requestCode,responseCode,data);
    }
    /**
     * Applies to every later share call on this instance; passing null falls back to the default
     * toast listener.
     */
    public void setQQShareUiListener(IUiListener qQShareUiListener){
        this.qqShareListener = qQShareUiListener;
    }
}
