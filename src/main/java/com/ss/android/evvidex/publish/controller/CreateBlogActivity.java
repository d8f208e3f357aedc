/*
 * Runs the screen for publishing a multi-photo post. It takes the chosen photos and an optional
 * event from the intent extra "tabs", then lets the user edit the title, description, labels and a
 * material-authorization switch. Most UI changes and the publish steps are posted as messages to
 * mHandler and handled in handleMsg. Publishing runs right_btn → MSG_WHAT_CHECK_TAGS →
 * MSG_WHAT_CHECK_PARAMS → a server check in putCheckParams → MSG_WHAT_CREATE_BLOG, which starts
 * the upload service and leaves for the main screen. mLableList must match the children of
 * lablesView index by index, and the photo list object is shared with mPicBlogEntity and the
 * adapter.
 */
package com.ss.android.evvidex.publish.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.comment.eventbus.BlogAuthSuccessEvent;
import com.ss.android.evvidex.comment.eventbus.PhotoUpLoadProgressEvent;
import com.ss.android.evvidex.common.app.AccountGalleryInfo;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.WebViewActivity;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment;
import com.ss.android.evvidex.common.entity.DefaultTagsEntity;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.entity.PicBlogEntity;
import com.ss.android.evvidex.common.entity.PicBlogSharePram;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper;
import com.ss.android.evvidex.common.view.DragGrid;
import com.ss.android.evvidex.common.view.SwitchView;
import com.ss.android.evvidex.common.view.WordWrapView;
import com.ss.android.evvidex.common.view.share.BlogLablesPopWindow;
import com.ss.android.evvidex.common.view.share.PopWindowContainerView;
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent;
import com.ss.android.evvidex.publish.model.CreateBlogAdapter;
import com.ss.android.evvidex.publish.model.PublishHttpAgent;
import com.ss.android.evvidex.tuku.auth.controller.AuthIntroductiontActivity;
import com.ss.android.ui.tools.ViewInflater;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.extension.StringToNumberKt;
import platform.android.util.ToastUtils;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;
import platform.http.result.ErrNoFailedResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 发表图片作品界面
 */
@PageName("page_edit")
public class CreateBlogActivity extends BaseActivity implements PopWindowContainerView.Callback, WeakHandler.IHandler, View.OnClickListener, CreateBlogAdapter.Callback {

    /**
     * Message codes dispatched in handleMsg; the literal 20004 handled there is not among them and
     * carries a "taglist" bundle.
     */
    private final int MSG_WHAT_DEL_PHOTO = 1001;
    private final int MSG_WHAT_CREATE_BLOG = 1002;
    private final int MSG_WHAT_DEL_LABLE = 1003;
    private final int MSG_WHAT_CHECK_PARAMS = 1004;
    private final int MSG_WHAT_CHECK_TAGS = 1005;
    private final int MSG_WHAT_ADD_LABLE = 1006;
    private final int MSG_WHAT_ADD_MINE_TAGE = 1007;
    private final int MSG_WHAT_SCROLLVIEW_FOCUS_RIGHT = 1008;
    /**
     * Written into the "from" field of the PhotoSelectedPram passed to the album and photo-edit
     * screens.
     */
    private final String TYPE_FROME_BLOG_CREATE = "blog_create";
    /**
     * Bundle key for the label text carried by MSG_WHAT_ADD_LABLE.
     */
    private final String MSE_KEY_LABLE_TEXT = "labletext";

    private HorizontalScrollView mLablesScrollView;//标签滚动布局
    /**
     * Child views here sit at the same indexes as the entries of mLableList, so removing index i
     * from both keeps them aligned.
     */
    private LinearLayout lablesView;//标签列表
    private PhotoSelectedPram mPhotoSelectedPram;//界面传递过来的请求选择图片的对象
    private PicBlogEntity mPicBlogEntity;
    private EditText mTitleView;//标题
    private EditText mDescView;//描述
    private DragGrid mGridView;//图片列表
    private CreateBlogAdapter mSelectedPhotoListAdapter;//作品列表显示adapter
    /**
     * loadData replaces this reference with the list from the intent, so the adapter built in init
     * and mPicBlogEntity end up holding that list.
     */
    private List<PhotoUpImageItem> mSelectedPhotoList = new ArrayList<PhotoUpImageItem>();//已经选择的图片作品
    private ArrayList<String> mLableList = new ArrayList<String>();//界面标签列表
    /**
     * Holds at most one entry, filled only while empty in loadData; when it is non-empty, label
     * index 0 is the event name and is shown disabled.
     */
    private ArrayList<String> mEventIdList = new ArrayList<String>();//赋赛事ID
    private ArrayList<String> mEventNameList = new ArrayList<String>();//赋赛事活动信息

    private ArrayList<CheckBox> mMineTagViewList = new ArrayList<>();//标签显示View列表
    private ArrayList<String> mMineTagsList = new ArrayList<>();//我的标签列表
    private ArrayList<String> mRecommendTagsList = new ArrayList<>();//推荐标签列表


    private TextView mLeftBtn;//左按钮
    private TextView mRightBtn;//右按钮

    private PopWindowContainerView mPopContainerView;//弹出框容器控件
    private PopupWindow mPopupWindow;//对应各种大弹出框controller

    private View mHeaderView;

    private WordWrapView mWordWrapView;
    private View mCommonLablesTip;

    private TextView tvAuthAgreement;
    private SwitchView btnSwitchView;

    /**
     * Delivers posted messages to handleMsg; mOnAuthChangedListener, the popup container and both
     * dialogs also route their actions through it.
     */
    protected WeakHandler mHandler = new WeakHandler(this);

    /**
     * 处理消息。
     */
    @Override
    public void handleMsg(Message msg) {
        // Routing changes through messages keeps them on the handler's thread in posting order, so
        // a label removal queued from a click runs after earlier queued additions.
        switch (msg.what) {
            case MSG_WHAT_DEL_PHOTO://删除图片
                // The photo was already removed in onClick (photo_close); this pushes the list to
                // the adapter again and disables publishing once no photo is left.
                mSelectedPhotoListAdapter.setListDate(mSelectedPhotoList);
                if (mSelectedPhotoList.size() <= 0) {
                    mRightBtn.setEnabled(false);
                }
                break;
            case MSG_WHAT_ADD_LABLE: {//增加标签

                // addLableView inserts at index mLableList.size(), the end, and the text is
                // appended only when the view was accepted (non-blank, not a duplicate), keeping
                // views and list aligned.
                String lableText = msg.getData().getString(MSE_KEY_LABLE_TEXT);
                if (!TextUtils.isEmpty(lableText) && addLableView(lableText, mLableList.size())) {
                    mLableList.add(lableText);
                }
                // The 60 ms delay lets the new label be laid out first, so fullScroll reaches the
                // new rightmost edge.
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_SCROLLVIEW_FOCUS_RIGHT, 60);//让滚动条移动指定位置。
                break;
            }
            case MSG_WHAT_ADD_MINE_TAGE:// 增加我得标签列表。
                // Rebuilds the "mine" tag checkboxes from the freshly loaded list; an empty list
                // hides both the tag area and its tip.
                mWordWrapView.removeAllViews();
                if (mMineTagsList.size() <= 0) {//如何我得标签列表为空，不显示我得标签列表。
                    mWordWrapView.setVisibility(View.GONE);
                    mCommonLablesTip.setVisibility(View.GONE);
                } else {//显示我得标签。
                    addDefaultTagView(mMineTagsList);
                }
                // Marks each tag checkbox as checked when its text is already one of the current
                // labels.
                initDefaultTagsState();
                break;
            case MSG_WHAT_SCROLLVIEW_FOCUS_RIGHT:// 让滚动条移动指定位置。

                mLablesScrollView.fullScroll(View.FOCUS_RIGHT);
                break;
            case MSG_WHAT_DEL_LABLE: {//点击删除标签
                // arg1 is an index found by mLableList.indexOf; a negative index means the text
                // was not found, and nothing is removed.
                if (msg.arg1 >= 0) {
                    lablesView.removeViewAt(msg.arg1);
                    mLableList.remove(msg.arg1);
                }
                break;
            }
            // Replaces all labels with the list the popup returned and rebuilds every label view;
            // index 0 is disabled when an event exists, the same rule as addLableView.
            case 20004://弹出框标签选择
                mPopContainerView.dismissWindowContainer();
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    ArrayList<String> tagList = bundle.getStringArrayList("taglist");
                    if (tagList != null) {

                        // From here mLableList is the list object taken from the message bundle.
                        mLableList = tagList;
                        int num = mLableList.size();
                        lablesView.removeAllViews();
                        for (int i = 0; i < num; i++) {
                            TextView lable_text = (TextView) ViewInflater.inflate(this, R.layout.photo_blog_lable_layout);
                            lable_text.setText(mLableList.get(i));
                            lable_text.setOnClickListener(this);
                            if (mEventNameList.size() > 0 && i == 0) {
                                lable_text.setEnabled(false);
                                lable_text.setCompoundDrawables(null, null, null, null);
                            }
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.text_margin_8), 0);
                            lablesView.addView(lable_text, i, lp);
                        }
                    }
                }
                // Re-syncs the tag checkboxes, since labels may have been added or removed in the
                // popup.
                initDefaultTagsState();

                mHandler.sendEmptyMessageDelayed(MSG_WHAT_SCROLLVIEW_FOCUS_RIGHT, 60);//让滚动条移动指定位置。
                break;
            case MSG_WHAT_CHECK_PARAMS: {//检测图片上传参数
                // checkPhotos drops entries whose files are missing; the refreshed adapter shows
                // the shorter list and the user must press publish again.
                boolean checked = checkPhotos();
                if (!checked) {
                    mSelectedPhotoListAdapter.notifyDataSetChanged();
                    ToastUtils.show("部分图片缺失，已移除，请检查后重新提交", Toast.LENGTH_LONG);
                    return;
                }

                // tags and mSelectedPhotoList are stored as references, so the entity sees the
                // current lists at request time.
                mPicBlogEntity.type = "multi-photo";
                mPicBlogEntity.title = mTitleView.getText().toString();
                mPicBlogEntity.description = mDescView.getText().toString();
                mPicBlogEntity.mSelectedPhotoList = mSelectedPhotoList;
                mPicBlogEntity.tags = mLableList;
                // Only a successful server check continues, by posting MSG_WHAT_CREATE_BLOG.
                putCheckParams(mPicBlogEntity);

                break;
            }
            case MSG_WHAT_CHECK_TAGS: {//标签检测
                // With no labels the user confirms in a dialog built with isWifi false, whose
                // positive button posts MSG_WHAT_CHECK_PARAMS directly instead of rechecking
                // labels.
                if (mLableList.size() <= 0) {
                    showDialogConfirmUpLoad("添加标签可以让更多人发现你的作品，不添加就发布吗？", false);
                } else {
                    mHandler.sendEmptyMessage(MSG_WHAT_CHECK_PARAMS);
                }
                break;
            }
            case MSG_WHAT_CREATE_BLOG: {//启动上传服务

                ToastUtils.show("正在上传图片...");

                // The share parameters carry only the authorization switch state.
                PicBlogSharePram sharePramnew = getShardPrm();

                // The upload service gets the filled entity; this screen is finished, a sticky
                // progress event is posted for screens that register later, and the main screen
                // opens on "home"/"follow".
                IntentUtils.startUploadService(this, mPicBlogEntity, sharePramnew, getPageName());
                finish();

                EventBus.getDefault().postSticky(new PhotoUpLoadProgressEvent());

                IntentUtils.startMainActivity(this, "home", "follow", getPageName());

                overridePendingTransition(R.anim.out_from_stop, R.anim.out_from_bottom);

                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration lets onEventMainThread receive BlogAuthSuccessEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // The entity must exist before loadData, which writes the event fields and photo list into
        // it.
        mPicBlogEntity = new PicBlogEntity();
        //加载界面传递数据
        loadData(getIntent());
        mLeftBtn = (TextView) findViewById(R.id.left_btn);
        mRightBtn = (TextView) findViewById(R.id.right_btn);
        // Publishing stays disabled until at least one photo is present.
        if (mSelectedPhotoList.size() > 0) {
            mRightBtn.setEnabled(true);
        }
        findViewById(R.id.lables_layout).setOnClickListener(this);//点击标签区域
        findViewById(R.id.add_labe_btn).setOnClickListener(this);//点击添加标签
        mLablesScrollView = (HorizontalScrollView) findViewById(R.id.lables_scroll);
        lablesView = (LinearLayout) findViewById(R.id.lables_view);//标签列表
        mHeaderView = findViewById(R.id.content);
        mTitleView = (EditText) mHeaderView.findViewById(R.id.publish_titile);
        mDescView = (EditText) mHeaderView.findViewById(R.id.publish_desc);
        mGridView = (DragGrid) findViewById(R.id.publish_gridview);

        mCommonLablesTip = findViewById(R.id.common_lables_tip);
        mWordWrapView = (WordWrapView) findViewById(R.id.common_lables_view);
        tvAuthAgreement = (TextView) findViewById(R.id.auth_agreement);
        btnSwitchView = (SwitchView) findViewById(R.id.switch_blog_auth);
        // init needs the views found above and the mPhotoSelectedPram set by loadData.
        init();

        // Requests the "mine" and recommended tags; mDefaultJsonHandler receives the result.
        getDefaultTags();//获取默认标签

    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the authorization guide once: the flag defaults to true and is stored as false
        // after the dialog is shown, 500 ms later on the main thread.
        Boolean open = SharedPrefHelper.getInstance().getBoolean("app_show_auth_tips", true);
        if (open) {
            Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    mDialogFactory.showPublishAuthBlogGuideDialog(btnSwitchView);
                    SharedPreferences.Editor editor = SharedPrefHelper.getInstance().getEditor();
                    editor.putBoolean("app_show_auth_tips", false);
                    editor.apply();
                }
            });
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_create_blog;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reloads photos from the new intent; the event lists already filled keep the first event
        // received.
        loadData(intent);
        mSelectedPhotoListAdapter.setListDate(mPicBlogEntity.mSelectedPhotoList);

        if (mPicBlogEntity.mSelectedPhotoList.size() >= 0) {
            mRightBtn.setEnabled(true);
        }
    }

    /**
     * Turns the switch on when an authorization success is reported while this screen is
     * registered.
     */
    public void onEventMainThread(BlogAuthSuccessEvent event) {
        if (event.picCount >= 0) {
            if (btnSwitchView != null) {
                btnSwitchView.setOpened(true);
            }
        }
    }


    /**
     * Switching on without gallery authorization opens the authorization intro; switching off does
     * nothing here.
     */
    private SwitchView.OnStateChangedListener mOnAuthChangedListener = new SwitchView.OnStateChangedListener() {
        @Override
        public void toggleToOn(SwitchView switchView) {
            AccountGalleryInfo info = AccountManager.instance().getGalleryInfo();
            if (!info.authorized) {
                Intent intent = AuthIntroductiontActivity.makeIntent(CreateBlogActivity.this);
                startActivity(intent);
            }
        }

        @Override
        public void toggleToOff(SwitchView switchView) {

        }
    };

    private void init() {

        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        // The adapter receives the photo list as replaced by loadData and this activity as its
        // callback.
        mSelectedPhotoListAdapter = new CreateBlogAdapter(this, mSelectedPhotoList, this);
        mGridView.setAdapter(mSelectedPhotoListAdapter);//设置适配器

        //加载赛事
        if (mEventNameList.size() > 0) {
            if (addLableView(mPhotoSelectedPram.eventName, 0)) {
                mLableList.add(mPhotoSelectedPram.eventName);
                if (mPhotoSelectedPram.tagList.size() > 0) {
                    if (addLableView(mPhotoSelectedPram.tagList.get(0), 1)) {
                        mLableList.add(mPhotoSelectedPram.tagList.get(0));
                    }
                }
            }
        }

        // Unauthorized accounts always start with the switch off; otherwise the caller's
        // feedsSwitch string wins when non-empty, else the stored "feeds_switch" preference
        // (default false).
        boolean allowAuth;
        AccountGalleryInfo info = AccountManager.instance().getGalleryInfo();
        if (!info.authorized) {
            allowAuth = false;
        } else {
            // 授权的功能块中的默认值是从组件开启到发布前的数据。
            if (!TextUtils.isEmpty(mPhotoSelectedPram.feedsSwitch)) {
                // 如果前面已经有发布，先判断当前状态。
                allowAuth = StringToNumberKt.toBoolSafely(mPhotoSelectedPram.feedsSwitch);
            } else {
                // 取出APP设置里面的默认设置。
                allowAuth = AccountManager.instance().getPreference().getBoolean("feeds_switch", false);
            }
        }
        btnSwitchView.setOpened(allowAuth);
        btnSwitchView.setOnStateChangedListener(mOnAuthChangedListener);

        // The popup container is laid over the whole window at MATCH_PARENT size and reports back
        // through this activity's Callback.
        mPopContainerView = new PopWindowContainerView(this);
        mPopContainerView.setCallBack(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().addContentView(mPopContainerView, lp);

        // Opens the single-material authorization agreement in a web view.
        tvAuthAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = WebViewActivity.makeIntent(Urls.TK_USER_AGREEMENT_BOOK, "单个素材授权协议", getPageName());
                intent.setClass(CreateBlogActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        });

        onItemClick();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 增加标签
     */
    private boolean addLableView(String text, int lableNum) {
        // Returns true only when a view was inserted; callers append to mLableList only on true.
        boolean addSucess = false;
        try {

            // Null, empty or whitespace-only text such as "  " is rejected.
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                return addSucess;
            }

            //不允许标签相同显示
            if (mLableList.contains(text.trim())) {
                return addSucess;
            }

            TextView lable_text = (TextView) ViewInflater.inflate(this, R.layout.photo_blog_lable_layout);
            lable_text.setText(text);
            lable_text.setOnClickListener(this);
            // Disabling the event label at index 0 stops its click from removing it, and clearing
            // its drawables hides the remove icon.
            if (mEventNameList.size() > 0 && lableNum == 0) {
                lable_text.setEnabled(false);
                lable_text.setCompoundDrawables(null, null, null, null);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.text_margin_8), 0);
            // lableNum must not exceed the child count; an out-of-range index throws, is caught
            // here, and the method returns false.
            lablesView.addView(lable_text, lableNum, lp);
            addSucess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addSucess;
    }


    /**
     * 加载界面传递的数据; 初始化数据
     */
    private void loadData(Intent intent) {
        // The intent is expected to carry extras.
        Bundle bundle = intent.getExtras();
        // Clears the list object currently held, which is also the entity's list, before the
        // reference is replaced.
        mSelectedPhotoList.clear();
        //如果是界面跳入
        mPhotoSelectedPram = (PhotoSelectedPram) bundle.getSerializable("tabs");

        if (mPhotoSelectedPram != null) {

            //赛事
            if (!TextUtils.isEmpty(mPhotoSelectedPram.eventName)) {
                // Only the first event name and ID ever received are kept.
                if (mEventNameList.size() <= 0) {
                    mEventNameList.add(mPhotoSelectedPram.eventName);
                    mPicBlogEntity.eventName = mPhotoSelectedPram.eventName;
                }
                //活动ID
                if (!TextUtils.isEmpty(mPhotoSelectedPram.eventId) && mEventIdList.size() <= 0) {
                    mEventIdList.add(mPhotoSelectedPram.eventId);
                    mPicBlogEntity.eventId = mPhotoSelectedPram.eventId;
                }
            }


            //已选择图片列表
            mPicBlogEntity.mSelectedPhotoList = mPhotoSelectedPram.selectPhotoList;
            // From here mSelectedPhotoList, mPicBlogEntity.mSelectedPhotoList and the caller's
            // selectPhotoList are one object. Removals through mSelectedPhotoList therefore also
            // change the entity's list.
            mSelectedPhotoList = mPicBlogEntity.mSelectedPhotoList;

        }
    }

    @Override
    protected void firstLoad() {
    }

    private void onItemClick() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position one past the last photo is treated as a request to add photos and
                // reuses the caller's PhotoSelectedPram.
                if (position == mSelectedPhotoList.size()) {
                    //新增图片
                    mPhotoSelectedPram.from = TYPE_FROME_BLOG_CREATE;
                    IntentUtils.startPhotoAlbumsActivity(CreateBlogActivity.this, mPhotoSelectedPram, getPageName());
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                } else {
                    //点击图片进入编辑模式画幅
                    PhotoSelectedPram mAllPhotoSelectedPram = new PhotoSelectedPram();
                    mAllPhotoSelectedPram.position = position;
                    mAllPhotoSelectedPram.from = TYPE_FROME_BLOG_CREATE;
                    mAllPhotoSelectedPram.selectPhotoList = mPicBlogEntity.mSelectedPhotoList;

                    IntentUtils.startPhotoEditActivity(CreateBlogActivity.this, mAllPhotoSelectedPram, getPageName());
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn: {//返回键点击
                showDialog();
            }
            break;

            case R.id.right_btn: {//发布
                //保存授权开关状态到 SharePreference

                boolean allowAuth =  btnSwitchView.isOpened();
                SharedPreferences preference = AccountManager.instance().getPreference();
                SharedPreferences.Editor edit = preference.edit();
                edit.putBoolean("feeds_switch", allowAuth);
                edit.apply();

                // Hides the keyboard before any toast or dialog appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mDescView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                if (mSelectedPhotoList.size() <= 0) {
                    ToastUtils.show("至少一张图片！");
                    return;
                }

                // Offline shows a toast; Wi-Fi goes straight to the label check; other networks
                // ask first, and confirming posts MSG_WHAT_CHECK_TAGS.
                if (Utils.isConnected(this)) {
                    if (Utils.isWIFI(this)) {
                        mHandler.sendEmptyMessage(MSG_WHAT_CHECK_TAGS);
                        return;
                    } else {
                        showDialogConfirmUpLoad("非WIFI网络，是否继续上传？", true);
                        return;
                    }
                } else {
                    ToastUtils.show("没有网络连接...");
                }
            }
            break;

            // 弹出框[添加标签]删除按钮
            case R.id.cancel_btn:
                mPopContainerView.dismissWindowContainer();
                break;

            case R.id.lable_text: {//移除标签
                TextView textView = (TextView) v;
                String itemStr = textView.getText().toString();
                // The label is found by its text; on a match the "mine" checkbox with that text is
                // unchecked and removal is queued by index.
                int clickNum = mLableList.indexOf(textView.getText().toString());
                if (clickNum >= 0) {//如果有移除标签

                    setMineTagCheckState(itemStr, false);// 取消选中状态。

                    Message msg = new Message();
                    msg.what = MSG_WHAT_DEL_LABLE;
                    msg.arg1 = clickNum;
                    mHandler.sendMessage(msg);
                }
                break;
            }

            case R.id.lables_layout:
            case R.id.add_labe_btn: //弹出添加标签框
                // Moving focus to the header keeps the edit fields from taking focus and raising
                // the keyboard while the popup opens.
                mHeaderView.setFocusable(true);//将这里的焦点转为头部布局，防止操作栏获得焦点而弹出软键盘。
                mHeaderView.setFocusableInTouchMode(true);
                mHeaderView.requestFocus();

                //设置弹出框的显示内容

                if (mPopupWindow == null || !(mPopupWindow instanceof BlogLablesPopWindow)) {//设置窗口为“添加标签”窗口。
                    mPopContainerView.setPopWindowType(10003, mHandler);
                    mPopupWindow = mPopContainerView.getPopupWindow();
                    ((BlogLablesPopWindow) mPopupWindow).initTags(mMineTagsList, mRecommendTagsList);
                }

                //已有标签
                if (mPopupWindow instanceof BlogLablesPopWindow) {
                    ((BlogLablesPopWindow) mPopupWindow).setTagsList(mLableList, mEventNameList);
                    mPopContainerView.showWindowContainer();
                }

                break;
            case R.id.photo_close:
                // The view's tag is expected to hold the Integer position of the photo cell.
                int postion = (Integer) v.getTag();
                PhotoUpImageItem pram = mSelectedPhotoListAdapter.getItem(postion);
                if (pram != null) {
                    // The item is removed from the adapter and from the shared list; the queued
                    // message then refreshes the grid and the publish button.
                    mSelectedPhotoListAdapter.setRemove(postion);
                    mSelectedPhotoList.remove(pram);
                    //删除图片
                    Message msg = new Message();
                    msg.what = MSG_WHAT_DEL_PHOTO;
                    msg.arg1 = mSelectedPhotoList.size();
                    mHandler.sendMessage(msg);

                }
                break;
        }
    }

    /**
     * Builds the upload share parameters from the authorization switch.
     */
    private PicBlogSharePram getShardPrm() {
        PicBlogSharePram sharePramnew = new PicBlogSharePram();
        sharePramnew.agreementPost = btnSwitchView.isOpened();
        return sharePramnew;
    }

    /**
     * Receives the default tags; lifecycle ties the request to this activity.
     */
    private JsonResponseHandler<DefaultTagsEntity> mDefaultJsonHandler = new JsonResponseHandler<DefaultTagsEntity>() {
        @Override
        public @Nullable
        PageLifecycle lifecycle() {
            return CreateBlogActivity.this;
        }

        @Override
        public void success(@NotNull DefaultTagsEntity response) {
            // Both lists are cleared and refilled from the response arrays, then the checkbox area
            // is rebuilt on the handler.
            mMineTagsList.clear();
            mRecommendTagsList.clear();
            Collections.addAll(mMineTagsList, response.mine);
            Collections.addAll(mRecommendTagsList, response.recommend);

            mHandler.sendEmptyMessage(MSG_WHAT_ADD_MINE_TAGE);// 设置我得标签列表。
        }

        @Override
        protected void errNoFailed(@NotNull ErrNoFailedResult result) {
            // Shows the server's error number and message in a dialog.
            showMessageDialog(result.errNo, result.errMsg, false);
        }
    };

    private void getDefaultTags() {
        CategoryTagHttpAgent.getDefaultTagsResquest(mDefaultJsonHandler);
    }

    /**
     * 图片上传接口请求
     */
    private void putCheckParams(PicBlogEntity picBlogEntity) {
        // begin disables publishing and end re-enables it, so the button cannot start a second
        // check while one is running.
        PublishHttpAgent.putBlogCheckParams(false, picBlogEntity, new SimpleJsonResponseHandler() {
            @Override
            public void begin() {
                super.begin();
                mRightBtn.setEnabled(false);
            }

            @Override
            public @Nullable
            PageLifecycle lifecycle() {
                return CreateBlogActivity.this;
            }

            @Override
            public void success() {
                mHandler.sendEmptyMessage(MSG_WHAT_CREATE_BLOG);
            }

            @Override
            public void end() {
                super.end();
                mRightBtn.setEnabled(true);
            }
        });
    }

    /**
     * @param msg    弹出框内容
     * @param isWifi 弹出框类型 true为提示WIFI上传的对话框   false为正常的对话框
     */
    private void showDialogConfirmUpLoad(String msg, final boolean isWifi) {
        // Only the positive button acts: the network prompt (isWifi true) continues to the label
        // check, the no-label prompt goes straight to the parameter check.
        mDialogFactory.showConfirmDialog("", msg, false, new ConfirmDialogFragment.ConfirmDialogListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {//确定
                    if (isWifi) {
                        mHandler.sendEmptyMessage(MSG_WHAT_CHECK_TAGS);
                    } else {
                        mHandler.sendEmptyMessage(MSG_WHAT_CHECK_PARAMS);
                    }
                }
            }
        });
    }


    /**
     * 显示退出对话框
     */
    private void showDialog() {
        // With no photos, title or description the screen closes at once; super.onBackPressed is
        // used because this class's onBackPressed calls showDialog.
        if (mSelectedPhotoList.size() <= 0 && TextUtils.isEmpty(mTitleView.getText()) && TextUtils.isEmpty(mDescView.getText())) {
            super.onBackPressed();
            return;
        }

        // Confirming closes the screen with a slide-out transition; other buttons keep the edit.
        mDialogFactory.showConfirmDialog("", "退出此次编辑", true, new ConfirmDialogFragment.ConfirmDialogListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                    CreateBlogActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
                }
            }
        });
    }

    /**
     * 添加默认的common标签列表。
     *
     * @param lableStringList 默认标签列表。
     */
    public void addDefaultTagView(ArrayList<String> lableStringList) {
        // Does nothing for a null list or missing view.
        if (lableStringList == null) {
            return;
        }

        if (mWordWrapView == null) {
            return;
        }
        // Each non-blank entry becomes a checkbox added to the layout and to mMineTagViewList;
        // blank entries are inflated but not added.
        mWordWrapView.removeAllViews();

        for (String lableStr : lableStringList) {
            CheckBox lableCheckBox = (CheckBox) ViewInflater.inflate(this, R.layout.photo_blog_default_lable_layout);
            if (!TextUtils.isEmpty(lableStr)) {
                lableCheckBox.setText(lableStr);
                lableCheckBox.setOnClickListener(mCheckBoxOnClickListener);
                lableCheckBox.setCompoundDrawables(null, null, null, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.text_margin_8), 0);
                mWordWrapView.addView(lableCheckBox, lp);
                mMineTagViewList.add(lableCheckBox);
            }
        }
    }

    /**
     * 设置可选标签是否能够点中的状态。
     */
    private View.OnClickListener mCheckBoxOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles a tag: if its text is not a label yet, the box is checked and an add is
            // queued; otherwise it is unchecked and removal of index clickNum is queued, e.g.
            // labels ["a","b"] and tapping "b" queues removal at 1.
            int clickNum;
            CheckBox textView = (CheckBox) v;
            clickNum = mLableList.indexOf(textView.getText().toString());

            if (clickNum < 0) {//如果有增加标签
                textView.setChecked(true);//选中状态
                Message msg = new Message();
                msg.what = MSG_WHAT_ADD_LABLE;
                Bundle bundle = msg.getData();
                bundle.putString(MSE_KEY_LABLE_TEXT, textView.getText().toString());
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            } else {//如果有移除标签
                textView.setChecked(false);//取消选中状态
                Message msg = new Message();
                msg.what = MSG_WHAT_DEL_LABLE;
                msg.arg1 = clickNum;
                mHandler.sendMessage(msg);
            }
        }
    };


    /**
     * 设置标签状态。
     *
     * @param pStr 标签内容。
     */
    private void setMineTagCheckState(String pStr, boolean state) {
        // Every checkbox whose text equals pStr gets the same state; blank text changes nothing.
        if (!TextUtils.isEmpty(pStr)) {
            for (CheckBox checkBox : mMineTagViewList) {
                if (TextUtils.equals(pStr, checkBox.getText())) {
                    checkBox.setChecked(state);
                }
            }
        }
    }


    /**
     * 设置默认情况下标签状态。
     */
    private void initDefaultTagsState() {
        // With no labels it returns early and leaves checkboxes as they are.
        if (mLableList.size() <= 0) {
            return;
        }

        for (CheckBox checkBox : mMineTagViewList) {
            // A checkbox is checked when its text is among the labels, otherwise unchecked.
            int lableNum = mLableList.indexOf(checkBox.getText());
            if (lableNum >= 0) {//如果已添加该标签
                checkBox.setChecked(true);//选中状态
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * 上传之前，检查文件是否存在，如果不存在，则从列表中删除，通知adapter刷新。
     */
    private boolean checkPhotos() {
        // Missing files are collected first and removed after the loop so the list is not changed
        // while it is iterated; e.g. three photos with one missing leave two and return false.
        boolean retState = true;
        List<PhotoUpImageItem> arrToRemove = new ArrayList<PhotoUpImageItem>();
        for (PhotoUpImageItem item : mSelectedPhotoList) {
            String imagePath = item.getImagePath();
            File file = new File(imagePath);
            if (!file.isFile()) {
                retState = false;
                arrToRemove.add(item);
            }
        }
        for (PhotoUpImageItem item : arrToRemove) {
            mSelectedPhotoList.remove(item);
        }

        return retState;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same exit confirmation as the left button.
        showDialog();
    }
}
