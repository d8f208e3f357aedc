/*
 * Sends share requests to QQ friends or Qzone through the Tencent SDK. Both share methods turn a
 * ShareInfoBean into a Bundle of title, link, summary and image, create the Tencent client again
 * if it has been cleared, and pass it to the SDK together with the listener set through
 * setQQShareUiListener or, when none is set, the default toast listener. The hosting Activity has
 * to forward its results to onActivityResult, which reuses the same client.
 */
package com.ss.android.evvidex.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.EvviDexContext;
import com.ss.android.evvidex.applog.LogUtil;
import com.ss.android.evvidex.model.ShareInfoBean;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.util.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 * Singleton. The Context from the first getInstance call, replaced by any later Activity passed
 * to getInstance, is kept statically and cast to Activity
 * by both share methods, so it must be an Activity.
 */
public class QQShareUtils {

    /**
     * Shared Tencent client, created in the constructor and created again by either share method
     * if it is null.
     */
    public static Tencent mTencent;
    private static QQShareUtils qqUtils;
    private static Context mContext;

    /**
     * Listener for share results; while null, defaultQQShareListener is used instead.
     */
    private IUiListener qqShareListener;

    /**
     * 默认分享回调
     */
     static IUiListener defaultQQShareListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.share_code_success));
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.showToast(mContext,mContext.getResources().getString(R.string.share_code_fail));
            if (e != null) {
                LogUtil.e("TencentUtils", "tencent share error => " + e.errorMessage);
            }
        }

        @Override
        public void onCancel() {
        }
    };

    private QQShareUtils(Context mContext){
        // The parameter shadows the static field, so this writes the shared context.
        this.mContext = mContext;
        mTencent = Tencent.createInstance(QQConstants.QQ_APPID, mContext);
    }

    /**
     * After the first call the existing instance is returned; an Activity context replaces the kept one.
     */
    public static QQShareUtils getInstance(Context context){
        if (qqUtils == null)
            qqUtils = new QQShareUtils(context);
        else if (context instanceof Activity)
            mContext = context;
        return qqUtils;
    }

    /**
     * QQ好友分享
     *
     * @param shareInfo
     *            分享信息
     */
    public void shareForQqFriend(ShareInfoBean shareInfo) {
        if (shareInfo == null) {
        	Utils.showToast("分享内容不能为空", mContext);
        	return;
        }
        final Bundle params = new Bundle();
        params.putString("title", shareInfo.getTitle());

        params.putString("targetUrl", shareInfo.getTargetUrl());
        if (!TextUtils.isEmpty(shareInfo.getContent()))
            params.putString("summary", shareInfo.getContent());
        // For type app, matched ignoring case, imageUrl is set only when the path names an
        // existing local file; other types pass the remote image value unchecked.
        if ("app".equalsIgnoreCase(shareInfo.getType())) {
            String path = ((ShareInfoBean) shareInfo).getmRemoteImg();
            if (!TextUtils.isEmpty(path)) {
                File newfile = new File(path);
                if (newfile != null && newfile.exists())
                    params.putString("imageUrl", newfile.getPath());
            }

        } else {
            params.putString("imageUrl", shareInfo.getmRemoteImg());
        }

        params.putInt("req_type", 1);

        // Recreated here with the application context holder, while shareForQzone uses the kept
        // mContext.
        if (mTencent == null)
            mTencent = Tencent.createInstance(QQConstants.QQ_APPID, EvviDexContext.getContext());

        if (qqShareListener == null)
            mTencent.shareToQQ((Activity) mContext, params, defaultQQShareListener);
        else
            mTencent.shareToQQ((Activity) mContext, params, qqShareListener);

    }

    /**
     * QZONE分享
     *
     * @param shareInfo
     *            分享信息
     */
    public void shareForQzone(ShareInfoBean shareInfo) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareInfo.getTitle());
        if (!TextUtils.isEmpty(shareInfo.getContent()))
            params.putString("summary", shareInfo.getContent());
        params.putString("targetUrl", shareInfo.getTargetUrl());
        // Qzone takes a list of image addresses under the same key that the QQ friend share uses
        // for a single one.
        params.putStringArrayList("imageUrl", shareInfo.getmRemoteImgs());

        if (mTencent == null)
            mTencent = Tencent.createInstance(QQConstants.QQ_APPID, mContext);

        if (qqShareListener == null)
            mTencent.shareToQzone((Activity) mContext, params, defaultQQShareListener);
        else
            mTencent.shareToQzone((Activity) mContext, params, qqShareListener);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Relies on mTencent already existing, which only getInstance or a share call ensures.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passing null makes later shares fall back to the default listener.
     */
    public void setQQShareUiListener(IUiListener qqListener) {
        qqShareListener = qqListener;
    }
}
