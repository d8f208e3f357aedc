/*
 * Shows the comment list for one post and lets a signed-in user add, reply to and delete comments.
 * onCreate reads the post id, reply target and log fields from the intent extras, wires the views
 * and starts the first page fetch. Every fetch, post and delete goes out as a request whose
 * success returns to one of three listeners and whose failure returns to onErrorResponse. The list
 * is paged ten at a time, and the scroll listener and the fetch callbacks share mRefreshType,
 * mCurrentPage, mBeforeTimestamp and mIsLoading. Focus, keyboard and title changes are sent as
 * messages to mHandler and applied in handleMsg.
 */
package com.ss.android.evvidex.comment.controller;

import android.content.Context;
import android.content.DialogInterface;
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

import com.bytedance.article.common.utility.collection.WeakHandler;
import com.ss.android.network.RequestError;
import com.ss.android.network.Response;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.comment.model.CommentAdapter;
import com.ss.android.evvidex.comment.model.CommentDeleteResquest;
import com.ss.android.evvidex.comment.model.CommentGetResquest;
import com.ss.android.evvidex.comment.model.CommentPostResquest;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.applog.ImpressionLogHelper;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment;
import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.entity.CommentPostEntity;
import com.ss.android.evvidex.common.entity.CommentsEntity;
import com.ss.android.evvidex.common.entity.address.CommentEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.view.ListFooter;
import com.ss.android.ui.tools.ViewInflater;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论界面
 */
@PageName("page_comments")
public class CommentActivity extends BaseSwipeActivity implements WeakHandler.IHandler, View.OnClickListener,
        AdapterView.OnItemClickListener, CommentAdapter.Callback ,Response.Listener<CommentsEntity>,Response.ErrorListener{

    /**
     * Message codes for handleMsg: 1001 drops focus and hides the keyboard, 1002 focuses the input
     * and shows the keyboard, and 1003 sets the title from arg1.
     */
    private final int MSG_WHAT_FOCUSABLE_FALSE = 1001;
    private final int MSG_WHAT_FOCUSABLE_TRUE = 1002;
    private final int MSG_WHAT_TITLE_TEXT = 1003;
    /**
     * Keys for the launching intent's extras, read once in onCreate.
     */
    private final String KEY_RQT_ID = "rqtid";
    private final String KEY_POST = "post";
    private final String KEY_POST_ID = "postid";
    private final String KEY_REPLY_SITE_ID = "replysiteid";
    private final String KEY_REPLY_SITE_NAME = "replysitename";
    private final String KEY_REPLY_OPEN_INPUT = "openinput";

    private InputMethodManager inputManager;

    protected WeakHandler mHandler = new WeakHandler(this);
    private EditText mCommentEditText;
    private TextView mTitle;
    private ListView mListView;
    private CommentAdapter mCommentAdapter;
    /**
     * Site id of the user being replied to. When it is non-empty the post button sends a reply
     * instead of a new comment, and a successful post resets it to null.
     */
    private String mReplySiteId;
    private String mReplySiteName;
    private Response.Listener<CommentPostEntity> mCommentPostListener;
    private Response.Listener<BaseEntity> mDeleteCommentListener;
    private String mPostId;
    /**
     * Sent as rqt_id and passed to the impression log. onCreate turns null into "" so it is never
     * null.
     */
    private String mRrqtId;
    private View mCommentViewNologin;
    /**
     * Taken from the extras and read in onResume to decide whether to open the keyboard.
     */
    private boolean mOpenInput = false;
    /**
     * Row index of the comment chosen for deletion. It is kept in a field because the delete
     * listener reads it only when the response arrives.
     */
    private int mDeletePosition;
    private PostCard postCard;

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_FOCUSABLE_FALSE:
                // Both focusable flags are cleared, not only the focus itself; the comment_text
                // click path sets them again through message 1002.
                mCommentEditText.setFocusable(false);
                mCommentEditText.setFocusableInTouchMode(false);
                mCommentEditText.clearFocus();
                inputManager.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
                break;
            case MSG_WHAT_FOCUSABLE_TRUE:
                // Skips the work when the field already has focus, so repeated taps do not request
                // focus or show the keyboard again.
                if (!mCommentEditText.isFocused()) {
                    mCommentEditText.setFocusable(true);
                    mCommentEditText.setFocusableInTouchMode(true);
                    mCommentEditText.requestFocus();
                    inputManager.showSoftInput(mCommentEditText, 0);
                }
                break;
            case MSG_WHAT_TITLE_TEXT:
                if (mTitle != null) {
                    // arg1 holds the total comment count from a replacing load, so 25 shows as
                    // 25条评论.
                    mTitle.setText(msg.arg1 + "条评论");
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The extras must be present, since the post id, reply target and open-input flag all come
        // from here.
        Bundle bundle = getIntent().getExtras();
        mReplySiteId = bundle.getString(KEY_REPLY_SITE_ID);
        mReplySiteName = bundle.getString(KEY_REPLY_SITE_NAME);
        mPostId = bundle.getString(KEY_POST_ID);
        // The post is kept only when it is a PostCard; otherwise postCard stays null and is passed
        // to the log as null.
        Serializable serializable = bundle.getSerializable(KEY_POST);
        if (serializable instanceof PostCard) {
            postCard = (PostCard) serializable;
        }
        mRrqtId = bundle.getString(KEY_RQT_ID);
        mOpenInput = bundle.getBoolean(KEY_REPLY_OPEN_INPUT);

        if (TextUtils.isEmpty(mRrqtId)) {
            mRrqtId = "";
        }
        View mLoadStateView = findViewById(R.id.loading_view);
        setLoadView(mLoadStateView);
        mTitle = (TextView) findViewById(R.id.page_title);
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.comment_post_btn).setOnClickListener(this);
        mCommentEditText = (EditText) findViewById(R.id.comment_text);
        mCommentEditText.setOnClickListener(this);
        mCommentViewNologin = findViewById(R.id.comment_view_nologin);
        mCommentViewNologin.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listview);
        mCommentAdapter = new CommentAdapter(this, this);
        // This same list object is handed to the adapter, and onResponse fills it in place.
        mCommentList = new ArrayList<>();
        mCommentAdapter.setList(mCommentList);
        mListView.setAdapter(mCommentAdapter);
        mListView.setOnItemClickListener(this);
        // Any touch on the list drops focus and hides the keyboard. Returning false leaves the
        // touch to the list, so scrolling and item clicks still work.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_FALSE);
                return false;
            }
        });


        // Signed-in users get the input field. Others see the overlay view, and clicking it opens
        // login instead.
        if (AccountManager.instance().isLogin()) {
            mCommentViewNologin.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mReplySiteName)) {
                mCommentEditText.setHint(getString(R.string.comment_reply_hit, new Object[]{mReplySiteName}));
            }
        } else {
            mCommentViewNologin.setVisibility(View.VISIBLE);
            mCommentEditText.setHint(getString(R.string.comment_post_hit_nologin));
        }
        mFooterView = ViewInflater.inflate(this, R.layout.list_footer);
        // The footer's own loadMore only shows the loading state; the next page is fetched from
        // the scroll listener below.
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
                // Loads more only when the last row is visible, the list is non-empty, its size is
                // a multiple of ten (the page size) and no load is running. With 20 rows this
                // requests page mCurrentPage + 1 = 3. With 15 rows the last page came back short,
                // so nothing more is fetched.
                if (visibleItemCount + firstVisibleItem == totalItemCount && itemCount > 0 && itemCount % 10 == 0 && !mIsLoading) {
                    mListFooter.showLoading();
                    // Type 1 makes onResponse append, and it lets onResponse or onErrorResponse
                    // clear mIsLoading and hide the footer.
                    mRefreshType = 1;
                    mIsLoading = true;
                    getCommentList(mCurrentPage + 1, mBeforeTimestamp);
                }
            }
        });
        firstLoad();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void firstLoad() {
        // Starts with no timestamp cursor. mRefreshType is still 0, so the result replaces the
        // list.
        getCommentList(1, "");
        showLoading();

    }

    @Override
    protected int getViewLayout() {
        return R.layout.comment_list_activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Object obj = parent.getAdapter().getItem(position);
        // Only rows whose entity has reply set start a reply.
        if (obj != null && obj instanceof CommentEntity) {
            CommentEntity entity = (CommentEntity) obj;
            if (entity.reply) {
                // With no current target, or a different author (site ids compared ignoring case),
                // the target is replaced and the typed text cleared. Tapping the same author again
                // keeps the text.
                if (TextUtils.isEmpty(mReplySiteId) || !mReplySiteId.equalsIgnoreCase(entity.author.site_id)) {
                    mCommentEditText.setText("");
                    mCommentEditText.setHint(getString(R.string.comment_reply_hit, new Object[]{entity.author.name}));
                    mReplySiteId = entity.author.site_id;
                }
                mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_TRUE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                this.finish();
                break;
            case R.id.comment_post_btn:
                // Content is sent as typed. The choice between reply and new comment depends only
                // on mReplySiteId, which an item click or the reply extra sets.
                String content = mCommentEditText.getText().toString();
                if (!TextUtils.isEmpty(mReplySiteId)) {
                    repleyComment(mReplySiteId, content);
                    LogFacade.interactiveComment("reply", postCard, mReferer, getPageName());
                } else {
                    postComment(content);
                    LogFacade.interactiveComment("comment", postCard, mReferer, getPageName());
                }
                break;
            case R.id.comment_text:
                mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_TRUE);
                break;
            case R.id.comment_view_nologin:
                // Login is checked again here because the overlay stays visible after signing in
                // until onResume hides it.
                if (!AccountManager.instance().isLogin()) {
                    IntentUtils.startLoginStartActivity(this, getPageName(), getPageName(), null);
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                } else {
                    mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_TRUE);
                }

                break;
            case R.id.avatar:
            case R.id.comment_name:
                mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_FALSE);
                // The view's tag must be a String user id for the cast to succeed.
                String userid = (String)v.getTag();
                IntentUtils.startUserPageActivity(this, userid, getPageName());
                break;
            case R.id.comment_answer_name:
                mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_FALSE);
                String answerid = (String)v.getTag();
                IntentUtils.startUserPageActivity(this, answerid, getPageName());
                break;
            case R.id.comment_delete:
                // The default tag carries the comment id for the delete URL, and tag_item_index
                // carries the row index, which is saved before the dialog opens.
                final String noteId = (String)v.getTag();
                mDeletePosition = (Integer)v.getTag(R.id.tag_item_index);
                mDialogFactory.showConfirmDialog("", "确认删除此评论吗？", true, new ConfirmDialogFragment.ConfirmDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button deletes; any other choice leaves the comment in
                        // place.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            deleteComment(noteId);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Fetches one page of ten comments for mPostId. Both the result and any failure come back to
     * this activity's onResponse and onErrorResponse.
     */
    private void getCommentList(int pPage,String before_timestamp) {
        Map<String, String> params = new HashMap<>();
        params.put("before_timestamp",before_timestamp);
        params.put("count", String.valueOf(10));
        params.put("page", String.valueOf(pPage));
        // The post id is formatted into the URL, and postComment and repleyComment format the same
        // URL.
        String url = String.format(Urls.TC_USER_GET_POST_COMMENTS, mPostId);
        CommentGetResquest request = new CommentGetResquest(url, params, this, this);
        request.submit();
    }

    private void postComment(String content) {
        Map<String, String> params = getCommonPrams(mRrqtId);
        params.put("content", content);
        String url = String.format(Urls.TC_USER_GET_POST_COMMENTS, mPostId);
        CommentPostResquest request = new CommentPostResquest(url, params, mCommentPostListener, this);
        request.submit();
    }

    private void repleyComment(final String replyId, String content) {
        Map<String, String> params = getCommonPrams(mRrqtId);
        // replyto[0] names the one user being replied to; otherwise the request matches
        // postComment.
        params.put("replyto[0]", replyId);
        params.put("content", content);
        String url = String.format(Urls.TC_USER_GET_POST_COMMENTS, mPostId);
        CommentPostResquest request = new CommentPostResquest(url, params, mCommentPostListener, this);
        request.submit();
    }

    private void deleteComment(String nodeId) {
        Map<String, String> params = getCommonPrams(mRrqtId);
        // The delete URL is built from the comment id, not the post id, and the common params
        // still add referer and position.
        String url = String.format(Urls.TC_USER_DELETE_COMMENTS, nodeId);
        CommentDeleteResquest request = new CommentDeleteResquest(url, params, mDeleteCommentListener, this);
        request.submit();
    }

    private Map<String, String> getCommonPrams(String pRrqtId) {
        Map<String, String> params = new HashMap<>();
        // rqt_id is sent only when non-empty, while referer and position are always added.
        if (!TextUtils.isEmpty(pRrqtId)) {
            params.put("rqt_id", pRrqtId);
        }
        params.put("referer", mReferer);
        params.put("position", getPageName());
        return params;
    }

    {
        // This instance initializer runs during construction, so the listener exists before any
        // click can post. It reads the outer fields only when a response arrives.
        mCommentPostListener = new Response.Listener<CommentPostEntity>() {

            @Override
            public void onResponse(CommentPostEntity response) {
                if (response != null) {
                    // On success the keyboard is closed, the field and the reply target are
                    // cleared, and page 1 is reloaded from the start.
                    if ("SUCCESS".equalsIgnoreCase(response.result)) {
                        mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_FALSE);
                        mCommentEditText.setText("");
                        mReplySiteId = null;
                        mCommentEditText.setHint(getString(R.string.comment_post_hit));
                        mRefreshType = 0;
                        getCommentList(1,"");
                    } else {
                        // On a non-success result the server's code and message are shown, and the
                        // typed text and reply target are kept.
                        showMessageDialog(response.code, response.message);
                    }
                }
            }
        };
    }

    private List<CommentEntity> mCommentList;
    private boolean mIsLoading = false;
    @Override
    public void onResponse(CommentsEntity response) {
        if (response != null) {
            if ("SUCCESS".equalsIgnoreCase(response.result)) {
                // The cursor is taken from every successful response, including one whose list is
                // empty.
                mBeforeTimestamp = response.before_timestamp;
                loadingFinished();
                if (response.commentlist != null) {
                    int size = response.commentlist.size();
                    List<CommentEntity> list = mCommentAdapter.getList();
                    // An empty page leaves the shown list untouched.
                    if (size > 0) {
                        // Type 0 (the first load or the reload after posting) replaces the list,
                        // resets the page to 1 and updates the title count. Type 1 appends and
                        // advances the page, so after pages 1 and 2 mCurrentPage is 2.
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
                    // The no-content view is shown only when nothing is listed after this
                    // response.
                    if (mCommentAdapter.getList().size() <= 0) {
                        showNoContent();
                    }
                }
            } else {
                // The error view replaces the list only when it is empty, but the server's message
                // is shown either way.
                if (mCommentAdapter.getList().size() <= 0) {
                    showError();
                }
                showMessageDialog(response.code, response.message);
            }
            // Only a paged load clears mIsLoading and hides the footer, because only the scroll
            // listener sets them.
            if (mRefreshType == 1) {
                mIsLoading = false;
                mListFooter.hide();
            }
        }
    }

    {
        // On success the row at mDeletePosition is removed locally instead of refetching. The
        // bounds check skips the removal if the list has shrunk to that index or below.
        mDeleteCommentListener = new Response.Listener<BaseEntity>() {
            @Override
            public void onResponse(BaseEntity response) {
                if (response != null) {
                    if ("SUCCESS".equalsIgnoreCase(response.result)) {
                        if (mCommentAdapter.getList().size() > mDeletePosition) {
                            mCommentAdapter.getList().remove(mDeletePosition);
                            mCommentAdapter.notifyDataSetChanged();
                            mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_FALSE);
                        }
                    } else {
                        showMessageDialog(response.code, response.message);
                    }
                }
            }
        };
    }

    /**
     * 0 replaces the list from page 1 and 1 appends the next page. It is set before each fetch and
     * read in both callbacks.
     */
    private int mRefreshType = 0;
    /**
     * Last page loaded; the scroll listener asks for the one after it.
     */
    private int mCurrentPage = 1;
    private View mFooterView;
    private ListFooter mListFooter;
    /**
     * Cursor from the last successful list response, sent with the next page request.
     */
    private String mBeforeTimestamp;


    @Override
    public void onErrorResponse(RequestError error) {
        // Same rule as a failed result: the error view appears only over an empty list.
        if (mCommentAdapter.getList().size() <= 0) {
            showError();
        }
        if (mRefreshType == 1) {
            mIsLoading = false;
            mListFooter.hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start of the visible period that onStop measures.
        mStartTime = System.currentTimeMillis();
        // Runs on every resume, so after returning from login the overlay is hidden, and the
        // default hint is set when the field is empty.
        if (AccountManager.instance().isLogin()) {
            mCommentViewNologin.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mCommentEditText.getText())) {
                mCommentEditText.setHint(getString(R.string.comment_post_hit));
            }
        }

        // Opens the keyboard when isFristLoad is set and the launching intent asked for it.
        if (isFristLoad && mOpenInput) {
            mHandler.sendEmptyMessage(MSG_WHAT_FOCUSABLE_TRUE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        long delta = System.currentTimeMillis() - mStartTime;
        // Stays shorter than 2000 ms are not logged. Resuming at 0 and stopping at 1500 ms logs
        // nothing, while stopping at 2500 ms logs a delta of 2500.
        if (delta >= 2000) {
            ImpressionLogHelper.instance().add(mRrqtId, getPageName(), mPostId, delta, mReferer, null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
