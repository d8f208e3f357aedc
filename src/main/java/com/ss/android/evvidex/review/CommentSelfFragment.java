/*
 * Shows a list of comment entries fetched from the server 20 at a time in a pull-to-refresh list.
 * Three things request page 1 with mRefreshType 0: refresh(), a pull gesture, and a DELETE_BLOG
 * broadcast routed through mHandler. With mRefreshType 0, onResponse replaces the list. Scrolling
 * to the bottom requests mCurrentPage + 1 with mRefreshType 1, which makes onResponse append
 * instead. mIsLoading and mIsLoadMore gate the scroll trigger, so it fires once per pending page
 * and stops after a short page. Taps on rows, avatars, titles and images open other screens
 * through IntentUtils.
 */
package com.ss.android.evvidex.review;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BaseFragment;
import com.ss.android.evvidex.base.Refreshable;
import com.ss.android.evvidex.entity.CommentSelfEntity;
import com.ss.android.evvidex.entity.CommentsSelfEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.view.ListFooter;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentSelfFragment extends BaseFragment implements
        WeakHandler.IHandler, Refreshable,
        CommentSelfAdapter.Callback, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener,
        Response.Listener<CommentsSelfEntity>, Response.ErrorListener {
    
    /**
     * Runs on the main looper. MSG_WHAT_PAGE_RELOAD, sent by the DELETE_BLOG receiver, reloads
     * from page 1; any other code is ignored.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_PAGE_RELOAD:
                refresh();
                break;
            default:
                break;
        }
    }

    /**
     * The host Activity must implement this, as onAttach enforces. It is told page index 1
     * whenever the user pulls to refresh.
     */
    public static interface OnFragementRefreshListener {
        public void onFragementRefresed(int pageIndex);
    }
    
    private static final int MSG_WHAT_PAGE_RELOAD = 1001;
    /**
     * Built on the main looper with this fragment as its IHandler, so messages posted from the
     * broadcast receiver reach handleMsg on the UI thread.
     */
    protected Handler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    private OnFragementRefreshListener mFragementRefreshListener;
    /**
     * Last page merged into the list. A refresh result resets it to 1, and each non-empty
     * load-more result increments it.
     */
    private int mCurrentPage = 1;
    /**
     * 0 means the pending request replaces the list (refresh) and 1 means it appends (load more);
     * onResponse reads it to pick its branch.
     */
    private int mRefreshType = 0;
    /**
     * True from the scroll trigger until the load-more response or error arrives, which keeps
     * repeated scroll events from requesting the same page twice.
     */
    private boolean mIsLoading = false;
    /**
     * Cleared when a response brings fewer than 20 items, e.g. 7. No further page is then
     * requested until refresh or a pull sets it back to true.
     */
    private boolean mIsLoadMore = true;

    /** View **/
    private CommentSelfAdapter mCommentAdapter;
    private ListView mListView;
    private ListFooter mListFooter;
    private List<CommentSelfEntity> mCommentList;
    private PullToRefreshListView mPullRefreshList;
    private LayoutInflater mInflater;
    private View mFooterView;

    public CommentSelfFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PAGE_TAG = "CommentSelfFragment";
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.mInflater = inflater;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        registerReceiver();
        return view;
    }
    
    private BroadcastReceiver mItemViewListClickReceiver;
    
    /**
     * The receiver only posts a reload message instead of refreshing inside onReceive, so the
     * request is started from mHandler on the main looper.
     */
    private void registerReceiver() {
        mItemViewListClickReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.intent.action.DELETE_BLOG".equals(action)) {
                    mHandler.sendEmptyMessage(MSG_WHAT_PAGE_RELOAD);
                }
            }
        };
        IntentUtils.registerReceiverForMine(getActivity(),
                mItemViewListClickReceiver);
    }

    /**
     * The host must implement OnFragementRefreshListener. Otherwise attaching fails with a
     * ClassCastException whose message begins with the activity's string form.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mFragementRefreshListener = (OnFragementRefreshListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnArticleSelectedListener");
        }
    }

    /**
     * The footer starts hidden. Only the scroll trigger shows it, and a finished load-more request
     * hides it again.
     */
    private void initView(View view) {
        View mLoadStatelView = view.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        mPullRefreshList = (PullToRefreshListView) view.findViewById(R.id.list);
        mPullRefreshList.setOnRefreshListener(this);

        // Set footer view
        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        mListFooter = new ListFooter(mFooterView) {
            @Override
            protected void loadMore() {
                // 加载更多
                mListFooter.showLoading();
            }
        };

        mListFooter.hide();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = mPullRefreshList.getRefreshableView();
        mListView.setFooterDividersEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        // The footer is added before setAdapter, which older platform versions require for footers
        // to appear.
        mListView.addFooterView(mFooterView);

        mCommentAdapter = new CommentSelfAdapter(getActivity(), this);
        mCommentList = new ArrayList<CommentSelfEntity>();
        mCommentAdapter.setList(mCommentList);
        mListView.setAdapter(mCommentAdapter);
        mListView.setOnItemClickListener(this);

        mPullRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible. count > 0 skips an empty list, and
                // totalItemCount >= 20 needs at least a full page of rows. Example: after page 1
                // returns 20 items, reaching the end shows the footer and requests page 2 with
                // mRefreshType 1.
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    int count = mCommentAdapter.getCount();
                    if (count > 0) {
                        if (totalItemCount >= 20) {
                            if (!mIsLoading && mIsLoadMore) {
                                mListFooter.showLoading();
                                mRefreshType = 1;
                                mIsLoading = true;
                                getCommentList(mCurrentPage + 1);
                            }
                        }
                    }
                }
            }
        });

        // First load: page 1 as a refresh, so the response replaces the empty list.
        refresh();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.listview_review;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The null check skips rows with no data item, such as the footer added without data.
        // Entity rows open the comment screen for their post and site.
        Object item = parent.getAdapter().getItem(position);
        if (item == null)
            return;
        if (item instanceof CommentSelfEntity) {
            CommentSelfEntity commentEntity = (CommentSelfEntity) item;
            IntentUtils.startCommentActivity(getActivity(),
                    commentEntity.post_id, "", commentEntity.site.site_id,
                    commentEntity.site.name, PAGE_TAG);
            getActivity().overridePendingTransition(R.anim.in_from_bottom,
                    R.anim.out_from_stop);
        }
    }

    /**
     * Adapter callback. The avatar's tag holds a site id string, while the title and image tags
     * hold the row position as an Integer, which is used to look up the entity and open its post.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
        case R.id.avatar:
            String siteId = (String) view.getTag();
            if (!TextUtils.isEmpty(siteId)) {
                IntentUtils.startMinePageActivity(getActivity(), siteId,
                        PAGE_TAG);
                getActivity().overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_from_stop);
            }
            break;
        case R.id.content_title:
            int index = (Integer) view.getTag();
            if (mCommentList != null) {
                CommentSelfEntity commentSelf = (CommentSelfEntity) mCommentAdapter.getList().get(
                        index);
                if (commentSelf != null) {
                    IntentUtils.startContentActivity(getActivity(),
                            commentSelf.post.post_id, PAGE_TAG);
                    getActivity().overridePendingTransition(
                            R.anim.in_from_bottom, R.anim.out_from_stop);
                }
            }
            break;
        case R.id.image:
            int imageIndex = (Integer) view.getTag();
            if (mCommentList != null) {
                CommentSelfEntity commentSelf = mCommentList.get(imageIndex);
                if (commentSelf != null) {
                    IntentUtils.startContentActivity(getActivity(),
                            commentSelf.post.post_id, PAGE_TAG);
                    getActivity().overridePendingTransition(
                            R.anim.in_from_bottom, R.anim.out_from_stop);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void fristLoad() {
        refresh();
        showLoading();
    }

    @Override
    public void refresh() {
        mIsLoadMore = true;
        mRefreshType = 0;
        getCommentList(1);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        mFragementRefreshListener.onFragementRefresed(1);
        mIsLoadMore = true;
        mRefreshType = 0;
        getCommentList(1);
    }

    /**
     * Asks for count=20, and this fragment receives both the response and the error. That 20
     * matches the page-size checks in onScroll and onResponse.
     */
    private void getCommentList(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(20));
        String url = Urls.TC_USER_GET_USERS_COMMENTS;
        CommentSelfResquest request = new CommentSelfResquest(url, params,
                this, this);
        request.submit();
    }

    @Override
    public void onResponse(CommentsSelfEntity commentsSelf) {
        // A null entity is ignored. A result other than SUCCESS (compared case-insensitively)
        // takes the failure branch below.
        if (commentsSelf != null) {
            if ("SUCCESS".equalsIgnoreCase(commentsSelf.result)) {
                loadingFinished();
                if (commentsSelf.commentlist != null) {
                    int size = commentsSelf.commentlist.size();
                    List<CommentSelfEntity> list = mCommentAdapter.getList();
                    if (size > 0) {
                        // A refresh replaces the contents and resets mCurrentPage to 1, while a
                        // load more appends and advances it. For example, two full pages leave
                        // mCurrentPage at 2 with 40 rows.
                        if (mRefreshType == 0) {
                            mCurrentPage = 1;
                            list.clear();
                            mCommentList.clear();
                            mCommentList.addAll(commentsSelf.commentlist);
                        } else {
                            mCurrentPage++;
                            mCommentList.addAll(commentsSelf.commentlist);
                        }
                        mCommentAdapter.setList(mCommentList);
                    } else if (mRefreshType == 0) {
                        mCurrentPage = 1;
                        mCommentList.clear();
                        mCommentAdapter.setList(mCommentList);
                    }

                    // A short page means there is nothing further to fetch, so the scroll trigger
                    // stops asking.
                    if (size < 20) {
                        mIsLoadMore = false;
                    }

                    mPullRefreshList.onRefreshComplete();

                    if (mCommentAdapter.getList().size() <= 0) {
                        showNoReview();
                    }
                }
            } else {
                loadingFinished();
                mPullRefreshList.onRefreshComplete();
                // Code 1 clears stored accounts and opens the login screen. The error view appears
                // only if nothing is listed.
                if (commentsSelf.code == 1) {
                    AppUtil.clearAllAccount();
                    IntentUtils.startLoginStartActivity(getActivity(),
                            PAGE_TAG, "tabbar_review", null);
                    getActivity().overridePendingTransition(
                            R.anim.in_from_bottom, R.anim.out_from_stop);
                }
                if (mCommentAdapter.getList().size() <= 0) {
                    showError();
                }
            }
            // Only a load-more request set mIsLoading and showed the footer, so only that request
            // type undoes them here.
            if (mRefreshType == 1) {
                mIsLoading = false;
                mListFooter.hide();
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Stops the pull indicator and keeps any rows already shown. The error view appears only
        // when the list is null or empty.
        mPullRefreshList.onRefreshComplete();
        List<CommentSelfEntity> list = mCommentAdapter.getList();
        if (list == null || list.size() <= 0) {
            showError();
        }
        // Allow loading more again after a failed page request
        if (mRefreshType == 1) {
            mIsLoading = false;
            mListFooter.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver registered in onCreateView goes with its view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mItemViewListClickReceiver);
    }

}
