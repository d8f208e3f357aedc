/*
 * Drives an edit screen for an existing photo post: a draggable photo grid, title and description
 * fields, a row of removable labels and a set of the user's own tags shown as checkboxes. Nearly
 * every UI change is posted as a Message and applied in handleMsg, so clicks, HTTP callbacks and
 * upload-service callbacks all funnel through one switch. Saving runs in order: a parameter check
 * request, then either a direct edit request (no newly added photos) or an upload service that is
 * started and bound first, then the edit request, an EventBus event, a local broadcast and finish.
 * Shared state is the pair of photo selections (all grid photos versus newly picked local ones),
 * the post entity and the label list kept index-aligned with the label views.
 */
package com.ss.android.evvidex.publish.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.entity.DefaultTagsEntity;
import com.ss.android.evvidex.common.entity.EditBlogResultEntity;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.entity.PicBlogEntity;
import com.ss.android.evvidex.common.entity.PicBlogSharePram;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.service.EditUploadService;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.view.DragGrid;
import com.ss.android.evvidex.common.view.WordWrapView;
import com.ss.android.evvidex.common.view.share.BlogLablesPopWindow;
import com.ss.android.evvidex.common.view.share.PopWindowContainerView;
import com.ss.android.evvidex.detail.model.EditPicBlogEvent;
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent;
import com.ss.android.evvidex.publish.model.EditBlogAdapter;
import com.ss.android.evvidex.publish.model.PublishHttpAgent;
import com.ss.android.ui.tools.ViewInflater;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.util.ToastUtils;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.JsonParseFailedResult;
import platform.http.result.NetworkFailedResult;
import platform.http.result.StatusCodeFailedResult;

/**
 * 编辑图集瀑布流（图集编辑）
 */

@PageName("page_edit")
public class EditBlogActivity extends BaseActivity implements
        PopWindowContainerView.Callback, WeakHandler.IHandler, View.OnClickListener, EditBlogAdapter.Callback {


    /**
     * Message codes handled in handleMsg; the label popup is also given mHandler, and message
     * 20004 is handled there alongside these codes.
     */
    private final int MSG_WHAT_DEL_PHOTO = 1001;

    private final int MSG_WHAT_TIMEOUT = 1002;

    private final int MSG_WHAT_ADD_LABLE = 1003;

    private final int MSG_WHAT_HIDE_LABLE_LAYOUT = 1004;

    private final int MSG_WHAT_CREATE_BLOG = 1005;

    private final int MSG_WHAT_DEL_LABLE = 1006;

    private final int MSG_WHAT_UPLOAD_SUCCESS = 1007;

    private final int MSG_WHAT_UPLOAD_FAILED = 1008;

    private final int MSG_WHAT_EDIT_SUCCESS = 1009;

    private final int MSG_WHAT_CHECK_PARAMS = 1010;

    private final int MSG_WHAT_ADD_MINE_TAGE = 1011;

    private final int MSG_WHAT_SCROLLVIEW_FOCUS_RIGHT = 1012;

    /**
     * Values written to PhotoSelectedPram.from; loadData branches on the "from" value of an
     * incoming selection to decide how to merge photos.
     */
    private final String TYPE_FROME_BLOG_EDIT = "blog_edit";
    private final String TYPE_FROME_PHOTO_EDIT = "photo_edit";
    private final String TYPE_FROME_PHOTO_ADD = "photo_add";
    private final String MSE_KEY_LABLE_TEXT = "labletext";

    private TextView mLeftBtn, mRightBtn;

    private DragGrid mGridView;

    private EditBlogAdapter mSelectedPhotoListAdapter;

    /**
     * Photos picked from the album during this edit and not yet uploaded; when it is non-empty,
     * saving goes through EditUploadService and a non-WIFI connection needs confirmation.
     */
    private PhotoSelectedPram mLocalPhotoSelectedPram;

    /**
     * Every photo shown in the grid, existing and newly added, in grid order; the adapter is bound
     * to this list and it is what postCreatePicBlog sends.
     */
    private PhotoSelectedPram mAllPhotoSelectedPram;

    /**
     * WeakHandler delivers every message to handleMsg on the thread that created it.
     */
    protected WeakHandler mHandler = new WeakHandler(this);

    private int screenHeight;
    private int keyHeight;
    /**
     * True while one of this screen's confirm dialogs is open; onBackPressed checks it so repeated
     * back presses do not stack dialogs.
     */
    protected boolean mIsShow = false;

    private HorizontalScrollView mLablesScrollView = null;
    private LinearLayout lablesView = null;
    /**
     * Label texts in the same order as the child views of lablesView, so index i in this list is
     * child i; MSG_WHAT_DEL_LABLE relies on this to remove both at one index.
     */
    private ArrayList<String> mLableList = new ArrayList<String>();
    /**
     * Event tags that occupy the first positions of the label list; a label whose index is below
     * this list's size is drawn disabled and without its drawable, so it cannot be tapped away.
     */
    private ArrayList<String> mEventNameList = new ArrayList<String>();
    private Intent mEditIntent;
    /**
     * Set only while the upload service is bound; onDestroy unbinds and stops the service only
     * when this is non-null.
     */
    private EditUploadService mEditUploadService = null;
    /**
     * Set when the user confirms leaving; upload success or failure messages that arrive
     * afterwards are then ignored.
     */
    private boolean mCancleEdit = false;

    /**
     * 整个view 容器
     */
    private PopWindowContainerView mPopContainerView;
    /**
     * Created lazily on the first label click and reused, so the tag lists passed to initTags are
     * set only once.
     */
    private PopupWindow mPopupWindow;
    /**
     * 上传蒙层
     */
    private View mUpdateLoadingView;

    // 标题 描述
    private View mHeaderView;
    private EditText mTitleView;
    private EditText mDescView;

    /**
     * Post being edited, read from the "tabs" extra; init fills the fields from it and the save
     * steps write title, description, type and tags back into it.
     */
    private PicBlogEntity mPicBlogEntity;

    // 默认标签相关
    private View mCommonLablesTip;
    private WordWrapView mWordWrapView;
    /**
     * One checkbox per own tag, searched by text to keep check state in step with the label list.
     */
    private ArrayList<CheckBox> mMineTagViewList = new ArrayList<CheckBox>();
    /**
     * Own and recommended tags from the default-tags request; the recommended list is used only by
     * the label popup.
     */
    private ArrayList<String> mMineTagsList = new ArrayList<String>();
    private ArrayList<String> mRecommendTagsList = new ArrayList<String>();


    /**
     * Central dispatcher for every posted message; running all list and view changes here keeps
     * mLableList and lablesView, and the photo lists and the adapter, changing together.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_DEL_PHOTO: {
                // Rebinds the adapter after a photo close and disables the save button once no
                // photo is left, so an empty post cannot be submitted.
                mSelectedPhotoListAdapter.setListDate(mAllPhotoSelectedPram.selectPhotoList);
                if (mAllPhotoSelectedPram.selectPhotoList.size() <= 0) {
                    mRightBtn.setEnabled(false);
                }
            }
            break;
            case MSG_WHAT_ADD_LABLE: {
                //如果当前添加的标签不存在
                Bundle addLableBundle = msg.getData();
                String lableText = addLableBundle.getString(MSE_KEY_LABLE_TEXT);
                if (!TextUtils.isEmpty(lableText)) {
                    // The label is added at the end (index equals the current size) and stored
                    // only if addLableView accepted it, which rejects blanks and duplicates.
                    if (addLableView(lableText, mLableList.size())) {
                        mLableList.add(lableText);
                    }
                }

                // Delayed by 60 ms so the scroll runs after the newly added label has been placed
                // in the row.
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_SCROLLVIEW_FOCUS_RIGHT, 60);
                break;
            }
            case MSG_WHAT_CREATE_BLOG: {
                // The clone is what goes to the upload service; the direct path sends
                // mPicBlogEntity and the full photo list from postCreatePicBlog instead.
                PicBlogEntity picBlogEntity = mPicBlogEntity.clone();
                if (picBlogEntity != null) {
                    picBlogEntity.mSelectedPhotoList.clear();
                    picBlogEntity.mSelectedPhotoList.addAll(mAllPhotoSelectedPram.selectPhotoList);
                    // The clone's tags point at the same list object as mLableList.
                    picBlogEntity.tags = mLableList;

                    // The loading overlay stays up until postCreatePicBlog or an upload failure
                    // hides it.
                    mUpdateLoadingView.setVisibility(View.VISIBLE);

                    // With no new local photos nothing needs uploading, so the edit request goes
                    // out at once; otherwise the service uploads first and MSG_WHAT_UPLOAD_SUCCESS
                    // triggers the edit request.
                    if (mLocalPhotoSelectedPram.selectPhotoList.size() <= 0) {
                        postCreatePicBlog();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tabs", picBlogEntity);
                        mEditIntent.putExtras(bundle);
                        // Started as well as bound, so the service is not tied only to this
                        // binding; the connection callback installs the result listener.
                        startService(mEditIntent); // 启动service
                        bindService(mEditIntent, conn, Context.BIND_AUTO_CREATE);
                    }
                }


                break;
            }
            case MSG_WHAT_DEL_LABLE: {
                // arg1 is the position in mLableList, which is also the child index in lablesView;
                // a negative index means the text was not found and nothing is removed.
                int index = msg.arg1;
                if (index >= 0) {
                    lablesView.removeViewAt(index);
                    mLableList.remove(index);
                }

                break;
            }
            case MSG_WHAT_UPLOAD_SUCCESS: {
                if (!mCancleEdit) {
                    postCreatePicBlog();
                }
                break;
            }
            case MSG_WHAT_UPLOAD_FAILED: {
                if (!mCancleEdit) {
                    mUpdateLoadingView.setVisibility(View.GONE);
                    // Falls back to the default text both when no bundle is attached and when the
                    // bundle's "error" string is empty.
                    String error = "编辑失败";
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        error = bundle.getString("error");
                        if (TextUtils.isEmpty(error)) {
                            error = "编辑失败";
                        }
                    }
                    ToastUtils.show(error);
                }
                break;
            }
            case MSG_WHAT_EDIT_SUCCESS: {
                // Message.getData creates an empty bundle when none is attached, so shareBundle is
                // never null here; it carries a fresh PicBlogSharePram under "share" into the
                // broadcast.
                PicBlogSharePram sharePramnew = new PicBlogSharePram();
                Bundle shareBundle = msg.getData();
                if (sharePramnew != null) {
                    shareBundle.putSerializable("share", sharePramnew);
                }
                sendBroadcastUpdateSuccess(shareBundle);
                finish();
                break;
            }

            case MSG_WHAT_CHECK_PARAMS: {
                // Copies the current title, description and labels into the post before the
                // server-side check; only a successful check leads to MSG_WHAT_CREATE_BLOG.
                mPicBlogEntity.type = "multi-photo";
                mPicBlogEntity.title = mTitleView.getText().toString();
                mPicBlogEntity.description = mDescView.getText().toString();
                mPicBlogEntity.tags = mLableList;
                putCheckParams(mPicBlogEntity);
                break;
            }
            case MSG_WHAT_ADD_MINE_TAGE: {
                // Rebuilds the own-tag checkboxes after the default-tags request; with no own tags
                // both the tag area and its tip are hidden.
                mWordWrapView.removeAllViews();
                if (mMineTagsList.size() <= 0) {
                    mWordWrapView.setVisibility(View.GONE);
                    mCommonLablesTip.setVisibility(View.GONE);
                } else {
                    addDefaultTagView(mMineTagsList);
                }
                // Checks each own-tag box whose text is already a label, for example labels loaded
                // from the post.
                initDefaultTagsState();
                break;
            }
            // Replaces the whole label list with the "taglist" array from the message and rebuilds
            // every label view in that order, closing the popup container first.
            case 20004: {
                mPopContainerView.dismissWindowContainer();
                Bundle tagsBundle = msg.getData();
                if (tagsBundle != null) {
                    ArrayList<String> tagList = tagsBundle.getStringArrayList("taglist");
                    if (tagList != null) {
                        // From here mLableList is the list object taken from the message bundle.
                        mLableList = tagList;
                        int size = mLableList.size();
                        lablesView.removeAllViews();
                        for (int i = 0; i < size; i++) {
                            TextView lable_text = (TextView) ViewInflater.inflate(this,
                                    R.layout.photo_blog_lable_layout);
                            lable_text.setText(mLableList.get(i));
                            lable_text.setOnClickListener(this);
                            // Same rule as addLableView: the first mEventNameList.size() labels
                            // are event tags and are disabled.
                            if (i < mEventNameList.size()) {
                                lable_text.setEnabled(false);
                                lable_text.setCompoundDrawables(null, null, null, null);
                            }
                            // 可以为组件View设置一些参数
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.text_margin_8), 0);
                            lablesView.addView(lable_text, i, lp); // 加入到LinearLayout容器中
                        }
                    }
                }

                // Resyncs own-tag check boxes with the new label list, then scrolls the row to its
                // end.
                initDefaultTagsState();
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_SCROLLVIEW_FOCUS_RIGHT, 60);
                break;
            }
            case MSG_WHAT_SCROLLVIEW_FOCUS_RIGHT: {
                // Scrolls the label row to its right end so the most recently added label is
                // visible.
                mLablesScrollView.fullScroll(View.FOCUS_RIGHT);
                break;
            }
        }
    }

    /**
     * loadData must run before init because init reads mPicBlogEntity and binds the adapter to the
     * selection list; init in turn needs the views found just above it, and the default-tags
     * request is sent last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenHeight = UIUtils.getScreenHeight(this);
        keyHeight = screenHeight / 3;

        mAllPhotoSelectedPram = new PhotoSelectedPram();
        mAllPhotoSelectedPram.from = TYPE_FROME_BLOG_EDIT;
        mAllPhotoSelectedPram.selectPhotoList = new ArrayList<PhotoUpImageItem>();

        mLocalPhotoSelectedPram = new PhotoSelectedPram();
        mLocalPhotoSelectedPram.selectPhotoList = new ArrayList<PhotoUpImageItem>();
        mEditIntent = new Intent(this, EditUploadService.class);

        loadData(getIntent());

        mLeftBtn = (TextView) findViewById(R.id.left_btn);
        mRightBtn = (TextView) findViewById(R.id.right_btn);
        // Save starts from its layout state and is enabled here only if the post arrived with
        // photos.
        if (mAllPhotoSelectedPram.selectPhotoList.size() > 0) {
            mRightBtn.setEnabled(true);
        }

        // 标签父 click
        findViewById(R.id.lables_layout).setOnClickListener(this);
        findViewById(R.id.add_labe_btn).setOnClickListener(this);
        mLablesScrollView = (HorizontalScrollView) findViewById(R.id.lables_scroll);
        lablesView = (LinearLayout) findViewById(R.id.lables_view);

        mGridView = (DragGrid) findViewById(R.id.publish_gridview);
        mHeaderView = findViewById(R.id.content);
        mTitleView = (EditText) mHeaderView.findViewById(R.id.publish_titile);
        mDescView = (EditText) mHeaderView.findViewById(R.id.publish_desc);
        mCommonLablesTip = findViewById(R.id.common_lables_tip);
        mWordWrapView = (WordWrapView) findViewById(R.id.common_lables_view);

        init();

        getDefaultTags();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_edit_blog;
    }

    @Override
    protected void firstLoad() {

    }

    /**
     * Rebuilds the full grid list from the "tabs" extra, which is either the post itself (entering
     * edit) or a PhotoSelectedPram returned by the album or photo editor. Example: a post with 3
     * photos and an album result of 2 with from "photo_add" gives a local list of 2 and a full
     * list of 5, post photos first.
     */
    private void loadData(Intent intent) {
        // The full list is cleared first, so each branch rebuilds it rather than appending to the
        // previous contents.
        mAllPhotoSelectedPram.selectPhotoList.clear();
        Bundle bundle = intent.getExtras();
        Serializable serializable = bundle.getSerializable("tabs");
        if (serializable instanceof PicBlogEntity) { //过来编辑逻辑的
            mPicBlogEntity = (PicBlogEntity) serializable;
            mAllPhotoSelectedPram.selectPhotoList.addAll(mPicBlogEntity.mSelectedPhotoList);
        }

        if (serializable instanceof PhotoSelectedPram) { // 从相册进来的
            PhotoSelectedPram photoSelectedPram = (PhotoSelectedPram) serializable;
            String from = photoSelectedPram.from;
            if (TYPE_FROME_PHOTO_ADD.equals(from)) {
                mLocalPhotoSelectedPram = photoSelectedPram;
                // Post photos come first, then the newly picked local ones, matching the grid
                // order used for uploading.
                mAllPhotoSelectedPram.selectPhotoList.addAll(mPicBlogEntity.mSelectedPhotoList);
                mAllPhotoSelectedPram.selectPhotoList.addAll(mLocalPhotoSelectedPram.selectPhotoList);

            } else if (TYPE_FROME_PHOTO_EDIT.equals(from)) { // 从编辑图片编辑回来
                // Here the list object itself is replaced by the editor's result, which is why
                // onNewIntent rebinds the adapter rather than relying on the old reference.
                mAllPhotoSelectedPram.selectPhotoList = photoSelectedPram.selectPhotoList; // 编辑图片编辑后的整个集合
            }
        }
    }

    /**
     * Returning from the album or photo editor delivers the selection here; the adapter is handed
     * the list again because loadData may have replaced the list object.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadData(intent);
        mSelectedPhotoListAdapter.setListDate(mAllPhotoSelectedPram.selectPhotoList);
        if (mAllPhotoSelectedPram.selectPhotoList.size() > 0) {
            mRightBtn.setEnabled(true);
        }
    }

    /**
     * Binds the grid to the full photo list, fills title and description, then builds the label
     * row from the post's tags with event tags first and disabled.
     */
    private void init() {
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mSelectedPhotoListAdapter = new EditBlogAdapter(this, mAllPhotoSelectedPram.selectPhotoList, this);
        mGridView.setAdapter(mSelectedPhotoListAdapter);

        mTitleView.setText(mPicBlogEntity.title);
        mDescView.setText(mPicBlogEntity.description);
        // Labels are built only when both the tag list and the disabled-event list are present.
        if (mPicBlogEntity.tags != null && mPicBlogEntity.unEnabledEventTags != null) {
            if (!TextUtils.isEmpty(mPicBlogEntity.eventName)
                    && !TextUtils.isEmpty(mPicBlogEntity.eventId)) {
                // With both an event name and id, the event name is inserted at position 0 of both
                // lists. Example: tags ["a"], disabled [] become ["E","a"] and ["E"], so
                // mEventNameList has size 1 and only index 0 is drawn disabled.
                mPicBlogEntity.tags.add(0, mPicBlogEntity.eventName);
                mPicBlogEntity.unEnabledEventTags.add(0, mPicBlogEntity.eventName);
            }
            mEventNameList.addAll(mPicBlogEntity.unEnabledEventTags);
            Iterator<String> allListIter = mPicBlogEntity.tags.iterator();
            while (allListIter.hasNext()) {
                String tagName = allListIter.next();
                // Each tag is appended at the current size, so label order follows the post's tag
                // order; rejected blanks or duplicates are not stored.
                if (addLableView(tagName, mLableList.size())) {
                    mLableList.add(tagName);
                }
            }
        }

        mHandler.sendEmptyMessage(MSG_WHAT_HIDE_LABLE_LAYOUT);
        mUpdateLoadingView = findViewById(R.id.update_layout);
        mPopContainerView = new PopWindowContainerView(this);
        mPopContainerView.setCallBack(this);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The popup container is overlaid across the whole window as an extra content view with
        // MATCH_PARENT in both directions.
        getWindow().addContentView(mPopContainerView, lp1);
        onItemClick();
    }


    /**
     * 需要区分是初始化添加的还是用户直接添加的，如果是初始化添加的要设置disabled，如果是用户添加的要append到最后面
     */
    private boolean addLableView(String text, int index) {
        boolean addOk = false;
        try {
            // Blank or whitespace-only text is rejected; the duplicate test compares the trimmed
            // text against stored labels, so " a " is refused when "a" is already a label.
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
                if (mLableList.contains(text.trim())) {// 存在相同标签.直接返回
                    return addOk;
                }

                View lableView = ViewInflater.inflate(this, R.layout.photo_blog_lable_layout);
                TextView lable_text = (TextView) lableView.findViewById(R.id.lable_text);
                lable_text.setText(text);
                lable_text.setOnClickListener(this);
                // Positions below the event-list size are the event tags, drawn disabled and
                // without compound drawables.
                if (index < mEventNameList.size()) {
                    lable_text.setEnabled(false);
                    lable_text.setCompoundDrawables(null, null, null, null);
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.text_margin_8), 0);
                lablesView.addView(lable_text, index, lp); // 加入到LinearLayout容器中

                // Reports success only after the view is in the row; the caller then appends the
                // text to mLableList so both stay aligned. Any exception is printed and reported
                // as false, and the label is not stored.
                addOk = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return addOk;
    }

    /**
     * Builds one checkbox per non-empty own tag in the wrap layout, each using the shared checkbox
     * listener to toggle the matching label, and records it in mMineTagViewList.
     */
    public void addDefaultTagView(ArrayList<String> tags) {
        if (tags == null || mWordWrapView == null) {
            return;
        }

        mWordWrapView.removeAllViews();
        Iterator<String> iterator = tags.iterator();
        while (iterator.hasNext()) {
            CheckBox lableCheckBox = (CheckBox) ViewInflater.inflate(this, R.layout.photo_blog_default_lable_layout);
            String text = iterator.next();
            if (!TextUtils.isEmpty(text)) {
                lableCheckBox.setText(text);
                lableCheckBox.setOnClickListener(mCheckBoxOnClickListener);
                lableCheckBox.setCompoundDrawables(null, null, null, null);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.text_margin_8), 0);
                mWordWrapView.addView(lableCheckBox, lp); // 加入到LinearLayout容器中
                mMineTagViewList.add(lableCheckBox);
            }
        }
    }

    /**
     * Syncs each own-tag checkbox to whether its text is a label; with an empty label list the
     * boxes keep their current state.
     */
    private void initDefaultTagsState() {
        if (mLableList.size() > 0) {
            Iterator<CheckBox> iterator = mMineTagViewList.iterator();
            while (iterator.hasNext()) {
                CheckBox checkBox = iterator.next();
                int index = mLableList.indexOf(checkBox.getText());
                if (index >= 0) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        }
    }

    /**
     * Sets the check state of every own-tag box whose text equals pStr; a blank pStr changes
     * nothing.
     */
    private void setMineTagCheckState(String pStr, boolean isChecked) {
        if (!TextUtils.isEmpty(pStr)) {
            Iterator<CheckBox> allIterator = mMineTagViewList.iterator();
            while (allIterator.hasNext()) {
                CheckBox checkBox = allIterator.next();
                if (TextUtils.equals(pStr, checkBox.getText())) {
                    checkBox.setChecked(isChecked);
                }
            }
        }
    }

    /**
     * Routes clicks for the title bar buttons, label views, the label area and the per-photo close
     * buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                showDialog();
                break;
            case R.id.right_btn:

                if (Utils.isConnected(this)) { // 是否有网络连接判断

                    // Uploading photos off WIFI needs confirmation; on WIFI, or when no new photos
                    // must be uploaded, the parameter check starts directly.
                    if (Utils.isWIFI(this) || mLocalPhotoSelectedPram.selectPhotoList.size() <= 0) {
                        mHandler.sendEmptyMessage(MSG_WHAT_CHECK_PARAMS);
                    } else {
                        showDialogConfirmUpLoad();
                    }

                } else {
                    ToastUtils.show("没有网络连接...");
                }
                break;
            case R.id.cancel_btn:
                mPopContainerView.dismissWindowContainer();
                break;
            case R.id.lable_text: {
                TextView textView = (TextView) view;
                String text = textView.getText().toString();
                // Only labels present in the list are removed; the matching own-tag box is
                // unchecked immediately while view and list removal happen in the handler.
                int index = mLableList.indexOf(text);
                if (index >= 0) { // 存在 移除
                    setMineTagCheckState(text, false);

                    Message msg = new Message();
                    msg.what = MSG_WHAT_DEL_LABLE;
                    msg.arg1 = index;
                    mHandler.sendMessage(msg);
                }

                break;
            }
            case R.id.lables_layout:
            case R.id.add_labe_btn: {
                // Moves focus onto the header container before the popup opens.
                mHeaderView.setFocusable(true);
                mHeaderView.setFocusableInTouchMode(true);
                mHeaderView.requestFocus();

                // Creates the label popup once, type 10003 with mHandler, and hands it the own and
                // recommended tags; later clicks reuse it.
                if (mPopupWindow == null || !(mPopupWindow instanceof BlogLablesPopWindow)) {
                    mPopContainerView.setPopWindowType(10003, mHandler);
                    mPopupWindow = mPopContainerView.getPopupWindow();
                    ((BlogLablesPopWindow) mPopupWindow).initTags(mMineTagsList, mRecommendTagsList);
                }

                // Every time it opens, the popup receives the current labels and event names so it
                // starts from the screen's state.
                if (mPopupWindow instanceof BlogLablesPopWindow) {
                    ((BlogLablesPopWindow) mPopupWindow).setTagsList(mLableList, mEventNameList);
                    mPopContainerView.showWindowContainer();
                }
                break;
            }
            case R.id.photo_close:
                // The close button's tag holds its grid position, used to look up the adapter
                // item.
                int postion = (Integer) view.getTag();
                PhotoUpImageItem item = mSelectedPhotoListAdapter.getItem(postion);
                if (item != null) {
                    mSelectedPhotoListAdapter.setRemove(postion);
                    // The item is removed from the full list, the post's list and the local list,
                    // so it is neither uploaded nor sent with the edit request.
                    mAllPhotoSelectedPram.selectPhotoList.remove(item);
                    mPicBlogEntity.mSelectedPhotoList.remove(item);
                    mLocalPhotoSelectedPram.selectPhotoList.remove(item);

                    Message msg = new Message();
                    msg.what = MSG_WHAT_DEL_PHOTO;
                    msg.arg1 = mAllPhotoSelectedPram.selectPhotoList.size();
                    mHandler.sendMessage(msg);
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Own-tag checkbox toggle: a tag not yet a label is added through MSG_WHAT_ADD_LABLE; an
     * existing one is removed by its label index through MSG_WHAT_DEL_LABLE.
     */
    private View.OnClickListener mCheckBoxOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CheckBox checkBox = (CheckBox) view;
            int index = mLableList.indexOf(checkBox.getText().toString());
            if (index < 0) { // 不存在 添加
                checkBox.setChecked(true);
                Message msg = new Message();
                msg.what = MSG_WHAT_ADD_LABLE;
                Bundle bundle = msg.getData();
                bundle.putString(MSE_KEY_LABLE_TEXT, checkBox.getText().toString());
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            } else {
                checkBox.setChecked(false);
                Message msg = new Message();
                msg.what = MSG_WHAT_DEL_LABLE;
                msg.arg1 = index;
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Asks the server for own and recommended tags; the result arrives in mDefaultJsonHandler.
     */
    private void getDefaultTags() {
        CategoryTagHttpAgent.getDefaultTagsResquest(mDefaultJsonHandler);
    }

    private void onItemClick() {
        // 编辑图片
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The grid has one cell past the last photo; tapping it opens the album with the
                // local selection, and any other cell opens the photo editor at that position.
                // Example: with 4 photos, position 4 is the extra cell and positions 0 to 3 are
                // photos.
                if (position == mAllPhotoSelectedPram.selectPhotoList.size()) { // 最后一个是添加按钮
                    mLocalPhotoSelectedPram.from = TYPE_FROME_BLOG_EDIT;
                    IntentUtils.startPhotoAlbumsActivity(EditBlogActivity.this,
                            mLocalPhotoSelectedPram, mReferer);
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                } else {// 编辑图片
                    // The editor receives the full list and the tapped position; its result
                    // returns through onNewIntent with from "photo_edit".
                    mAllPhotoSelectedPram.position = position;
                    mAllPhotoSelectedPram.from = TYPE_FROME_BLOG_EDIT;
                    IntentUtils.startPhotoEditActivity(EditBlogActivity.this,
                            mAllPhotoSelectedPram, mReferer);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                }
            }
        });
    }

    /**
     * Asks before uploading over a non-WIFI connection. The ss_cancel button is set as the
     * positive button and only closes the dialog; the ss_confirm button is set as the negative
     * button and is the one that starts the parameter check.
     */
    private void showDialogConfirmUpLoad() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("非WIFI网络，是否继续上传？");
        alertDialogBuilder.setPositiveButton(R.string.ss_cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        mIsShow = false;
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.ss_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mIsShow = false;
                mHandler.sendEmptyMessage(MSG_WHAT_CHECK_PARAMS);
                dialog.dismiss();
            }
        });

        mIsShow = true;
        alertDialogBuilder.show();
    }

    /**
     * Leaves without asking when no new photos were added and both title and description are empty
     * or unchanged from the loaded post; otherwise asks for confirmation.
     */
    private void showDialog() {
        // 跟刚进来时描述一样并且没有追加图片,就不提示
        if (mLocalPhotoSelectedPram.selectPhotoList.size() <= 0 &&
                (TextUtils.isEmpty(mTitleView.getText())
                        || mTitleView.getText().toString().equals(mPicBlogEntity.title))
                && (TextUtils.isEmpty(mDescView.getText())
                || mDescView.getText().toString().equals(mPicBlogEntity.description))) {
            super.onBackPressed();
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("退出此次编辑？");
        alertDialogBuilder.setPositiveButton(R.string.ss_cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        mIsShow = false;
                        dialog.dismiss();
                    }
                });
        // Leaving marks the edit as cancelled before finishing, so later upload callbacks do not
        // send the edit request or show errors.
        alertDialogBuilder.setNegativeButton(R.string.ss_out, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mIsShow = false;
                mCancleEdit = true;
                EditBlogActivity.this.finish();
            }
        });

        // The dialog is shown only while the activity is not finishing.
        if (!isFinishing()) {
            mIsShow = true;
            alertDialogBuilder.show();
        }
    }

    /**
     * Unbinds and stops the upload service only when the connection was established.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEditUploadService != null) {
            unbindService(conn);
            if (mEditIntent != null) {
                mEditUploadService.stopService(mEditIntent);
            }
        }
        mIsShow = false;
    }

    /**
     * Back is swallowed while a dialog is up; otherwise it goes through the same unsaved-changes
     * check as the left button.
     */
    @Override
    public void onBackPressed() {
        if (!mIsShow) {
            showDialog();
        }
    }

    /**
     * Default-tags callback tied to this page's lifecycle; success replaces both tag lists and
     * posts MSG_WHAT_ADD_MINE_TAGE to rebuild the checkboxes, and a server error number is shown
     * in a message dialog.
     */
    private JsonResponseHandler<DefaultTagsEntity> mDefaultJsonHandler = new JsonResponseHandler<DefaultTagsEntity>() {
        @Override
        @Nullable
        public PageLifecycle lifecycle() {
            return EditBlogActivity.this;
        }

        @Override
        public void success(@NotNull DefaultTagsEntity response) {
            mMineTagsList.clear();
            mRecommendTagsList.clear();
            Collections.addAll(mMineTagsList, response.mine);
            Collections.addAll(mRecommendTagsList, response.recommend);
            mHandler.sendEmptyMessage(MSG_WHAT_ADD_MINE_TAGE);
        }

        @Override
        protected void errNoFailed(@NotNull ErrNoFailedResult r) {
            showMessageDialog(r.errNo, r.errMsg, false);
        }
    };

    /**
     * Binding callback for EditUploadService; once connected it installs the listener that reports
     * the upload result back through mHandler.
     */
    public ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mEditUploadService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mEditUploadService = ((EditUploadService.MyBinder) service).getService();// 获取服务返回的内容
            mEditUploadService.setOnSuccessListener(new EditUploadService.OnSuccessListener() {

                @Override
                public void onSuccesssListener(boolean isSuccess,
                                               List<PhotoUpImageItem> pSelectedPhotoList, String error) {
                    if (isSuccess) {
                        // On success the full list is replaced by the service's list, which
                        // postCreatePicBlog then sends with the edit request.
                        mAllPhotoSelectedPram.selectPhotoList = pSelectedPhotoList;
                        mHandler.sendEmptyMessage(MSG_WHAT_UPLOAD_SUCCESS);
                    } else {
                        // Failure carries the service's error text under "error"; the handler
                        // falls back to a default text when it is empty.
                        Message msg = new Message();
                        msg.what = MSG_WHAT_UPLOAD_FAILED;
                        Bundle bundle = new Bundle();
                        bundle.putString("error", error);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                        LogFacade.releaseFailRate(false, new Date(), "other");
                    }
                }
            });
        }
    };


    /**
     * Server-side check of the post fields; only success is overridden, and it alone moves on to
     * MSG_WHAT_CREATE_BLOG.
     */
    private void putCheckParams(PicBlogEntity picBlogEntity) {
        PublishHttpAgent.putBlogCheckParams(true, picBlogEntity, new SimpleJsonResponseHandler() {
            @Override
            public void success() {
                mHandler.sendEmptyMessage(MSG_WHAT_CREATE_BLOG);
            }
        });
    }

    /**
     * Sends the edit with the full photo list. Success hides the overlay, posts an
     * EditPicBlogEvent and schedules MSG_WHAT_EDIT_SUCCESS, which broadcasts and finishes; each
     * failure keeps default handling, hides the overlay and logs a failure category ("net" or
     * "service").
     */
    private void postCreatePicBlog() {
        PublishHttpAgent.postEditBlogPicBlog(mPicBlogEntity, mAllPhotoSelectedPram.selectPhotoList,
                new JsonResponseHandler<EditBlogResultEntity>() {
                    @Override
                    public void success(@NotNull EditBlogResultEntity data) {
                        mUpdateLoadingView.setVisibility(View.GONE);
                        PicBlogSharePram sharePramnew = new PicBlogSharePram();
                        // Item list is built from the returned images before the event is posted,
                        // so receivers get the post with its item list already filled.
                        data.post.mItemList = AppData.inst().getPostCardListForMeasureImages(data.post.getImages());
                        EventBus.getDefault().post(new EditPicBlogEvent(sharePramnew, data.post));
                        ToastUtils.show("编辑完成");
                        // The 100 ms delay runs the broadcast and finish shortly after the toast
                        // is shown.
                        mHandler.sendEmptyMessageDelayed(MSG_WHAT_EDIT_SUCCESS, 100);
                        LogFacade.releaseFailRate(true, new Date(), "");
                        LogFacade.releaseSuccessData(data.post, mPicBlogEntity.eventId, true, false);
                    }

                    @Override
                    protected void networkFailed(@NotNull NetworkFailedResult r) {
                        super.networkFailed(r);
                        mUpdateLoadingView.setVisibility(View.GONE);
                        LogFacade.releaseFailRate(false, new Date(), "net");
                    }

                    @Override
                    protected void statusCodeFailed(@NotNull StatusCodeFailedResult r) {
                        super.statusCodeFailed(r);
                        mUpdateLoadingView.setVisibility(View.GONE);
                        LogFacade.releaseFailRate(false, new Date(), "service");
                    }

                    @Override
                    protected void jsonParseFailed(@NotNull JsonParseFailedResult r) {
                        super.jsonParseFailed(r);
                        mUpdateLoadingView.setVisibility(View.GONE);
                        LogFacade.releaseFailRate(false, new Date(), "service");
                    }

                    @Override
                    protected void errNoFailed(@NotNull ErrNoFailedResult r) {
                        super.errNoFailed(r);
                        mUpdateLoadingView.setVisibility(View.GONE);
                        LogFacade.releaseFailRate(false, new Date(), "service");
                    }
                });
    }

    /**
     * Sends the result bundle in an intent with the action "android.intent.action.EDIT_BLOG"
     * through LocalBroadcastManager, so only receivers registered in this app's process get it.
     */
    private void sendBroadcastUpdateSuccess(Bundle bundle) {
        Intent broadcastIntent = new Intent("android.intent.action.EDIT_BLOG");
        broadcastIntent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }
}
