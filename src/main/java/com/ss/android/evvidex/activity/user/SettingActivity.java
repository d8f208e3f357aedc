/*
 * Settings screen that shows the signed-in user's avatar and name and the image disk-cache size,
 * and links to profile editing, notification settings, about, conversation, app sharing and
 * logout. Cache measuring and clearing run on short-lived worker threads that report back through
 * mHandler, a WeakHandler bound to the main looper, so handleMsg updates views on the UI thread.
 * User info is read from AppUtil first and fetched from the server only when the icon or name is
 * missing. The reply arrives in onResponse, which hands the entity to handleMsg through
 * MSG_WHAT_UPDATE_SITE. The result code returned on back tells the caller whether the profile
 * screen reported a change.
 */
package com.ss.android.evvidex.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.notification.NotifySettingActivity;
import com.ss.android.evvidex.activity.notification.UMengTokenResquest;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.BaseEntity;
import com.ss.android.evvidex.entity.UserInfoEntity;
import com.ss.android.evvidex.entity.UserSettingEntity;
import com.ss.android.evvidex.model.ShareInfoBean;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.FileUtil;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.view.share.PopWindowContainerView;
import com.ss.android.evvidex.view.share.SharePopWindowNew;
import com.umeng.message.UmengRegistrar;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements
        PopWindowContainerView.Callback, WeakHandler.IHandler, View.OnClickListener,
        Response.Listener<UserSettingEntity>, Response.ErrorListener {
    private static final String UPDATE_DIALOG = "update_dialog";
    private static final String NOTIFY_TAG_SHARE = "share";
    private final String KEY_CACHE_FILESIZE = "cache_filesize";
    /**
     * Result sent back in onBackPressed. It starts at 0, the platform value of RESULT_CANCELED,
     * and becomes RESULT_OK once UserInfoActivity returns RESULT_OK for request 101.
     */
    private int RESULT_OK_CODE = 0;
    /**
     * Built on the main looper, so messages posted from the cache worker threads and from network
     * callbacks are handled on the UI thread in handleMsg.
     */
    protected Handler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    private PopWindowContainerView mPopWindows;
    /**
     * Message codes for handleMsg; the first three are handled there and are also removed from the
     * queue in onDestroy.
     */
    private final int MSG_WHAT_UPDATE_SITE = 1001;
    private final int WHAT_CACH_SIZE = 1002;
    private final int WHAT_CACH_CLEAR = 1003;
    private final int WHAT_CACH_FEEDBACK = 1004;
    private String mSiteId;
    private String mUserName;
    private String mIconUrl;
    /**
     * Profile from the latest successful server reply. It is written in onResponse and read in
     * handleMsg.
     */
    private UserInfoEntity mUserInfo;
    private TextView mCacheSize;
    private View mClearLoading;
    private ImageView mAvatarImg;
    private TextView mUserNameText;

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_UPDATE_SITE:
                // Stores the fetched profile through AppUtil and refreshes mUserName and mIconUrl
                // so they match what is displayed.
                if (mUserInfo != null) {
                    mUserName = mUserInfo.name;
                    AppUtil.setUserInfoData(mUserInfo);
                    mIconUrl = mUserInfo.icon;
                    ImageLoaderUtils.displayImage(mUserInfo.icon, mAvatarImg,
                            R.drawable.all_head64);
                    mUserNameText.setText(mUserInfo.name);
                }
                break;
            case WHAT_CACH_SIZE:
                if (msg != null) {
                    // The size arrives as a double under KEY_CACHE_FILESIZE and is formatted with
                    // the set_clear_cachesize string. The spinner started in initData is hidden
                    // once the size is shown.
                    mCacheSize.setText(getString(R.string.set_clear_cachesize,
                            msg.getData().get(KEY_CACHE_FILESIZE)));
                    mClearLoading.setVisibility(View.GONE);
                }
                break;
            case WHAT_CACH_CLEAR:
                mClearLoading.setVisibility(View.GONE);
                // Reset so that a second tap on clear cache takes the nothing-to-clear branch in
                // onClick instead of starting another clearing thread.
                cacheFileSize = 0.0;
                ToastUtils.showToast(this,
                        getString(R.string.set_clearcache_success));
                mCacheSize.setText(getString(R.string.set_clear_cachesize, 0));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PAGE_TAG = "SettingActivity";

        TextView titleTV = (TextView) findViewById(R.id.page_title);
        titleTV.setText("设置");

        // 头像
        mAvatarImg = (ImageView) findViewById(R.id.set_user_avatar);

        // 用户名
        mUserNameText = (TextView) findViewById(R.id.set_user_name);
        mCacheSize = (TextView) findViewById(R.id.set_cachesize);
        mClearLoading = (View) findViewById(R.id.set_clearcache_loading);
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.set_userinfo).setOnClickListener(this);
        findViewById(R.id.set_clear_cache).setOnClickListener(this);
        findViewById(R.id.set_msg_setting).setOnClickListener(this);
        findViewById(R.id.set_about).setOnClickListener(this);
        findViewById(R.id.set_shared).setOnClickListener(this);
        findViewById(R.id.set_login_exit).setOnClickListener(this);
        findViewById(R.id.set_conversation).setOnClickListener(this);
        // The share popup container is laid over the whole content as a MATCH_PARENT overlay, and
        // it reports to this activity through the Callback interface.
        mPopWindows = new PopWindowContainerView(this);
        mPopWindows.setCallBack(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(mPopWindows, layoutParams);
        // Runs after the views above are found because it shows the spinner and may fill the
        // avatar and name straight away.
        initData();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.setting_activity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the profile screen opened with request code 101 is handled. On RESULT_OK the avatar
        // is reloaded only when AppUtil's icon URL differs from the one last shown.
        if (requestCode == 101
                && resultCode == RESULT_OK) {
            // Remembered so that onBackPressed passes the change on to the caller.
            RESULT_OK_CODE = RESULT_OK;
            if (!TextUtils.equals(mIconUrl, AppUtil.getUserIcon())) {
                mIconUrl = AppUtil.getUserIcon();
                if (mAvatarImg != null) {
                    ImageLoaderUtils.displayImage(mIconUrl, mAvatarImg,
                            R.drawable.all_head64);
                }
            }
        }
    }

    @Override
    protected void fristLoad() {

    }

    private void initData() {
        // The spinner stays visible until the WHAT_CACH_SIZE message arrives.
        mClearLoading.setVisibility(View.VISIBLE);
        // 在后台线程计算图片缓存大小
        Runnable runnable = new Runnable() {
            public void run() {
                // Measures the image loader's disk cache directory off the UI thread. The value
                // also goes into cacheFileSize, which the clear-cache click checks.
                cacheFileSize = FileUtil.getFileOrFilesSize(ImageLoaderUtils
                        .getImageLoader().getDiskCache().getDirectory()
                        .getPath());
                Message message = mHandler.obtainMessage();
                message.what = WHAT_CACH_SIZE;
                Bundle bundle = new Bundle();
                bundle.putDouble(KEY_CACHE_FILESIZE, cacheFileSize);
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
        mSiteId = AppUtil.getAccountIdentity();
        mIconUrl = AppUtil.getUserIcon();
        mUserName = AppUtil.getUserName();
        // A missing icon URL or a missing name triggers a server fetch, and the views keep their
        // layout defaults until the reply arrives. When both are present, the views are filled
        // directly.
        if (TextUtils.isEmpty(mIconUrl) || TextUtils.isEmpty(mUserName)) {
            postUserInfoData();
        } else {
            ImageLoaderUtils.displayImage(mIconUrl, mAvatarImg,
                    R.drawable.all_head64);
            mUserNameText.setText(mUserName);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Assigned only in the about case, so it is still null when logout passes it to setResult.
        Intent intent = null;
        switch (id) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.cancel_btn:
                mPopWindows.dismissWindowContainer();
                break;
            case R.id.set_userinfo:
                Intent userInfoIntent = new Intent(this, UserInfoActivity.class);
                // Uses request code 101, the code that onActivityResult checks.
                startActivityForResult(userInfoIntent, 101);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_from_stop);
                break;
            case R.id.set_clear_cache:
                // Zero means either nothing is cached or the size thread has not reported yet,
                // because cacheFileSize starts at 0.0. In both cases the user gets the
                // set_clear_undo toast instead of a clear.
                if (cacheFileSize > 0) {
                    mClearLoading.setVisibility(View.VISIBLE);
                    Runnable runnable = new Runnable() {
                        public void run() {
                            // Clears the disk cache on a worker thread, then posts WHAT_CACH_CLEAR
                            // so that handleMsg hides the spinner and shows a size of 0.
                            ImageLoaderUtils.getImageLoader().getDiscCache()
                                    .clear();
                            mHandler.sendEmptyMessage(WHAT_CACH_CLEAR);
                        }
                    };
                    Thread thread = new Thread(runnable);
                    thread.start();
                } else {
                    ToastUtils.showToast(this,
                            getString(R.string.set_clear_undo));
                }
                break;
            case R.id.set_msg_setting:
                Intent notifySettingIntent = new Intent(this,
                        NotifySettingActivity.class);
                startActivity(notifySettingIntent);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_from_stop);
                break;
            case R.id.set_about:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_from_stop);
                break;
            case R.id.set_shared:
                // Builds the app-share payload from string resources. It is attached only when the
                // container's popup is a SharePopWindowNew; otherwise the container is shown
                // without it.
                ShareInfoBean info = new ShareInfoBean();
                info.setReferer(PAGE_TAG);
                info.setType("app");
                info.setTitle(getResources().getString(R.string.share_app_text));
                info.setTargetUrl(getResources().getString(
                        R.string.app_download_url));
                info.setmRemoteImg("icon.png");
                mPopWindows.setPopWindowType(10000,
                        mHandler);
                PopupWindow popupWindow = mPopWindows.getPopupWindow();
                if (popupWindow instanceof SharePopWindowNew) {
                    ((SharePopWindowNew) popupWindow).setShareInfo(info);
                }
                mPopWindows.showWindowContainer();
                break;
            case R.id.set_conversation:
                Intent conversationIntent = new Intent(this,
                        ConversationDetailActivity.class);
                startActivity(conversationIntent);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_from_stop);
                break;
            case R.id.set_login_exit:
                // Runs before the local account data is cleared, while AppUtil.getAccountIdentity
                // can still supply the user_id field.
                postUMengDeviceToken();
                // 清除本地保存的帐号信息。
                AppUtil.clearAllAccount();
                // 清除未上传的发表作品草稿。
                AppUtil.clearCreateBloagData();
                // Returns RESULT_OK to the caller and closes the screen.
                setResult(RESULT_OK,intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Listener for the logout token report. It reads the result but takes no action on any value.
     */
    private Response.Listener<BaseEntity> mUMengResponseListener = new Response.Listener<BaseEntity>() {

        @Override
        public void onResponse(BaseEntity response) {
            if (response != null) {
                String result = response.result;
                if ("ERROR".equalsIgnoreCase(result) || !"SUCCESS".equalsIgnoreCase(result)) {
                }
            }
        }

    };

    /**
     * Nothing is sent when the push registration id is empty. Otherwise device_token and
     * type=logout are posted, plus user_id when an account id exists, with no error listener.
     */
    private void postUMengDeviceToken() {
        String device_token = UmengRegistrar.getRegistrationId(this);
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(device_token)) {
            params.put("device_token", device_token);
            String userid = AppUtil.getAccountIdentity();
            if (!TextUtils.isEmpty(userid)) {
                params.put("user_id", userid);
            }
            params.put("type", "logout");
            UMengTokenResquest request = new UMengTokenResquest(params,
                    mUMengResponseListener, null);
            request.submit();
        }
    }

    /**
     * Fetches the current user's settings with an empty parameter map. Success and failure come
     * back to this activity's onResponse and onErrorResponse.
     */
    private void postUserInfoData() {
        Map<String, String> userParams = new HashMap<String, String>();
        UserSettingResquest userinfoRequest = new UserSettingResquest(
                userParams, this, this);
        userinfoRequest.submit();
    }

    /**
     * @category 请求出错
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }

    /**
     * @category 成功获取用户数据
     */
    @Override
    public void onResponse(UserSettingEntity response) {
        if (response != null) {
            String result = response.result;
            // Only a SUCCESS result, matched case-insensitively, updates mUserInfo. The view
            // change is posted to mHandler so it runs in handleMsg.
            if ("SUCCESS".equalsIgnoreCase(result)) {
                mUserInfo = response.user;
                mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_SITE);
            } else if ("ERROR".equalsIgnoreCase(result)) {
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the popup and drops queued UI messages so that handleMsg does not update the
        // views of a destroyed activity.
        if (mPopWindows != null) {
            mPopWindows.destoryPopupWindow();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_UPDATE_SITE);
            mHandler.removeMessages(WHAT_CACH_SIZE);
            mHandler.removeMessages(WHAT_CACH_CLEAR);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share popup. Only when no popup is showing does it report
        // RESULT_OK_CODE and leave.
        if (mPopWindows != null && mPopWindows.isShowing()) {
            mPopWindows.dismissWindowContainer();
        } else {
            setResult(RESULT_OK_CODE);
            super.onBackPressed();
        }

    }

    /**
     * Last known cache size, as returned by FileUtil.getFileOrFilesSize. It is written by the size
     * worker and by handleMsg, and read in onClick.
     */
    private Double cacheFileSize = 0.0d;
}
