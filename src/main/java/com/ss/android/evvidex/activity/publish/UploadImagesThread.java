/*
 * Uploads one local image file to the image endpoint on a background thread and reports the
 * outcome to a WeakHandler. run reads the whole file into memory, posts it under the field name
 * photoupload together with user_id and the API headers, then parses the JSON reply for an img_id.
 * Each run sends one message carrying what, an error code in arg1 and a Bundle with the message
 * text, plus ids and path on success. cancelRequest may be called from another thread; it sets a
 * shared flag and aborts any request stored in the one-slot holder that run passes to postData.
 */
package com.ss.android.evvidex.activity.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.ss.android.common.AbsApiThread;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.app.EvviDexContext;
import com.ss.android.evvidex.applog.LogUtil;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ImageUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * 图片上传线程
 */
public class UploadImagesThread extends AbsApiThread {

    private static final int MAX_WIDTH = 2500;
    private static final int MAX_HEIGHT = 2500;

    private WeakHandler mHandler;
    private String mImagId;
    private String mFilePath;
    private Context mContext;
    private int mWaterMark = 0;

    /**
     * One-slot array handed to postData so that cancelRequest, running on another thread, can
     * reach and abort the request stored in it.
     */
    private HttpRequestBase[] mRequestHolder = new HttpRequestBase[1];

    /**
     * Set by cancelRequest; run reads it before the upload and again after it, so a cancel at any
     * point turns the reported result into code 22.
     */
    private AtomicBoolean mHasInterupted = new AtomicBoolean();
    private static final String TAG = "UploadImagesThread";

    public UploadImagesThread(WeakHandler handler, String pImagId, String filePath, Context context, int waterMark) {
        super(TAG, true);
        mHandler = handler;
        mImagId = pImagId;
        mFilePath = filePath;
        this.mContext = context.getApplicationContext();
        mWaterMark = waterMark;
    }

    @Override
    public void run() {
        // The defaults describe a failure: what 11 and error 18 remain unless a successful reply
        // sets 10 and 0, or an unsuccessful reply sets 16.
        int messageWhat = 11;
        int error = 18;
        String webImgId = "";
        String message = "";
        Bitmap bitmap = null;
        try {
            // If cancelled before starting, the upload is skipped and the later check reports the
            // cancel.
            if (!mHasInterupted.get()) {
                //封装参数
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("user_id", AppUtil.getAccountIdentity());

                String url = Urls.TC_USER_POST_IMAGES;

                ByteArrayOutputStream bos = null;
                BufferedInputStream fs = new BufferedInputStream(new FileInputStream(mFilePath));

                bos = new ByteArrayOutputStream(1024);
                byte[] readData = new byte[1024];
                int size = 0;
                // Reads in 1 KB chunks until read returns -1, so imageData holds exactly the
                // file's bytes.
                while ((size = fs.read(readData)) != -1) {
                    bos.write(readData, 0, size);
                }
                fs.close();

                byte[] imageData = bos.toByteArray();
                Map<String, String> header = EvviDexContext.getApiContext().getHeaders();

                String serverResponse = NetworkUtils.postData(20480, url, "photoupload", imageData, new File(mFilePath).getName(), header, paramMap, mRequestHolder);

                // An empty or null response leaves error at 18 and reports a fixed message.
                if (StringUtils.isEmpty(serverResponse)) {
                    message = "server response is null";
                } else {
                    JSONObject obj = new JSONObject(serverResponse);
                    // Success requires result equal to "SUCCESS"; a reply without an image object
                    // throws here and lands in the catch with error still 18.
                    if (obj != null && "SUCCESS".equals(obj.optString("result"))) {
                        webImgId = obj.optJSONObject("image").optString("img_id", "");
                        error = 0;
                        messageWhat = 10;
                    } else {
                        error = 16;
                        message = "server error:" + obj.optString("message");
                    }
                }
            }
        } catch (Throwable e) {
            Logger.d(TAG, "exception in UploadImagesThread : " + e);
            // error is still 18 for failures before any reply was judged, so the exception text
            // becomes the message; otherwise the message is "server error:" plus the code.
            if (error == 18) {
                message = e.toString();
            } else {
                message = "server error:" + error;
            }
            LogUtil.i("exception＝" + message);
        } finally {
            ImageUtils.recycleBitmap(bitmap);
        }

        // This overrides any earlier outcome, including success; messageWhat is not reset, so a
        // cancel after a good reply sends what 10 with arg1 22 and a Bundle lacking the ids.
        if (mHasInterupted.get()) {
            Logger.d(TAG, "interupt");
            error = 22;
            message = "server error:" + error;
        }

        // 发送上传图片结果
        Message msg = mHandler.obtainMessage(messageWhat);
        msg.what = messageWhat;
        msg.arg1 = error;
        Bundle bundle = new Bundle();
        // Ids and path are put in only when error is 0, so receivers should read them only then;
        // "message" is always present and stays empty on success.
        if(error == 0){
            bundle.putString("img_id", mImagId);
            bundle.putString("web_img_id", webImgId);
            bundle.putString("file_path", mFilePath);
        }

        bundle.putString("message", message);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * The flag is set first so run reports 22 even if no request is in flight yet; then any stored
     * request is aborted, with errors from abort ignored.
     */
    public void cancelRequest() {
        mHasInterupted.set(true);
        for (int i = 0; i < mRequestHolder.length; i++) {
            if (mRequestHolder[i] != null) {
                try {
                    mRequestHolder[i].abort();
                } catch(Throwable e) {

                }
            }
        }
    }
}
