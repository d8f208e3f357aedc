/*
 * Shows one user's picture posts or liked posts as a paged list of post-card rows, with impression
 * and click logging. onCreate reads the arguments to pick the request URL and page_type. The view
 * methods then build the list. firstLoad or refresh fetches page 1, and reaching the last item
 * fetches the next page using the saved before-timestamp. Two lists are kept in step: mPostList
 * holds the flat posts and mItemList holds the grouped rows the adapter shows. EventBus events and
 * a local broadcast edit these lists, and returning from a detail screen restores them. Clicks
 * open detail screens, where photo posts page on through UserBlogsPager.
 */
package com.ss.android.evvidex.mine.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.collection.WeakHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.applog.ImpressionLogHelper;
import com.ss.android.evvidex.common.applog.monitor.bean.ExtraBean;
import com.ss.android.evvidex.common.applog.monitor.bean.UserIdExtraBean;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.PrmPostCardList;
import com.ss.android.evvidex.common.model.entity.UserBlogListResult;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.view.ListFooter;
import com.ss.android.evvidex.detail.controller.BlogDetailListActivity;
import com.ss.android.evvidex.detail.controller.PicDetailActivity;
import com.ss.android.evvidex.detail.model.LikePostEvent;
import com.ss.android.evvidex.detail.model.pager.PostPager;
import com.ss.android.evvidex.feed.model.BlogDeleteEvent;
import com.ss.android.evvidex.feed.model.BlogListAdapter;
import com.ss.android.evvidex.mine.model.NoPostEvent;
import com.ss.android.evvidex.mine.model.UserBlogListResponseHandler;
import com.ss.android.evvidex.mine.model.UserHttpAgent;
import com.ss.android.ui.tools.ViewInflater;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.http.PageLifecycle;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;
import platform.util.action.Action0;
import platform.util.action.Action1;

@Deprecated
public class UserBlogsFragment extends BaseFragment implements WeakHandler.IHandler, BlogListAdapter.Callback, Refreshable {

    /**
     * Runs on the main looper through the WeakHandler in mHandler. MSG_WHAT_PAGE_RELOAD is sent by
     * the edit-post broadcast receiver and restarts loading from page 1. MSG_WHAT_UPDATE_PICBLOG
     * refills the adapter from the current mItemList.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_UPDATE_PICBLOG:
                if (mItemList != null) {
                    mBlogListAdapter.clear();
                    mBlogListAdapter.setList(mItemList);
                }
                break;
            case MSG_WHAT_PAGE_RELOAD:
                firstLoad();
                break;
        }
    }

    /**
     * Values of the "page_type" argument: 0 lists the user's own posts and 1 the posts they liked.
     * tagType selects both the request URL and, with mSameUser, the page name.
     */
    public static final int TAG_TYPE_USER_PICBLOG = 0;
    public static final int TAG_TYPE_LIKE_PICBLOG = 1;

    /**
     * Rows requested per call in getUserSelfPicBlogeData; UserBlogsPager passes its own count of
     * 20.
     */
    private final int PAGE_SIZE = 20;
    private final int MSG_WHAT_UPDATE_PICBLOG = 1001;
    private final int MSG_WHAT_PAGE_RELOAD = 1002;

    private String mSiteName;
    private PullToRefreshListView mPullRefreshList;
    private BlogListAdapter mBlogListAdapter;
    private String mPostUrl;
    private int tagType = TAG_TYPE_USER_PICBLOG;
    private BroadcastReceiver mReloadBlogListReceiver;

    /**
     * Bound to the main looper, so handleMsg and the list updates it triggers run on the UI
     * thread.
     */
    protected Handler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * 112 is used for the own-posts position and 113 for the liked position; onActivityResult
     * restores state only when the result carries this code.
     */
    private int mRequestCode; // 从详情页回来后，恢复listview的item需要该数据

    /**
     * Rows of post cards built from mPostList by AppData.getPostCardListForMeasurePost. The
     * adapter receives this reference in onViewCreated, so each time the field is reassigned the
     * new list must be passed to setList again.
     */
    private List<List<PostCard>> mItemList = new ArrayList<List<PostCard>>();
    /**
     * Flat list of the same posts in display order. Click handling, deletion and like updates
     * search this list, then rebuild mItemList from it.
     */
    private List<PostCard> mPostList = new ArrayList<>();

    private ListView mListView;
    private ListFooter mListFooter;
    private View mFooterView;
    private String mSiteId;
    /**
     * Request parameters: the user id and page_type. The whole object is replaced by the one
     * returned from the detail list screen.
     */
    private PrmPostCardList mPrmPostCardList = new PrmPostCardList();
    private int mSelectionPosition = 0;
    private boolean mSameUser = false;//是否同一个用户
    /**
     * One-based index of the last page loaded. Load-more asks for mCurrentPage + 1, and a
     * successful load-more increments it.
     */
    private int mCurrentPage = 1;
    /**
     * Set before a load-more request and cleared when it finishes, so onLastItemVisible does not
     * start a second request at the same time.
     */
    private boolean mIsLoading = false;
    /**
     * Holds the server's "more" flag from the last response. Load-more runs only while it is true,
     * and false shows the end-of-list text in the footer.
     */
    private boolean mLoadMoreEnd = true;
    private int mRefreshType = 0; // 刷新的类型：0刷新 ，1加载更多
    /**
     * before_timestamp from the last response, kept as text. It is the cursor for the next page
     * and is parsed to a long for the photo detail pager.
     */
    private String mBeforeTimestamp_mine;

    /**
     * Packs the arguments that onCreate reads back under the same keys. For example, position 1
     * gives page_type "userlike" and request code 113, and any other position gives "userself" and
     * 112.
     */
    public static UserBlogsFragment instantiation(int position, String referer, int tagType, String userId) {
        UserBlogsFragment fragment = new UserBlogsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("referer", referer);
        bundle.putInt("position", position);
        bundle.putString("user_id", userId);
        bundle.putInt("page_type", tagType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registers for EventBus here, and onDestroy unregisters. mSameUser becomes true only when
     * someone is logged in and the argument id equals their id. With an empty user id, the
     * parameters get no id or page_type and mRequestCode stays 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        mSiteId = bundle.getString("user_id");
        int position = bundle.getInt("position");
        tagType = bundle.getInt("page_type");
        if (tagType == TAG_TYPE_LIKE_PICBLOG) {
            mPostUrl = Urls.TC_V2_USER_GET_FAVORITES;
        } else {
            mPostUrl = Urls.TC_V2_USER_GET_PICBLOG;
        }

        if (!TextUtils.isEmpty((mSiteId))) {
            if (AccountManager.instance().isLogin()) {
                if (TextUtils.equals(mSiteId, AccountManager.instance().getUserId()))
                    mSameUser = true;
            }
            mPrmPostCardList.id = mSiteId;
            if (position == 1) {
                mPrmPostCardList.page_type = "userlike";
                mRequestCode = 113;
            } else {
                mPrmPostCardList.page_type = "userself";
                mRequestCode = 112;
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.listview_blog;
    }

    /**
     * Stores the time that sendPostImpressionLog uses as the earliest start for any impression
     * duration.
     */
    public void setStartTime(long time) {
        mStartTime = time;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initView(v);
        // The reload receiver is created at most once, because of the null check, and only on the
        // logged-in user's own picture tab.
        if (mSameUser && tagType == 0 && mReloadBlogListReceiver == null) {
            registerReceiver();
        }
        return v;
    }

    /**
     * Pull gestures are disabled, so refreshes come only from code. The footer is added here,
     * before onViewCreated sets the adapter, which is the order older ListView versions require
     * for footers.
     */
    private void initView(View pRootView) {
        RelativeLayout rootViewLayout = (RelativeLayout) pRootView;
        View mLoadStateView = rootViewLayout.findViewById(R.id.loading_view);
        setLoadView(mLoadStateView);
        mPullRefreshList = (PullToRefreshListView) rootViewLayout.findViewById(R.id.list);
        mPullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = mPullRefreshList.getRefreshableView();
        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        // The footer's own loadMore only shows the spinner; page fetches are started by
        // mOnLastItemVisibleListener.
        mListFooter = new ListFooter(mFooterView) {
            @Override
            protected void loadMore() {
                mListFooter.showLoading();
            }
        };
        mListFooter.hide();
        mListView.addFooterView(mFooterView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached after the adapter exists, because both scroll callbacks read
        // mBlogListAdapter.
        mBlogListAdapter = new BlogListAdapter(getActivity(), mItemList, this);
        mPullRefreshList.setAdapter(mBlogListAdapter);
        mListView.setOnScrollListener(mOnScrollListener);
        mPullRefreshList.setOnLastItemVisibleListener(mOnLastItemVisibleListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restores the paging state that BlogDetailListActivity saved under a record key: both
        // lists, the page index, the timestamp and the scroll position. removeIfNecessary runs
        // before setList so that the liked tab drops posts that were unliked in the detail screen.
        if (resultCode == Activity.RESULT_OK && requestCode == mRequestCode) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String mRecordKeyResult = bundle.getString("record_key_result");
                PrmPostCardList postCardList = BlogDetailListActivity.getPrmPostCardList(mRecordKeyResult);
                if (postCardList != null) {
                    mPrmPostCardList = postCardList;
                    mItemList = mPrmPostCardList.itemList;
                    mPostList = mPrmPostCardList.postList;
                    mCurrentPage = mPrmPostCardList.pageIndex;
                    removeIfNecessary();
                    mBlogListAdapter.setList(mItemList);
                    mBlogListAdapter.notifyDataSetChanged();
                    mBeforeTimestamp_mine = mPrmPostCardList.beforeTimestamp;
                    mPrmPostCardList.name = mSiteId;
                    mListView.setSelectionFromTop(mPrmPostCardList.selectionPosition, 0);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only on the "tab_me_like" page, removes posts whose is_favorite is false and regroups the
     * rest. For example, 5 posts with 2 unliked leave 3 posts, rebuilt into new rows.
     */
    private void removeIfNecessary() {
        if (TextUtils.equals(getPageName(), "tab_me_like")) {
            Iterator<PostCard> iterator = mPostList.iterator();
            while (iterator.hasNext()) {
                PostCard postCard = iterator.next();
                if (!postCard.is_favorite) iterator.remove();
            }
            mItemList = AppData.inst().getPostCardListForMeasurePost(mPostList);
        }
    }

    /**
     * Registered through IntentUtils and unregistered in onDestroy through LocalBroadcastManager.
     * An EDIT_BLOG action posts a reload message instead of reloading directly, so firstLoad runs
     * through the main-looper handler.
     */
    private void registerReceiver() {
        mReloadBlogListReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String tempAction = intent.getAction();
                if ("android.intent.action.EDIT_BLOG".equals(tempAction) && tagType == TAG_TYPE_USER_PICBLOG) {
                    mHandler.sendEmptyMessage(MSG_WHAT_PAGE_RELOAD);
                }
            }
        };
        IntentUtils.registerReceiverForUserPager(getActivity(), mReloadBlogListReceiver);
    }

    /**
     * Only the own picture tab reacts. The first card whose post id matches is removed, the rows
     * are rebuilt, and NoPostEvent(true) is posted when that was the last post.
     */
    public void onEventMainThread(BlogDeleteEvent event) {
        if (mSameUser && tagType == TAG_TYPE_USER_PICBLOG) {
            boolean needUpdate = false;
            for (int i = 0; i < mPostList.size(); i++) {
                PostCard postCard = mPostList.get(i);
                if (postCard != null && TextUtils.equals(postCard.getPost_id(), event.id)) {
                    mPostList.remove(i);
                    needUpdate = true;
                    break;
                }
            }
            if (needUpdate) {
                mItemList = AppData.inst().getPostCardListForMeasurePost(mPostList);
                mBlogListAdapter.setList(mItemList);
                if(mPostList.size() == 0)
                    EventBus.getDefault().post(new NoPostEvent(true));
            }
        }
    }

    /**
     * A successfully created post on the own picture tab reloads page 1, so the new post appears.
     */
    public void onEventMainThread(CreatePicBlogEvent event) {
        if (mSameUser && event.isSuccess && tagType == TAG_TYPE_USER_PICBLOG) {
            refresh();
        }
    }

    /**
     * Only the "tab_me_like" page reacts. Any existing entry for the post is removed, and a like
     * re-adds it at the front, so liking a post at index 4 moves it to index 0. An unlike leaves
     * it removed. The rows are then rebuilt.
     */
    public void onEventMainThread(@Nullable LikePostEvent event) {
        if (TextUtils.equals(getPageName(), "tab_me_like")) {
            if (event != null && event.post != null) {
                int index = -1;
                for (int i = 0; i < mPostList.size(); i++) {
                    PostCard postCard = mPostList.get(i);
                    if (TextUtils.equals(postCard.getPost_id(), event.postId)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    mPostList.remove(index);
                }

                if (event.liked) {
                    mPostList.add(0, event.post);
                }

                mItemList = AppData.inst().getPostCardListForMeasurePost(mPostList);
                mBlogListAdapter.setList(mItemList);
                mBlogListAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Resets the page counter, then reloads from the first page.
     */
    @Override
    protected void firstLoad() {
        mCurrentPage = 1;
        refresh();
    }

    /**
     * Type 0 with page 1 and an empty timestamp makes the success handler clear both lists before
     * adding, instead of appending.
     */
    @Override
    public void refresh() {
        mRefreshType = 0;
        getUserSelfPicBlogeData(1,"");
    }

    /**
     * Returns a value only when the parent fragment is a UserPagerFragment; otherwise it returns
     * null.
     */
    private String getUserName() {
        Fragment parent = getParentFragment();
        if (parent instanceof UserPagerFragment) {
            return ((UserPagerFragment) parent).getUserName();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.content_1:
            case R.id.content_2:
            case R.id.content_3:
                // The row and column indexes come from view tags; the column is checked against
                // the row size before use.
                int position = (int) v.getTag(R.id.tag_item_index);
                int index = (int) v.getTag(R.id.tag_index);
                if (mItemList.size() > 0) {
                    List<PostCard> postCardList = mItemList.get(position);
                    if (index < postCardList.size()) {
                        PostCard post = postCardList.get(index);
                        if (post != null) {
                            boolean isPhotoPost = !TextUtils.equals("text", post.getType());
                            // Any type other than "text" counts as a photo. Photo posts open the
                            // picture pager with all non-text posts from the clicked one to the
                            // end. For example, [A photo, B text, C photo] clicked on A gives [A,
                            // C]. If the post is not in mPostList, the list stays empty.
                            if (isPhotoPost) {
                                ArrayList<PostCard> posts = new ArrayList<>();
                                int startIdx = mPostList.indexOf(post);
                                if (startIdx != -1) {
                                    List<PostCard> subList = mPostList.subList(startIdx, mPostList.size());

                                    for (PostCard p : subList) {
                                        if (!TextUtils.equals(p.getType(), "text")) {
                                            posts.add(p);
                                        }
                                    }
                                }

                                // 0 is sent when no timestamp has been received yet.
                                long bts = 0;
                                if (!TextUtils.isEmpty(mBeforeTimestamp_mine)) {
                                    bts = Long.parseLong(mBeforeTimestamp_mine);
                                }

                                // The cursor keys "siteId", "postUrl" and "bts" are the ones
                                // UserBlogsPager.loadMore reads back.
                                Bundle cursor = new Bundle();
                                cursor.putString("siteId", mSiteId);
                                cursor.putString("postUrl", mPostUrl);
                                cursor.putLong("bts", bts);

                                Intent intent = PicDetailActivity.makeIntent(getActivity(),
                                        getPageName(), "", posts, mCurrentPage, cursor, UserBlogsPager.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
                            } else {
                                IntentUtils.startBlogDetailActivity(getActivity(),
                                        post.getPost_id(), post, getPageName());
                            }
                            // Logged for both photo and text clicks, after the screen is started.
                            LogFacade.pinterestContentClickAction(getPageName(), mSiteId,
                                    post.getPost_id(), isPhotoPost ? "photo" : "text", post.getAuthor_id());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Static and holding no fragment reference, so PicDetailActivity can be given the class and
     * load later pages itself. It requests page + 1 with 20 rows and sends the fixed cursor
     * timestamp as decimal text. Only post_list is passed on, and a failure calls onFailed if
     * present, then marks the result handled.
     */
    public static class UserBlogsPager implements PostPager {
        @Override
        public void loadMore(@NotNull Bundle cursor, int page, @Nullable BaseActivity activity,
                @NotNull final Action1<List<PostCard>> onPosts, @Nullable final Action0 onFailed) {
            String siteId = cursor.getString("siteId");
            String postUrl = cursor.getString("postUrl");
            long bts = cursor.getLong("bts");
            int count = 20;

            UserHttpAgent.getUserSelfPicBlogData(siteId, postUrl, page + 1, count, "" + bts,
                    new UserBlogListResponseHandler<UserBlogListResult>() {
                        @Override
                        public void success(@NotNull UserBlogListResult data) {
                            onPosts.action(data.post_list);
                        }

                        @Override
                        protected void failed(@NotNull FailedResult r) {
                            if (onFailed != null) {
                                onFailed.action();
                            }
                            r.setIsHandled(true);
                        }
                    });
        }
    }

    /**
     * lifecycle() returns this fragment, which ties the callback to the fragment's PageLifecycle.
     * On success, mRefreshType decides between replacing and appending. For example, a refresh
     * returning 8 rows clears both lists, sets the page to 1 and shows 8 rows, while a load-more
     * moves from page 1 to 2 and adds its rows below.
     */
    private void getUserSelfPicBlogeData(int page, String mBeforeTimestamp) {
        UserHttpAgent.getUserSelfPicBlogData(mSiteId, mPostUrl, page, PAGE_SIZE, mBeforeTimestamp, new UserBlogListResponseHandler<UserBlogListResult>() {
            @Override
            @Nullable
            public PageLifecycle lifecycle() {
                return UserBlogsFragment.this;
            }

            @Override
            public void success(@NotNull UserBlogListResult result) {
                loadingFinished();
                parseModel(result);
                // The timestamp and the more flag are saved before the row list is checked, so
                // they update even when mItemsList is null.
                mBeforeTimestamp_mine=String.valueOf(result.before_timestamp);
                mLoadMoreEnd = result.more;
                if (result.mItemsList != null) {
                    int size = result.mItemsList.size();
                    if (mRefreshType == 0) {
                        mPostList.clear();
                        mItemList.clear();
                        mCurrentPage = 1;
                    } else {
                        mCurrentPage = mCurrentPage + 1;
                        mIsLoading = false;
                        mListFooter.hide();
                    }
                    if (size > 0) {
                        mItemList.addAll(result.mItemsList);
                        mPostList.addAll(result.post_list);
                        mBlogListAdapter.setList(mItemList);
                    }
                    mPullRefreshList.onRefreshComplete();

                    // An empty result hides the list and shows the no-content view. When the
                    // server reports no more pages, the footer shows the end-of-list text instead.
                    if (mItemList.size() <= 0) {
                        mPullRefreshList.setVisibility(View.GONE);
                        showNoContent();
                    } else if (!mLoadMoreEnd) {
                        mListFooter.showText("已显示全部");
                        mPullRefreshList.setVisibility(View.VISIBLE);
                    } else {
                        mPullRefreshList.setVisibility(View.VISIBLE);
                    }
                }
                // Only a refresh on the own picture tab tells listeners whether the user has any
                // posts at all.
                if(mSameUser && mRefreshType == 0 && tagType == TAG_TYPE_USER_PICBLOG) {
                    boolean noPost = mPostList == null || mPostList.size() == 0;
                    EventBus.getDefault().post(new NoPostEvent(noPost));
                }
            }

            @Override
            public void end() {

            }

            // A failed refresh ends the refresh indicator, and a failed load-more hides the footer
            // and allows loading again. The error view appears only when the adapter holds no
            // rows, so content already shown is kept.
            @Override
            protected void failed(@NotNull FailedResult r) {
                loadingFinished();
                if (mRefreshType == 0) {
                    if (mPullRefreshList != null){
                        mPullRefreshList.onRefreshComplete();
                    }
                } else {
                    mListFooter.hide();
                    mIsLoading = false;
                }
                if (mBlogListAdapter != null && mBlogListAdapter != null) {
                    List<List<PostCard>> data = mBlogListAdapter.getList();
                    if (data != null && data.size() <= 0) {
                        showError();
                    }
                }
            }

            // errNo 1 clears every account, closes this activity and opens the login screen. Other
            // error numbers end a load-more and show no-content only when no posts are loaded.
            @Override
            protected void errNoFailed(@NotNull ErrNoFailedResult r) {
                loadingFinished();
                if (r.errNo == 1) {
                    AppUtil.clearAllAccount();
                    getActivity().finish();
                    IntentUtils.startLoginStartActivity(getActivity(), getPageName(), getPageName(), null);
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                } else {
                    if (mRefreshType == 1) {
                        mIsLoading = false;
                        mListFooter.hide();
                    }
                    if (mPostList.size() <= 0) {
                        showNoContent();
                    }
                }
            }
        });
    }

    /**
     * Logs impressions for rows scrolled past. It is skipped on the logged-in user's own picture
     * tab.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if ((totalItemCount > 0 || mBlogListAdapter.getCount() > 0) && !((mSameUser && tagType == TAG_TYPE_USER_PICBLOG))) {
                // At the top of the list, tracking restarts with the bottom index set to
                // visibleItemCount - 2.
                if (firstVisibleItem == 0) {
                    oldTopIndex = 0;
                    oldBottomIndex = visibleItemCount - 2;
                } else {
                    int size = mBlogListAdapter.getCount();
                    // Scrolling down past a row logs the cards of adapter row firstVisibleItem -
                    // 2, clamped at 0. For example, firstVisibleItem 5 logs row 3.
                    if (firstVisibleItem != 1 && oldTopIndex < firstVisibleItem && size > 0) {
                        int mTop = firstVisibleItem - 2 > 0 ? firstVisibleItem - 2 : 0;
                        List<PostCard> items = (List<PostCard>) mBlogListAdapter.getItem(mTop);
                        int itemCount = items.size();
                        PostCard mPostCard_1;
                        PostCard mPostCard_2;
                        PostCard mPostCard_3;
                        long now = System.currentTimeMillis()   ;
                        // A row has one to three cards and each is logged. An empty row returns
                        // early, without updating the saved indexes.
                        if (itemCount == 1) {
                            mPostCard_1 = items.get(0);
                            sendPostImpressionLog(mPostCard_1, now);
                        } else if (itemCount == 2) {
                            mPostCard_1 = items.get(0);
                            mPostCard_2 = items.get(1);
                            sendPostImpressionLog(mPostCard_1, now);
                            sendPostImpressionLog(mPostCard_2, now);
                        } else if (itemCount >= 3) {
                            mPostCard_1 = items.get(0);
                            mPostCard_2 = items.get(1);
                            mPostCard_3 = items.get(2);
                            sendPostImpressionLog(mPostCard_1, now);
                            sendPostImpressionLog(mPostCard_2, now);
                            sendPostImpressionLog(mPostCard_3, now);
                        } else {
                            return ;
                        }
                    }

                    // Adapter index of the last visible row; for example, first 5 with 4 visible
                    // gives 7.
                    int postion = firstVisibleItem - 1 + visibleItemCount -1;
                    // When the saved bottom index lies below the new last visible row and within
                    // the adapter, that row has left the screen while scrolling up, so its cards
                    // are logged.
                    if (oldBottomIndex > postion &&  oldBottomIndex < size) {
                        int botItemIndex = oldBottomIndex > 0 ? oldBottomIndex : 0;
                        List<PostCard> items = (List<PostCard>) mBlogListAdapter.getItem(botItemIndex);
                        int itemCount = items.size();
                        PostCard mPostCard_1;
                        PostCard mPostCard_2;
                        PostCard mPostCard_3;
                        long now = System.currentTimeMillis()   ;
                        if (itemCount == 1) {
                            mPostCard_1 = items.get(0);
                            sendPostImpressionLog(mPostCard_1, now);
                        } else if (itemCount == 2) {
                            mPostCard_1 = items.get(0);
                            mPostCard_2 = items.get(1);
                            sendPostImpressionLog(mPostCard_1, now);
                            sendPostImpressionLog(mPostCard_2, now);
                        } else if (itemCount >= 3) {
                            mPostCard_1 = items.get(0);
                            mPostCard_2 = items.get(1);
                            mPostCard_3 = items.get(2);
                            sendPostImpressionLog(mPostCard_1, now);
                            sendPostImpressionLog(mPostCard_2, now);
                            sendPostImpressionLog(mPostCard_3, now);
                        } else {
                            return ;
                        }
                    }
                    // Saved so the next call can tell which rows left the screen.
                    oldBottomIndex = postion;
                    oldTopIndex = firstVisibleItem;
                }
            }
       }

        // Duration is measured from the post's statTime, or from mStartTime when that is later.
        // For example, statTime 10000, mStartTime 15000 and now 20000 give 5000 ms. Only values
        // strictly between 2 s and 1 h are recorded.
        private void sendPostImpressionLog(Post post, long now) {
            if (null == post) return;
            long timeStamp = now - post.statTime;
            if (mStartTime > post.statTime) {
                timeStamp =  now - mStartTime;
            }

            if (timeStamp > 2000 && timeStamp < 60 * 60 * 1000) { // 停止在这张图片的时长
                ImpressionLogHelper.instance().add(post.getRqt_id(),
                        getPageName(), post.getPost_id(), timeStamp, mReferer, getLogExtra());
            }
        }

    };
    /**
     * Starts a load-more only when no load is running, the server reported more pages and no
     * refresh is in progress. It sets the type and the loading flag before requesting the next
     * page with the saved timestamp.
     */
    private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            if (!mIsLoading && mLoadMoreEnd) {
                if ((!mPullRefreshList.isRefreshing())) {
                    mListFooter.showLoading();
                    mRefreshType = 1;
                    mIsLoading = true;
                    if (mItemList.size() > 0) {
                        getUserSelfPicBlogeData(mCurrentPage + 1, mBeforeTimestamp_mine);
                        if (mCurrentPage >= 1) {
                            LogFacade.pinterest("loadmore", "" + mCurrentPage, mSiteId, getPageName(),
                                    mReferer);
                        }
                    }
                }
            }
        }
    };

    /**
     * Top and bottom row indexes from the previous scroll callback, compared with the new ones to
     * find rows that left the screen.
     */
    private int oldTopIndex = 1;
    private int oldBottomIndex = 1;

    /**
     * Extra data attached to each impression record, carrying the viewed user's id.
     */
    private ExtraBean getLogExtra() {
        UserIdExtraBean extraBean = new UserIdExtraBean();
        extraBean.setExtraType("user_id");
        extraBean.user_id = mSiteId;
        return extraBean;
    }

    /**
     * Undoes the registrations from onCreate and registerReceiver, and drops queued update
     * messages.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(UserBlogsFragment.this);
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_UPDATE_PICBLOG);
        }
        if (mReloadBlogListReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReloadBlogListReceiver);
        }
    }

    /**
     * Combines the tab type with mSameUser into one of four names, or "" for any other type.
     * "tab_me_like" also decides whether removeIfNecessary and the like handler act.
     */
    @NonNull
    @Override
    public String getPageName() {
        String pageName = "";
        if (tagType == TAG_TYPE_USER_PICBLOG) {
            if (mSameUser) {
                pageName = "tab_me_pic";
            } else {
                pageName = "tab_user_pic";
            }
        } else if (tagType == TAG_TYPE_LIKE_PICBLOG) {
            if (mSameUser) {
                pageName = "tab_me_like";
            } else {
                pageName = "tab_user_like";
            }
        }
        return pageName;
    }
}
