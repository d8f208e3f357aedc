/*
 * Shows one post's comments in a paged list and lets the user post, reply to, or delete comments
 * through Volley requests. The comment list is fetched 20 at a time by getCommentList, and the
 * activity itself receives the result in onResponse or onErrorResponse. Separate listeners handle
 * post and delete results, and a successful post reloads page one. mRefreshType decides whether a
 * result replaces the list (0) or appends to it (1). Focus, keyboard and title changes go through
 * WeakHandler messages. Clicks inside rows arrive from CommentAdapter through its Callback.
 */
package com.ss.android.evvidex.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.BaseEntity;
import com.ss.android.evvidex.entity.CommentPostEntity;
import com.ss.android.evvidex.entity.CommentsEntity;
import com.ss.android.evvidex.entity.address.CommentEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.view.ListFooter;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for view clicks, list item clicks, adapter row clicks, handler
 * messages and comment-list responses.
 */
public class CommentActivity extends BaseActivity implements WeakHandler.IHandler, View.OnClickListener, AdapterView.OnItemClickListener, CommentAdapter.Callback, Response.Listener<CommentsEntity>, Response.ErrorListener {

    /**
     * Handler message codes: keyboard off, keyboard on, and title update, where the title update
     * carries the total comment count in arg1.
     */
    private final int MSG_WHAT_FOCUSABLE_FALSE = 1001;
    private final int MSG_WHAT_FOCUSABLE_TRUE = 1002;
    private final int MSG_WHAT_TITLE_TEXT = 1003;

    /**
     * Keys for the launching intent's extras, all read once in onCreate.
     */
    private final String KEY_RQT_ID = "rqtid";
    private final String KEY_POST_ID = "postid";//postid key
    private final String KEY_REPLY_SITE_ID = "replysiteid"; //回复siteid key
    private final String KEY_REPLY_SITE_NAME = "replysitename"; //回复sitename key

    private TextView mTitle;
    private ListView mListView;
    private View mFooterView;
    private ListFooter mListFooter;
    private EditText mCommentEditText;
    private InputMethodManager inputManager;
    private View mCommentViewNologin;

    private String mRrqtId;
    private String mPostId;
    /**
     * Site id of the user being replied to. When it is non-empty, the send button posts a reply
     * instead of a top-level comment, and a successful post clears it.
     */
    private String mReplySiteId;
    private String mReplySiteName;
    /**
     * Cursor returned with each successful list response and sent back on the next load-more
     * request.
     */
    private String mBeforeTimestamp;

    private CommentAdapter mCommentAdapter;
    private List<CommentEntity> mCommentList;

    protected WeakHandler mHandler = new WeakHandler(this);

    /**
     * mCurrentPage is the last loaded page. mRefreshType is 0 when a result replaces the list and
     * 1 when it is appended as the next page. mIsLoading blocks a second load-more while one is in
     * flight.
     */
    private int mCurrentPage = 1;
    private int mRefreshType = 0;
    private boolean mIsLoading = false;
    /**
     * Row index of the comment being deleted, kept until the delete response arrives.
     */
    private int mDeletePosition;

    /**
     * Applies the focus, keyboard and title changes posted by other methods, so they all run on
     * the handler's thread.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_FOCUSABLE_TRUE:
                // Skips refocusing when the field already has focus, so the keyboard is not
                // requested twice.
                if (!mCommentEditText.isFocused()) {
                    mCommentEditText.setFocusable(true);
                    mCommentEditText.setFocusableInTouchMode(true);
                    mCommentEditText.requestFocus();
                    inputManager.showSoftInput(mCommentEditText, 0);
                }
                break;
            case MSG_WHAT_FOCUSABLE_FALSE:
                mCommentEditText.setFocusable(false);
                mCommentEditText.setFocusableInTouchMode(false);
                mCommentEditText.clearFocus();
                inputManager.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
                break;
            case MSG_WHAT_TITLE_TEXT:
                if (mTitle != null) {
                    mTitle.setText(msg.arg1 + "条评论");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PAGE_TAG = "CommentActivity";
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The launching intent must carry extras. getExtras returns null otherwise and the reads
        // below would throw.
        Bundle bundle = getIntent().getExtras();
        mReplySiteId = bundle.getString(KEY_REPLY_SITE_ID);
        mReplySiteName = bundle.getString(KEY_REPLY_SITE_NAME);
        mPostId = bundle.getString(KEY_POST_ID);
        mRrqtId = bundle.getString(KEY_RQT_ID);

        View mLoadStatelView = findViewById(R.id.loading_view);
        this.setLoadView(mLoadStatelView);

        mTitle = (TextView) findViewById(R.id.page_title);
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.comment_post_btn).setOnClickListener(this);
        mCommentEditText = (EditText) findViewById(R.id.comment_text);
        mCommentEditText.setOnClickListener(this);

        //nologin
        mCommentViewNologin = findViewById(R.id.comment_view_nologin);
        mCommentViewNologin.setOnClickListener(this);

        //初始化列表
        mListView = (ListView) findViewById(R.id.listview);
        mCommentAdapter = new CommentAdapter(this, this);
        mCommentList = new ArrayList<CommentEntity>();
        mCommentAdapter.setList(mCommentList);
        mListView.setAdapter(mCommentAdapter);
        mListView.setOnItemClickListener(this);
        // Any touch on the list hides the keyboard. Returning false leaves the event for the list,
        // so scrolling and item clicks still work.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_FALSE);
                return false;
            }
        });
        // A logged-out user sees the overlay view, which sends clicks to login instead. onResume
        // hides the overlay again once login has happened.
        if (AppUtil.checkLoginState()) {
            mCommentViewNologin.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mReplySiteName)) {
                mCommentEditText.setHint(getString(R.string.comment_reply_hit, mReplySiteName));
            }
        } else {
            mCommentViewNologin.setVisibility(View.VISIBLE);
            mCommentEditText.setHint(getString(R.string.comment_post_hit_nologin));
        }
        mFooterView = ViewInflater.inflate(this, R.layout.list_footer);
        // loadMore here only shows the spinner. Paging itself is started by the scroll listener
        // below.
        mListFooter = new ListFooter(mFooterView) {
            @Override
            protected void loadMore() {
                mListFooter.showLoading();
            }
        };
        mListFooter.hide();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int itemCount = mCommentAdapter.getCount();
                // Loads more only when the last row is visible and the item count is a nonzero
                // multiple of the page size 20. For example, 40 items requests page 3, but 35
                // items means the last page was short, so it stops.
                if ((((firstVisibleItem + visibleItemCount) == totalItemCount) && itemCount > 0) && itemCount % 20 == 0) {
                    if (!mIsLoading) {
                        mListFooter.showLoading();
                        mRefreshType = 1;
                        mIsLoading = true;
                        getCommentList(mCurrentPage + 1, mBeforeTimestamp);
                    }
                }
            }
        });

        // Starts with page 1 and an empty cursor, with mRefreshType still 0, so the result
        // replaces the list.
        fristLoad();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void fristLoad() {
        getCommentList(1, "");
        this.showLoading();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.comment_list_activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getAdapter().getItem(position);
        if (obj != null && obj instanceof CommentEntity) {
            CommentEntity comment = (CommentEntity) obj;
            if (comment.reply) {
                if (TextUtils.isEmpty(mReplySiteId) || !mReplySiteId.equalsIgnoreCase(comment.author.site_id)) {
                    mCommentEditText.setText("");
                    mCommentEditText.setHint(getString(R.string.comment_reply_hit, comment.author.name));
                    mReplySiteId = comment.author.site_id;
                }
                mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_TRUE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.comment_post_btn: //回复or提交
                String commentText = mCommentEditText.getText().toString();
                // A non-empty reply target sends a reply to that site id. Otherwise the text is
                // posted as a new comment.
                if (!TextUtils.isEmpty(mReplySiteId)) {
                    repleyComment(mReplySiteId, commentText);
                } else {
                    postComment(commentText);
                }
                break;
            case R.id.comment_view_nologin:
                if (!AppUtil.checkLoginState()) {
                    IntentUtils.startLoginStartActivity(this, PAGE_TAG, PAGE_TAG, null);
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                } else {
                    mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_TRUE);
                }
                break;
            case R.id.comment_delete:
                // The adapter stores the note id as the default tag and the row index under
                // tag_item_index. The index is saved for mDeleteCommentListener.
                String noteId = (String) v.getTag();
                mDeletePosition = (Integer) v.getTag(R.id.tag_item_index);
                deleteComment(noteId);
                break;
            case R.id.comment_text:
                mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_TRUE);
                break;
            case R.id.avatar:
            case R.id.comment_name:
                String userid = (String) v.getTag();
                IntentUtils.startMinePageActivity(CommentActivity.this, userid, PAGE_TAG);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                break;
            case R.id.comment_answer_name:
                String answerid = (String) v.getTag();
                IntentUtils.startMinePageActivity(CommentActivity.this, answerid, PAGE_TAG);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                break;
        }
    }

    /**
     * 分页获取评论列表
     *
     * @param pPage
     * @param before_timestamp
     */
    private void getCommentList(int pPage, String before_timestamp) {
        Map<String, String> params = new HashMap<>();
        params.put("before_timestamp", before_timestamp);
        params.put("count", "20");
        params.put("page", String.valueOf(pPage));
        String url = String.format(Urls.TC_USER_GET_POST_COMMENTS, mPostId);
        new CommentGetResquest(url, params, this, this).submit();
    }

    /**
     * On success, hides the keyboard, resets the input and the reply target, and reloads page one.
     * On a non-success result, shows the server message instead.
     */
    private Response.Listener<CommentPostEntity> mCommentPostListener = new Response.Listener<CommentPostEntity>() {
        @Override
        public void onResponse(CommentPostEntity response) {
            if (response != null) {
                if ("SUCCESS".equalsIgnoreCase(response.result)) {
                    mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_FALSE);
                    mCommentEditText.setText("");
                    mReplySiteId = null;
                    mCommentEditText.setHint(R.string.comment_post_hit);
                    // reload the first page as a refresh, not as a load-more
                    mRefreshType = 0;
                    getCommentList(1, "");
                } else {
                    ToastUtils.showToastDefault(CommentActivity.this, response.message);
                }
            }
        }
    };

    /**
     * 提交评论
     *
     * @param content
     */
    private void postComment(String content) {
        // Sends a top-level comment with the shared tracking parameters plus the text, to the same
        // URL used for fetching.
        Map<String, String> params = getCommonPrams(mRrqtId);
        params.put("content", content);
        String url = String.format(Urls.TC_USER_GET_POST_COMMENTS, mPostId);
        new CommentPostResquest(url, params, mCommentPostListener, this).submit();
    }

    /**
     * 回复
     *
     * @param replyId
     * @param content
     */
    private void repleyComment(String replyId, String content) {
        Map<String, String> params = getCommonPrams(mRrqtId);
        // The reply target goes in as the first entry of the replyto array parameter.
        params.put("replyto[0]", replyId);
        params.put("content", content);
        String url = String.format(Urls.TC_USER_GET_POST_COMMENTS, mPostId);
        new CommentPostResquest(url, params, mCommentPostListener, this).submit();
    }

    private Response.Listener<BaseEntity> mDeleteCommentListener = new Response.Listener<BaseEntity>() {
        @Override
        public void onResponse(BaseEntity response) {
            if (response != null) {
                if ("SUCCESS".equalsIgnoreCase(response.result)) {
                    // Removes the row only if the saved index is still inside the list, since the
                    // list may have been reloaded while the delete was in flight.
                    if ((mCommentAdapter.getList().size() > mDeletePosition)) {
                        mCommentAdapter.getList().remove(mDeletePosition);
                        mCommentAdapter.notifyDataSetChanged();
                        mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_FALSE);
                    }
                } else {
                    ToastUtils.showToastDefault(CommentActivity.this, response.message);
                }
            }
        }
    };

    /**
     * 删除自己的评论
     *
     * @param nodeId
     */
    private void deleteComment(String nodeId) {
        Map<String, String> params = getCommonPrams(mRrqtId);
        String url = String.format(Urls.TC_USER_DELETE_COMMENTS, nodeId);
        new CommentDeleteResquest(url, params, mDeleteCommentListener, this).submit();
    }

    /**
     * Parameters shared by post, reply and delete: the request id from the intent, plus tracking
     * positions from MonitorHelper for the referer and this page.
     */
    private Map<String, String> getCommonPrams(String pRrqtId) {
        Map<String, String> params = new HashMap<>();
        params.put("rqt_id", pRrqtId);
        params.put("referer", MonitorHelper.getPosition(mReferer));
        params.put("position", MonitorHelper.getPosition(PAGE_TAG));
        return params;
    }

    @Override
    public void onResponse(CommentsEntity response) {
        if (response != null) {
            if ("SUCCESS".equalsIgnoreCase(response.result)) {
                mBeforeTimestamp = response.before_timestamp;
                loadingFinished();
                if (response.commentlist != null) {
                    int size = response.commentlist.size();
                    List<CommentEntity> list = mCommentAdapter.getList();
                    if (size > 0) {
                        // Refresh mode (0) posts the total count for the title, resets the page to
                        // 1 and replaces the rows. Append mode (1) adds the rows and bumps the
                        // page. For example, 20 rows at page 1 plus a 20-row load-more give 40
                        // rows at page 2.
                        if (mRefreshType == 0) {
                            Message msg = new Message();
                            msg.arg1 = response.comments;
                            msg.what = MSG_WHAT_TITLE_TEXT;
                            mHandler.sendMessage(msg);
                            mCurrentPage = 1;
                            list.clear();
                            mCommentList.clear();
                            mCommentList.addAll(response.commentlist);
                        } else {
                            mCurrentPage++;
                            mCommentList.addAll(response.commentlist);
                        }
                        mCommentAdapter.setList(mCommentList);
                    }
                    // Shows the empty state when the list has no rows after a success, including
                    // an empty first page.
                    if (mCommentAdapter.getList().size() <= 0) {
                        this.showNoContent();
                    }
                }
            } else {
                // The error view appears only when there is nothing to show, so a failed load-more
                // keeps the existing rows and just toasts.
                if (mCommentAdapter.getList().size() <= 0) {
                    this.showError();
                }
                ToastUtils.showToastDefault(CommentActivity.this, response.message);
            }
            // Load-more state is reset only in append mode. A refresh never sets mIsLoading.
            if (mRefreshType == 1) {
                mIsLoading = false;
                mListFooter.hide();
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (mCommentAdapter.getList().size() <= 0) {
            this.showError();
        }
        if (mRefreshType == 1) {
            mIsLoading = false;
            mListFooter.hide();
        }
    }

    /**
     * Time the page became visible, set in each onResume and read in onStop.
     */
    Long mStartTime;

    @Override
    public void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
        // Returning from the login screen hides the overlay and sets the post hint, unless the
        // user has already typed.
        if (AppUtil.checkLoginState()) {
            mCommentViewNologin.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mCommentEditText.getText())) {
                mCommentEditText.setHint(getString(R.string.comment_post_hit));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        long duration = System.currentTimeMillis() - mStartTime;
        // Logs an impression only for visits of at least 2000 ms. A 1500 ms visit is not recorded.
        if (duration >= 2000L) {
            MonitorHelper.getInstance(this).addImpression(mRrqtId, PAGE_TAG, mPostId, duration, mReferer, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes with the slide-down animation that mirrors the slide-up used when opening login.
        finish();
        overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
    }
}
