/*
 * Dispatches background downloads by intent action in a started and bound service: an app package,
 * filter lookup data, a video and sky animation data. onStartCommand maps each action to an event
 * type and hands the work to APKDownloadHelper, VideoDownloadHelper or SkyAnimationResManager,
 * recording the start id for some of them. While alive it listens on EventBus for
 * FilmVideoDownloadStateEvent and cancels a running video download that belongs to the post named
 * in the event. Registering in onCreate and unregistering in onDestroy tie that listening to the
 * service's lifetime.
 */
package com.ss.android.evvidex.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.evvidex.comment.eventbus.FilmVideoDownloadStateEvent;
import com.ss.android.evvidex.common.share.model.DownloadVideoEntry;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.smash.ndk.SkyAnimationResManager;
import com.ss.android.evvidex.util.WeakHandler;

import de.greenrobot.event.EventBus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import platform.android.util.NetworkUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EvviDexService extends Service implements WeakHandler.IHandler {



    private final IBinder binder = new MyBinder();

    protected WeakHandler mHandler = new WeakHandler(this);

    /**
     * Start ids per action; the sky animation one is passed to stopSelf(int), which stops the
     * service only if no later start has arrived.
     */
    private int start_id_download_filter_lookup_table;
    private int start_id_download_new_apk;
    private int start_id_download_water_color_data;
    private int start_id_download_sky_animation_data;
    private int start_id_start_app;


    private volatile boolean isInImageDownloading = false;


    @Override
    public void onCreate() {
        super.onCreate();
        // Registration routes events to onEventMainThread on the main thread; onDestroy must
        // unregister so EventBus drops its reference to the service.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * State 0 cancels the helper's download only when the post id is non-empty, a download is
     * running and its content id matches, leaving other posts' downloads running.
     */
    public void onEventMainThread(FilmVideoDownloadStateEvent event) {
        if (event.state == 0) {
            VideoDownloadHelper helper = VideoDownloadHelper.Companion.getInstance();
            String postId = event.postCard.getPost_id();
            if (!TextUtils.isEmpty(postId) && helper.isLoading() && helper.checkContentId(postId)) {
                helper.cancelDownloadFile();
            }

        }
    }

    public class MyBinder extends Binder {
        public EvviDexService getService() {
            return EvviDexService.this;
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
        // An empty action skips everything, and an unknown one leaves eventType at -1, which no
        // case handles; both still return START_NOT_STICKY.
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            Bundle extras = intent.getExtras();
            int eventType = -1;
            switch (action) {
                case "android.intent.action.DOWNLOAD_APK":
                    eventType = 0;
                    break;
                case "android.intent.action.DOWNLOAD_FILTER_LOOKUP_TABLE":
                    eventType = 1;
                    break;
                case "android.intent.action.DOWNLOAD_VIDEO":
                    eventType = 2;
                    break;
                case "android.intent.action.DOWNLOAD_FILTER_SKY_ANIMATION":
                    eventType = 3;
                    break;

            }
            switch (eventType) {
                case 0: {
                    start_id_download_new_apk = startId;
                    LogcatUtils.e("EvviDexService ACTION_DOWNLOAD_NEW_APK startId file index=" + startId);
                    String fileName = extras.getString("name");
                    String downloadURL = extras.getString("url");
                    // Both url and name must be present; if either is missing the download is
                    // skipped without notice.
                    if (!TextUtils.isEmpty(downloadURL) && !TextUtils.isEmpty(fileName)) {
                        APKDownloadHelper.Companion.get().startDownloadAPK(downloadURL, fileName);
                    }
                    break;
                }
                case 1: {
                    start_id_download_filter_lookup_table = startId;
                    LogcatUtils.e("EvviDexService ACTION_DOWNLOAD_FILTER_LOOKUP_TABLE startId file index=" + startId);
                    getFilterCaseData();
                    break;
                }
                case 2: {
                    // Video downloads record no start id; url and type are required, while name,
                    // save path and the optional serializable position pass through as given,
                    // position staying null when the key is absent.
                    String downloadUrl = extras.getString("url");
                    String action_type = extras.getString("type");
                    String fileName = extras.getString("name");
                    String filePath = extras.getString("save_path");
                    DownloadVideoEntry downloadPosition = null;
                    if (extras.containsKey("position")) {
                        downloadPosition = (DownloadVideoEntry) extras.getSerializable("position");
                    }
                    if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(action_type)) {
                        VideoDownloadHelper.Companion.getInstance().startDownloadFile(downloadUrl, fileName, action_type, filePath, downloadPosition);
                    }
                    break;
                }
                case 3: {
                    start_id_download_sky_animation_data = startId;
                    LogcatUtils.e("EvviDexService ACTION_DOWNLOAD_FILTER_SKY_ANIMATION startId file index=" + startId);
                    downLoadSkyAnimationFileData();
                    break;
                }
            }
        }
        return Service.START_NOT_STICKY;
    }

    private void downLoadSkyAnimationFileData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        // Bridges the callback-based download into an Observable: the request starts on an io
        // thread, and the callback's result is emitted through onNext and handled on the main
        // thread.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {

                SkyAnimationResManager.Companion.getInstance().downLoadSkyAnimationFile(new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean update) {
                        subscriber.onNext(update);
                        return null;
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean updated) {
                        // When the callback reports true, the usable list is refreshed and overdue
                        // files deleted, and the service stops with the recorded start id only
                        // after deletion calls back; otherwise it stops at once.
                        if (updated) {
                            SkyAnimationResManager.Companion.getInstance().getUseAbleSkyDataList();
                            SkyAnimationResManager.Companion.getInstance().deleteOverdueSkyAnimationFile(new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    stopSelf(start_id_download_sky_animation_data);
                                    return null;
                                }
                            });
                        } else {
                            stopSelf(start_id_download_sky_animation_data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Errors are only logged; the stop calls sit only in the onNext handler.
                        LogcatUtils.logException(e);

                    }
                }, new Action0() {
                    @Override
                    public void call() {
                    }
                });
    }

    /**
     * 获取滤镜数据（空实现）
     */
    private void getFilterCaseData() {



    }



    @Override
    public void handleMsg(Message msg) {

    }
}
