/*
 * Shows comment messages in a pull-to-refresh list that loads further pages on scroll. Every fetch
 * goes through getCommentList, which is gated by mIsLoading. A refresh replaces the list using a
 * fresh Pager and an empty cursor, while a load-more appends using the shared pager and the last
 * beforeId. Refreshes come from the first load, pull-to-refresh, a BlogDeleteEvent on the
 * EventBus, or a pull that arrived mid-request and is replayed from end(). Tapping a row opens the
 * comment thread, and the adapter's user and post actions open the matching pages.
 */
package com.ss.android.evvidex.dynamic.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.comment.model.CommentMsgListResultModel;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.OnMainFragmentCallBack;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.model.UserModel;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.net.Pager;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.view.ListFooter;
import com.ss.android.evvidex.detail.controller.CommentExpandActivity;
import com.ss.android.evvidex.dynamic.model.CommentMsgModel;
import com.ss.android.evvidex.dynamic.model.CommentSelfAdapter;
import com.ss.android.evvidex.dynamic.model.DynamicHttpAgent;
import com.ss.android.evvidex.feed.model.BlogDeleteEvent;
import com.ss.android.ui.tools.ViewInflater;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.util.action.Action1;

/**
 * @category 评论消息Fragment
 */
@PageName(value = "page_msg_comment")
public class CommentSelfFragment extends BaseFragment implements Refreshable,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    private PullToRefreshListView mPullRefreshList;
    /**
     * True from the handler's begin() to end(); while it is set, getCommentList does nothing.
     */
    private boolean mIsLoading = false;//正在loading
    private ListView mListView;
    private CommentSelfAdapter mCommentAdapter;
    private List<CommentMsgModel> mCommentList;
    /**
     * Paging state that is advanced after each load-more and reset after each refresh.
     */
    private Pager pager = new Pager();
    /**
     * Cursor from the last response, sent only with load-more requests.
     */
    private String mBeforeId;
    /**
     * The server's more flag from the last response; false stops scroll-triggered paging.
     */
    private boolean mIsLoadMore = true;
    /**
     * Set when a pull to refresh arrives while another request is running; run from end().
     */
    private boolean mPendingRefresh = false;

    private ListFooter mListFooter;
    private View mFooterView;

    private OnMainFragmentCallBack mOnMainFragmentCallBack;


    public CommentSelfFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so BlogDeleteEvent reaches
        // onEventMainThread for the fragment's whole lifetime.
        EventBus.getDefault().register(this);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initView(v);
        return v;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.listview_review;
    }

    /**
     * Any BlogDeleteEvent reloads the list from the start, delivered on the main thread.
     */
    public void onEventMainThread(BlogDeleteEvent event) {
        refresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        //Verify that the host activity implements the callback interface
        try {
            // The host activity must implement OnMainFragmentCallBack. onRefresh calls it without
            // a null check, so a failing cast is rethrown at attach time.
            mOnMainFragmentCallBack = (com.ss.android.evvidex.common.base.OnMainFragmentCallBack) activity;
        } catch (ClassCastException e) {
            //The host activity does not implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + "must implement OnArticleSelectedListener");
        }
    }

    private void initView(View view) {
        View mLoadStatelView = view.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        mPullRefreshList = (PullToRefreshListView) view.findViewById(R.id.list);
        mPullRefreshList.setOnRefreshListener(this);

        //footer
        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        // The footer's own loadMore only shows its spinner; the next page is fetched by the scroll
        // listener.
        mListFooter = new ListFooter(mFooterView) {
            @Override
            protected void loadMore() {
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
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to show.
        mListView.addFooterView(mFooterView);

        mCommentAdapter = new CommentSelfAdapter(getActivity());
        // An empty list is set at once so getCount and getList work before the first response.
        mCommentList = new ArrayList<>();
        mCommentAdapter.setList(mCommentList);
        mListView.setAdapter(mCommentAdapter);
        mListView.setOnItemClickListener(this);
        mCommentAdapter.userClickAction = new Action1<UserModel>() {
            @Override
            public void action(@NotNull UserModel userModel) {
                IntentUtils.startUserPageActivity(getActivity(), String.valueOf(userModel.siteId), getPageName());
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_stop);
            }
        };
        mCommentAdapter.postClickAction = new Action1<PostCard>() {
            @Override
            public void action(@NotNull PostCard postCard) {
                IntentUtils.startBlogDetailActivity(getActivity(), postCard.getPost_id(), postCard, getPageName());
            }
        };
        mPullRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row is on screen, e.g. first 10 plus 5 visible equals 15
                // total.
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    // An empty list must not page, because the first page comes from refresh.
                    if (mCommentAdapter.getCount() > 0) {
                        if (!mIsLoading && mIsLoadMore) {
                            getCommentList(true);
                        }
                    }
                }
            }
        });
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getAdapter().getItem(position);
        if (obj != null && obj instanceof CommentMsgModel) {
            CommentMsgModel commentMsgModel = (CommentMsgModel) obj;
            String noteId;
            // A parentNoteId of "0" opens the row's own note; any other value opens the parent
            // note instead, so a reply shows inside its parent's thread.
            if (TextUtils.equals("0", commentMsgModel.parentNoteId)) {
                noteId = commentMsgModel.noteId;
            } else {
                noteId = commentMsgModel.parentNoteId;
            }
            Intent intent = new Intent(getActivity(), CommentExpandActivity.class);
            Bundle bundle = CommentExpandActivity.makeBundle(this, noteId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void firstLoad() {
        // The request is started before the loading view is shown; loadingFinished in end() clears
        // it.
        refresh();
        showLoading();
    }

    @Override
    public void refresh() {
        getCommentList(false);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        mOnMainFragmentCallBack.onPageBack(3,1);
        // If a request is already running, the call below is ignored by the mIsLoading gate, and
        // this flag makes end() replay the refresh. When idle, the flag stays false.
        mPendingRefresh = mIsLoading;
        getCommentList(false);
    }

    private void getCommentList(final Boolean isLoadMore) {
        if (!mIsLoading) {
            // Load-more sends the shared pager and the saved cursor; refresh sends a new Pager and
            // an empty cursor.
            DynamicHttpAgent.getMsgCommentList(
                    isLoadMore ? pager : Pager.newPager(),
                    isLoadMore ? mBeforeId : "",
                    new JsonResponseHandler<CommentMsgListResultModel>() {
                        @Override
                        public void success(@NotNull CommentMsgListResultModel data) {
                            // The cursor and more flag are taken from every successful response,
                            // refreshes included, so a refresh restarts paging.
                            mBeforeId = data.beforeId;
                            mIsLoadMore = data.more;

                            if(isLoadMore) {
                                pager.next(0);
                                mCommentAdapter.getList().addAll(data.commentList);
                            } else {
                                pager.reset(0);
                                // Refresh replaces the whole list rather than merging.
                                mCommentAdapter.setList(data.commentList);
                            }

                            // An empty result after either kind of load shows the no-review state.
                            if (mCommentAdapter.getList().size() <= 0) {
                                showNoReview();
                            }
                        }

                        @Override
                        protected void errNoFailed(@NotNull ErrNoFailedResult result) {
                            // Error number 1 clears all stored accounts and opens the login
                            // screen; any other error is shown in a dialog.
                            if (result.errNo == 1) {
                                AppUtil.clearAllAccount();
                                IntentUtils.startLoginStartActivity(getActivity(), getPageName(), "tabbar_review", null);
                                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                            } else {
                                showMessageDialog(result.errNo, result.errMsg);
                            }
                            // The error view appears only when nothing is already on screen, so a
                            // failed load-more keeps the loaded rows.
                            if (mCommentAdapter.getList().size() <= 0) {
                                showError();
                            }
                        }

                        @Override
                        public void begin() {
                            mIsLoading = true;
                            if (isLoadMore) {
                                // Only load-more uses the footer spinner; a refresh is finished in
                                // end() through onRefreshComplete.
                                mListFooter.showLoading();
                            }
                        }

                        @Override
                        public void end() {
                            loadingFinished();
                            // mIsLoading must be false before the pending refresh below runs, or
                            // the gate would drop that call too.
                            mIsLoading = false;
                            if (isLoadMore) {
                                mListFooter.hide();
                            } else {
                                mPullRefreshList.onRefreshComplete();
                            }
                            // For example, a pull during a load-more sets mPendingRefresh. When
                            // that load ends, the refresh runs once, and the flag is cleared first
                            // so it does not loop.
                            if (mPendingRefresh) {
                                mPendingRefresh = false;
                                getCommentList(false);
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus stops delivering to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
