/*
 * Uploads a post's photos in the background and reports one combined result to a bound client.
 * onStartCommand takes a PicBlogEntity from the "data" extra, resets the upload state and calls
 * sendDynamic. sendDynamic starts an UploadImagesThread for each local photo, passing mHandler,
 * and arms a 200-second timeout. Per-image results come back through handleMsg. Once the count of
 * uploaded ids reaches the photo count, or on a failure or the timeout, the OnSuccessListener is
 * called with the outcome. Clients get the instance through MyBinder.getService and must set the
 * listener before results arrive in order to see them.
 */
package com.ss.android.evvidex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.WeakContainer;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.activity.publish.UploadImagesThread;
import com.ss.android.evvidex.applog.LogUtil;
import com.ss.android.evvidex.entity.PhotoUpImageItem;
import com.ss.android.evvidex.entity.PicBlogEntity;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EditUploadService extends Service implements WeakHandler.IHandler {

    /**
     * Codes this service posts to its own handler, kept apart from the per-image codes 10 and 11
     * handled in handleMsg.
     */
    private final int MSG_WHAT_TIMEOUT = 1001;
    private final int MSG_WHAT_UPLOAD_SUCCESS = 1002;
    private OnSuccessListener onSuccessListener;//上传监听
    protected WeakHandler mHandler = new WeakHandler(this);
    private final IBinder binder = new MyBinder();
    private PicBlogEntity picBlogEntity;
    /**
     * Upload id to file path for each photo counted as uploaded; completion is its size equalling
     * mSelectedPhotoList's. As an IdentityHashMap it compares keys by reference, so equal id
     * strings from different bundles count as separate entries.
     */
    private Map<String, String> allUploadedMap = new IdentityHashMap<String, String>();
    private WeakContainer<UploadImagesThread> uploadThreads = new WeakContainer<UploadImagesThread>();
    /**
     * Working copy of the entity's photos; items get their upload id set here as results arrive,
     * and this list is what the success callback receives.
     */
    private List<PhotoUpImageItem> mSelectedPhotoList = new ArrayList<PhotoUpImageItem>();

    public class MyBinder extends Binder{
        public EditUploadService  getService() {
            return EditUploadService.this;
        }
    }


    /**
     * Only one listener is kept; handleMsg checks it for null, so results arriving while none is
     * set are dropped.
     */
    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }


    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // Example: 3 photos, one already online. sendDynamic puts that one in the map (size 1)
            // and starts 2 threads; the first code 10 brings the size to 2, the second to 3, equal
            // to the list size, which posts the success message.
            case 10: // 单张图片上传成功
                Bundle bundle = msg.getData();
                String img_id = bundle.getString("img_id");
                String web_img_id = bundle.getString("web_img_id");
                String filePath = bundle.getString("file_path");
                allUploadedMap.put(web_img_id, filePath);
                PhotoUpImageItem item = new PhotoUpImageItem();
                item.setImageId(img_id);
                // The probe carries only the image id, so a match depends on how
                // PhotoUpImageItem.equals treats it.
                int index = mSelectedPhotoList.indexOf(item);
                if (index >= 0) {
                    PhotoUpImageItem item1 = mSelectedPhotoList.get(index);
                    item1.setImgUploadId(web_img_id);
                }
                int uploadedCount = allUploadedMap.size();
                int SelectedCount = mSelectedPhotoList.size();

                LogUtil.i("-----------uploadedCount=" + uploadedCount);
                if (SelectedCount == uploadedCount) {
                    LogUtil.i("图片上传成功!");
                    // The pending timeout is removed so it cannot report failure after success.
                    mHandler.removeMessages(MSG_WHAT_TIMEOUT);
                    mHandler.sendEmptyMessage(MSG_WHAT_UPLOAD_SUCCESS);
                }
                break;

            // One failed image fails the whole batch: the timeout is dropped, the listener gets
            // the bundle's message and the other threads are cancelled.
            case 11: // 单张图片上传失败
                mHandler.removeMessages(MSG_WHAT_TIMEOUT);
                Bundle bundle1 = msg.getData();
                if(onSuccessListener!=null){
                    onSuccessListener.onSuccesssListener(false, null, bundle1.getString("message"));// 上传失败
                }
                cancelPublish();
                break;

            case MSG_WHAT_UPLOAD_SUCCESS: // 上传图片完成
                if(onSuccessListener!=null){
                    onSuccessListener.onSuccesssListener(true, mSelectedPhotoList, "");// 上传成功
                }
                break;

            // Fires 200 seconds after sendDynamic unless the batch ended first; reports failure
            // and cancels threads still running.
            case MSG_WHAT_TIMEOUT:
                if(onSuccessListener!=null){
                    onSuccessListener.onSuccesssListener(false, null, "上传超时");
                }// 上传失败
                cancelPublish();
                break;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // 开始上传
    public void startUpload() {
       // Appends without clearing and starts no upload; picBlogEntity must already have been set
       // by onStartCommand.
       mSelectedPhotoList.addAll(picBlogEntity.mSelectedPhotoList);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Object obj = bundle.get("data");
            // A missing or differently typed "data" value leaves the previous state and running
            // uploads untouched.
            if (obj != null && obj instanceof PicBlogEntity) {
                picBlogEntity = (PicBlogEntity) obj;
                if (picBlogEntity != null) {
                    // Both collections are cleared so the count comparison in handleMsg starts
                    // from zero for this post.
                    allUploadedMap.clear();
                    mSelectedPhotoList.clear();
                    mSelectedPhotoList.addAll(picBlogEntity.mSelectedPhotoList);
                    sendDynamic();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public interface OnSuccessListener {
        public void onSuccesssListener(boolean isSuccess, List<PhotoUpImageItem> photoList, String msg);
    }
    /**
     * 开始上传图片
     */
    public void sendDynamic() {

        // With no network nothing is started and the listener is not called.
        if (NetworkUtils.isNetworkAvailable(this)) {// 网络有效
            if (TextUtils.isEmpty(picBlogEntity.title) && picBlogEntity.mSelectedPhotoList.size() == 0) {
                return;
            }

            Iterator<UploadImagesThread> it = uploadThreads.iterator();
            while (it.hasNext()) {
                UploadImagesThread t = it.next();
                if (t != null) {
                    t.cancelRequest();
                }
            }
            uploadThreads.clear();

            if (mSelectedPhotoList.size() > 0) {
                Iterator<PhotoUpImageItem> itemIt = mSelectedPhotoList.iterator();
                while (itemIt.hasNext()) {
                    PhotoUpImageItem item = itemIt.next();
                    // Photos already on the server count as uploaded at once, keyed by their
                    // existing upload id with an empty path.
                    if(!item.getNetPohto()){
                        UploadImagesThread t = new UploadImagesThread(mHandler, item.getImageId(), item.getImagePath(), this, 0);
                        uploadThreads.add(t);
                        t.start();
                    } else{
                        allUploadedMap.put(item.getImgUploadId(), "");
                    }
                }
            }


            // If every photo was already online no thread result will come, so success is posted
            // straight away.
            if (allUploadedMap.size() == mSelectedPhotoList.size()) {
                mHandler.removeMessages(MSG_WHAT_TIMEOUT);
                mHandler.sendEmptyMessage(MSG_WHAT_UPLOAD_SUCCESS);
                return;
            }

            // 启动超时处理Message
            Message msg = mHandler.obtainMessage(MSG_WHAT_TIMEOUT);
            mHandler.sendMessageDelayed(msg, 200000);

        }
    }


    /**
     * Cancels and forgets every tracked upload thread; any exception is printed and swallowed.
     */
    private void cancelPublish() {
        try {
            Iterator<UploadImagesThread> it = uploadThreads.iterator();
            while (it.hasNext()) {
                UploadImagesThread t = it.next();
                if (t != null) {
                    t.cancelRequest();
                }
            }
            uploadThreads.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared first, so a timeout or result still queued on the handler finds
        // nothing to call.
        onSuccessListener=null;
        cancelPublish();
    }
}
