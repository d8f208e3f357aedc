/*
 * Publishes a photo post in the background: it uploads each photo, then submits the post through
 * CreateBlogResquest, keeping the task in DbManager so it can be resumed. onStartCommand either
 * stores a new PicBlogEntity and takes its database id, or, given a Boolean true, reloads the
 * saved task together with the ids already uploaded. sendDynamic starts an UploadImagesThread for
 * each photo lacking an upload id and arms a 200-second timeout. handleMsg records each result in
 * the database and in the map, and once the map covers every photo it calls postCreatePicBlog.
 * Progress, failure (percentage -1 with blogid) and success are reported only through local
 * broadcasts.
 */
package com.ss.android.evvidex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.WeakContainer;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.activity.publish.CreateBlogResquest;
import com.ss.android.evvidex.activity.publish.UploadImagesThread;
import com.ss.android.evvidex.applog.LogUtil;
import com.ss.android.evvidex.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.db.DbManager;
import com.ss.android.evvidex.entity.CreateBlogResultEntity;
import com.ss.android.evvidex.entity.PhotoUpImageItem;
import com.ss.android.evvidex.entity.PicBlogEntity;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UploadService extends Service implements WeakHandler.IHandler {

    /**
     * Codes this service posts to its own handler, apart from the per-image codes 10 and 11.
     */
    private final int MSG_WHAT_TIMEOUT = 1001;
    private final int MSG_WHAT_UPLOAD_SUCCESS = 1002;
    protected WeakHandler mHandler = new WeakHandler(this);
    private final IBinder binder = new MyBinder();
    /**
     * Referer from the start intent, sent as the referer parameter after MonitorHelper.getPosition
     * maps it.
     */
    private String mReferer;
    private PicBlogEntity picBlogEntity;
    /**
     * Upload id to file path per uploaded photo; completion is its size reaching
     * mSelectedPhotoList's. On resume it is replaced by the entity's own map, so key comparison
     * then follows that map's type.
     */
    private Map<String, String> allUploadedMap = new IdentityHashMap<String, String>();
    private WeakContainer<UploadImagesThread> uploadThreads = new WeakContainer<UploadImagesThread>();
    /**
     * Database id of the current task, used for each DbManager update and sent as blogid in
     * failure and success broadcasts.
     */
    private int mId;
    private List<PhotoUpImageItem> mSelectedPhotoList = new ArrayList<PhotoUpImageItem>();

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 10: // 单张图片上传成功
                Bundle bundle = msg.getData();
                String img_id = bundle.getString("img_id");
                String web_img_id = bundle.getString("web_img_id");
                String filePath = bundle.getString("file_path");
                // Each finished image is written to the task's database record as well as to the
                // in-memory map.
                DbManager.getInstance().upadteUploadImageStatus(mId, img_id, web_img_id);
                allUploadedMap.put(web_img_id, filePath);
                PhotoUpImageItem item = new PhotoUpImageItem();
                item.setImageId(img_id);
                // Found only if PhotoUpImageItem.equals matches an item carrying just this image
                // id.
                int index = mSelectedPhotoList.indexOf(item);
                if (index >= 0) {
                    PhotoUpImageItem item1 = mSelectedPhotoList.get(index);
                    item1.setImgUploadId(web_img_id);
                }
                int uploadedCount = allUploadedMap.size();
                int SelectedCount = mSelectedPhotoList.size();

                LogUtil.i("uploadedCount=" + uploadedCount);
                // The timeout is removed before creating the post so it cannot cancel the finished
                // batch.
                if (SelectedCount == uploadedCount) {
                    LogUtil.i("图片上传成功!");
                    mHandler.removeMessages(MSG_WHAT_TIMEOUT);
                    postCreatePicBlog();
                }
                // Example: 2 of 5 done gives 40 and the path of the item at position 2; with all 5
                // done the path stays null, which sendProgeressMsg sends as an empty string.
                int percentage = (int) (uploadedCount * 100.0 / SelectedCount);
                String path=null;
                if(uploadedCount<SelectedCount){// 下一张待上传的图片
                    path = mSelectedPhotoList.get(uploadedCount).getImagePath();
                }
               sendProgeressMsg(percentage,path);
                break;

            // Any single failure drops the timeout, cancels the other threads and broadcasts -1.
            case 11: // 单张图片上传失败
                mHandler.removeMessages(MSG_WHAT_TIMEOUT);
                msg.getData();
                cancelPublish();
                sendProgeressMsg(-1,null);
                break;

            // Posted by mCreateBlogListener with the returned activity in its data.
            case MSG_WHAT_UPLOAD_SUCCESS: // 上传图片完成
                sendBroadcastUpdateSuccess(msg.getData());
                break;

            // 200 seconds passed without all results: same outcome as a failure.
            case MSG_WHAT_TIMEOUT:
                cancelPublish();
                sendProgeressMsg(-1,null);
                break;
        }
    }

    public class MyBinder extends Binder {
        public UploadService getService() {
            return UploadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Extras must be present; a null bundle throws on the next line.
        Bundle bundle = intent.getExtras();

        mReferer = bundle.getString("referer");

        Object obj = bundle.get("data");
        if (obj != null && obj instanceof PicBlogEntity) {// 准备上传
            picBlogEntity = (PicBlogEntity) obj;
            if (picBlogEntity != null) {
                allUploadedMap.clear();
                mSelectedPhotoList.clear();
                // A new task is written to the database first; the returned id becomes both mId
                // and the entity's id.
                mId=DbManager.getInstance().addUploadPhotoList(picBlogEntity);
                picBlogEntity.id=mId;
                mSelectedPhotoList.addAll(picBlogEntity.mSelectedPhotoList);
                // First broadcast: 0 percent with the first photo's path, or an empty path when
                // there are none.
                showProgeressbar(0,0);
                sendDynamic();
            }
        } else if (obj instanceof Boolean) {// 继续完成未完成的任务

            // false does nothing; true resumes the task DbManager returns, if there is one.
            boolean resetUplod = (Boolean) obj;
            if (resetUplod) {
                allUploadedMap.clear();
                mSelectedPhotoList.clear();
                picBlogEntity = DbManager.getInstance().getUplodPotoTaskList();
                if (picBlogEntity != null) {
                    mId=picBlogEntity.id;
                    mSelectedPhotoList.addAll(picBlogEntity.mSelectedPhotoList);
                    // The loaded map already holds previously uploaded ids, so only the remainder
                    // needs uploading.
                    allUploadedMap= picBlogEntity.uploadedMap;

                    int selectedCount = mSelectedPhotoList.size();
                    int uploadedCount = allUploadedMap.size();
                    // Example: 4 photos, 4 uploaded shows 100 with the last photo (index 3) and
                    // creates the post at once; 4 photos, 1 uploaded shows 0 with the photo at
                    // index 1 and restarts uploads. More uploaded than selected does nothing.
                    if (selectedCount == uploadedCount) {//全部已经上传
                        showProgeressbar(100, selectedCount-1);
                        postCreatePicBlog();
                    } else if (uploadedCount < selectedCount) {//未全部上传
                        showProgeressbar(0, uploadedCount);
                        sendDynamic();
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds form parameters from the entity and the photos' upload ids and submits the create
     * request; its result arrives in mCreateBlogListener or mCreatePicBlogErrorListener.
     */
    private void postCreatePicBlog() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("position", MonitorHelper.getPosition("CreateBlogActivity"));
            params.put("referer", MonitorHelper.getPosition(mReferer));
            params.put("site_id", AppUtil.getAccountIdentity());
            params.put("type", picBlogEntity.type);
            params.put("title", picBlogEntity.title);
            params.put("content", picBlogEntity.description);

            //set images
            int image_size = 0;
            if (mSelectedPhotoList != null) {
                int imageSize = mSelectedPhotoList.size();
                for (int i = 0; i < imageSize; ++i) {
                    String imgId = mSelectedPhotoList.get(i).getImgUploadId();
                    // For type multi-photo, photos without an upload id are skipped but keep their
                    // index, so keys can have gaps: ids x, none, z give images[0] and images[2]
                    // with image_size 2. Other types include every photo, even one with an empty
                    // id.
                    if (!TextUtils.isEmpty(imgId)||!"multi-photo".equals(picBlogEntity.type)) {//图集
                        params.put("images[" + i + "][img_id]", imgId);
                        String description = mSelectedPhotoList.get(i).getDescription();
                        if (!TextUtils.isEmpty(description)) {
                            params.put("images[" + i + "][description]", description);
                        }
                        image_size++;
                    }
                }
            }
            // A multi-photo post with no uploaded image is not submitted; a -1 broadcast is sent
            // instead.
            if(image_size>0||!"multi-photo".equals(picBlogEntity.type)){

                // tags and event_tags must be non-null; an exception while building is caught
                // below and nothing is broadcast.
                int tagSize = picBlogEntity.tags.size();
                for (int i = 0; i < tagSize; ++i) {
                    params.put("tags[" + i + "]", picBlogEntity.tags.get(i));
                }
                int eventSize = picBlogEntity.event_tags.size();
                for (int i = 0; i < eventSize; ++i) {
                    params.put("events[" + i + "]", picBlogEntity.event_tags.get(i));
                }

                new CreateBlogResquest(params, mCreateBlogListener, mCreatePicBlogErrorListener).submit();
            }else{
                sendProgeressMsg(-1,null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts progress with the path of the selected image at index, or an empty path when
     * index is outside the list.
     */
    private void showProgeressbar(int percentage,int index){
        Intent it = new Intent("android.intent.action.UPLOAD_PROGESS");
        Bundle b = new Bundle();
        b.putInt("percentage",percentage);
        b.putString("path",index >= 0 && index < mSelectedPhotoList.size() ? mSelectedPhotoList.get(index).getImagePath() : "");
        it.putExtras(b);
        LocalBroadcastManager.getInstance(this).sendBroadcast(it);
    }

    /**
     * Failure is marked by -1, and only then does the broadcast carry blogid.
     */
    private void sendProgeressMsg(int percentage,String path){
        Intent it = new Intent("android.intent.action.UPLOAD_PROGESS");
        Bundle b = new Bundle();
        b.putInt("percentage",percentage);
        if(TextUtils.isEmpty(path)){
            b.putString("path","");
        } else{
            b.putString("path",path);
        }
        if(percentage==-1){
            b.putInt("blogid",mId);
        }
        it.putExtras(b);
        LocalBroadcastManager.getInstance(this).sendBroadcast(it);
    }

    /**
     * Sends RELOAD_MINE_BLOG without extras, then UPLOAD_SUCCESS with the handler's bundle plus
     * blogid.
     */
    private void sendBroadcastUpdateSuccess(Bundle bundle) {
        Intent intent = new Intent("android.intent.action.RELOAD_MINE_BLOG");
        //发送广播
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        intent = new Intent("android.intent.action.UPLOAD_SUCCESS");
        bundle.putInt("blogid", mId);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private Response.Listener<CreateBlogResultEntity> mCreateBlogListener = new Response.Listener<CreateBlogResultEntity>() {
        @Override
        public void onResponse(CreateBlogResultEntity response) {
            if (response != null) {
                String result = response.result;
                // Compared without case. On success the task is marked done in the database and
                // the first returned activity reaches the handler 100 ms later; otherwise only a
                // toast shows the server message, with no failure broadcast.
                if ("SUCCESS".equalsIgnoreCase(result)) {//上传成功
                    DbManager.getInstance().upadtePHotoBlogStatus(mId,true);
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TCActivityEntity", response.activityList.get(0));
                    msg.setData(bundle);
                    msg.what = MSG_WHAT_UPLOAD_SUCCESS;
                    mHandler.sendMessageDelayed(msg, 100);

                } else {
                    ToastUtils.showToast(UploadService.this, response.message);
                }

            }
        }
    };

    private Response.ErrorListener mCreatePicBlogErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors on the create request are reported only through the -1 broadcast.
            sendProgeressMsg(-1,null);
        }
    };

    /**
     * 开始上传图片
     */
    public void sendDynamic() {
        // No network broadcasts -1 at once without starting anything.
        if (NetworkUtils.isNetworkAvailable(this)) {// 网络有效

            // A post with no title and no photos returns without any broadcast after the initial 0
            // percent.
            if (TextUtils.isEmpty(picBlogEntity.title) && picBlogEntity.mSelectedPhotoList.size() == 0) {
                return;
            }

            // Earlier threads are cancelled and forgotten before new ones start.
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
                    // Photos that already have an upload id, such as those finished before a
                    // resume, are not uploaded again.
                    if (TextUtils.isEmpty(item.getImgUploadId())) {
                        UploadImagesThread t = new UploadImagesThread(mHandler, item.getImageId(), item.getImagePath(), this, 0);
                        uploadThreads.add(t);
                        t.start();
                    }
                }
            }

            // Nothing left to upload (no photos): no upload message will come, so create the blog now.
            if (allUploadedMap.size() == mSelectedPhotoList.size()) {
                postCreatePicBlog();
                return;
            }

            // 启动超时处理Message
            Message msg = mHandler.obtainMessage(MSG_WHAT_TIMEOUT);
            // 200000 ms, i.e. 200 seconds for the whole batch, removed by the last success or the
            // first failure.
            mHandler.sendMessageDelayed(msg, 200000);

        } else {
            sendProgeressMsg(-1,null);
        }
    }


    /**
     * Cancels and forgets every tracked upload thread; exceptions are printed and swallowed.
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
}
