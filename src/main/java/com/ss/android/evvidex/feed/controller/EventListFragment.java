/*
 * Shows the post list for one event, in "new" or "weekly" order, inside a pull-to-refresh list,
 * and pages through it with FeedHttpAgent.getEventList. A refresh replaces the flat post list and
 * the grouped row list, and a load-more appends to both. The adapter shows the grouped rows.
 * Clicking a card saves both lists, the page index and the clicked position into mPrmPostCardList
 * and opens the detail list. An EventListUpdateEvent carrying the same order type and event id
 * later pushes that state back into the list. A scroll listener logs impressions for rows that
 * leave the screen.
 */
package com.ss.android.evvidex.feed.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.applog.ImpressionLogHelper;
import com.ss.android.evvidex.common.applog.analytics.MobclickHelper;
import com.ss.android.evvidex.common.applog.monitor.bean.ExtraBean;
import com.ss.android.evvidex.common.applog.monitor.bean.TagIdExtraBean;
import com.ss.android.evvidex.common.applog.monitor.bean.TagNameExtraBean;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.PrmPostCardList;
import com.ss.android.evvidex.common.model.entity.TagBlogListResult;
import com.ss.android.evvidex.common.net.Pager;
import com.ss.android.evvidex.common.view.ListFooter;
import com.ss.android.evvidex.detail.controller.BlogDetailListActivity;
import com.ss.android.evvidex.detail.model.EditPicBlogEvent;
import com.ss.android.evvidex.feed.model.BlogListAdapter1;
import com.ss.android.evvidex.feed.model.EventListUpdateEvent;
import com.ss.android.evvidex.feed.model.FeedHttpAgent;
import com.ss.android.ui.tools.ViewInflater;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.FailedResult;
import platform.util.action.Action1;

/**
 * 活动页列表
 */
@PageName("tab_event_list")
public class EventListFragment extends BaseFragment implements Refreshable, View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Argument keys read in onCreate: order type, event id, event name and the id of a post to
     * show on top.
     */
    private final String KEY_ODER_TYPE = "order_type";
    private final String KEY_TAG_ID = "eventId";
    private final String KEY_TAG_NAME = "event_name";
    private final String KEY_TOP_POST_ID = "top_post_id";

    /**
     * The order types this list knows; getPageName and the EditPicBlogEvent handler branch on
     * them.
     */
    private final String ORDER_TYPE_NEW = "new";
    private final String ORDER_TYPE_WEEKLY = "weekly";

    private PullToRefreshListView mPullRefreshList;
    private ListView mListView;
    private View mFooterView;
    private View mRootView;
    private ListFooter mListFooter;

    /**
     * Grouped rows shown by the adapter; each inner list holds the cards laid out in one row.
     */
    private List<List<PostCard>> mItemPostList = new ArrayList<>();
    /**
     * Flat list of every loaded post in load order; postCardOnClick finds the clicked position in
     * this list.
     */
    private List<PostCard> mPostList = new ArrayList<>();

    private String mEventId;
    private String mEventName;
    public String mTopPostId;
    private BlogListAdapter1 mEventListAdapter;
    /**
     * Request and state bundle that is handed to the detail list and compared against incoming
     * EventListUpdateEvents.
     */
    private PrmPostCardList mPrmPostCardList = new PrmPostCardList();
    private Pager mPager = new Pager();
    /**
     * Set in begin() and cleared in end(), so only one getEventList request runs at a time.
     */
    private boolean mIsLoading = false;

    private String mOrderType = ORDER_TYPE_NEW;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        Bundle b = getArguments();
        if (b != null) {
            // Bundle.getString returns null for an absent key, so a bundle without an order type
            // replaces the "new" default with null, and getPageName then falls back to the
            // superclass.
            mOrderType = b.getString(KEY_ODER_TYPE);
            mEventId = b.getString(KEY_TAG_ID);
            mEventName = b.getString(KEY_TAG_NAME);
            mTopPostId = b.getString(KEY_TOP_POST_ID);
        }

        // Copies the arguments into the bundle that is passed to the detail screen.
        mPrmPostCardList.id = mEventId;
        mPrmPostCardList.name = mEventName;
        mPrmPostCardList.mTopPostId = mTopPostId;
        mPrmPostCardList.mTagOrder = mOrderType;
        mPrmPostCardList.page_type = "event";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.listview_tag_new;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused when the view is recreated; the list is looked up
        // again and its refresh listener is set again each time.
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        mPullRefreshList = (PullToRefreshListView) mRootView.findViewById(R.id.list);
        mPullRefreshList.setOnRefreshListener(this);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View mLoadStatelView = mRootView.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        // Adds the footer before setting the adapter and shares mItemPostList by reference, so
        // later addAll calls change the adapter's data directly.
        mListView = mPullRefreshList.getRefreshableView();
        // 加载更多由滚动到尾部触发，底部视图只显示状态。
        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        mListFooter = new ListFooter(mFooterView) {
            @Override
            protected void loadMore() {
            }
        };
        mListView.addFooterView(mFooterView);
        mEventListAdapter = new BlogListAdapter1(getActivity(), mItemPostList);
        mListView.setAdapter(mEventListAdapter);
        mPullRefreshList.setOnLastItemVisibleListener(mOnLastItemVisibleListener);
        mPullRefreshList.setOnScrollListener(mOnScrollListener);
        mEventListAdapter.postCardClickAction = new Action1<PostCard>() {
            @Override
            public void action(@NotNull PostCard postCard) {
                postCardOnClick(postCard);
            }
        };

        // Runs on every view creation, so a recreated view fetches the first page again.
        firstLoad();
    }

    /**
     * 同步外部更新的列表数据与位置
     */
    public void onEventMainThread(EventListUpdateEvent event) {
        //从外部变更
        if (event != null && null != event.mEventDetailList) {
            // Both the "new" and "weekly" lists get every event, so only the one whose order type
            // and event id match takes the state. It then uses the event's lists in place of its
            // own and restores the scroll position and the page index.
            if (TextUtils.equals(mOrderType, event.mEventDetailList.mTagOrder) && TextUtils.equals(mEventId, event.mEventDetailList.id)) {
                mPrmPostCardList = event.mEventDetailList;
                mItemPostList = mPrmPostCardList.itemList;
                mPostList = mPrmPostCardList.postList;
                mEventListAdapter.setList(mItemPostList);
                mEventListAdapter.notifyDataSetChanged();
                mListView.setSelectionFromTop(mPrmPostCardList.selectionPosition, 0);
                mPager.setPage(mPrmPostCardList.pageIndex);
            }
        }
    }

    /**
     * 图片编辑后刷新最新列表
     */
    public void onEventMainThread(EditPicBlogEvent editPicBlogEvent) {
        // A picture edit can change the newest posts, so only the "new" ordering reloads.
        if (TextUtils.equals(mOrderType, ORDER_TYPE_NEW)) {
            refresh();
        }
    }

    private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            getEventList(true);
        }
    };

    /**
     * Tracks the visible range from the last scroll callback: top row and bottom row, both as
     * adapter indexes.
     */
    private int oldTopIndex = 1;
    private int oldBottomIndex = 1;
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // List positions are offset from adapter rows by the header views, hence the -1 and -2
            // shifts. At the very top the first visible item is 0, so the state is only reset.
            if (totalItemCount > 0) {
                if (firstVisibleItem == 0) {
                    oldTopIndex = 0;
                    oldBottomIndex = visibleItemCount - 2;
                } else {
                    // The first visible item moved down, so the row just above it has left the
                    // screen. For example, with firstVisibleItem 5 the row at adapter index 3 is
                    // logged. Only the first three cards of a row are logged.
                    if (firstVisibleItem != 1 && oldTopIndex < firstVisibleItem) {
                        int lastIndex = 0;
                        if (firstVisibleItem - 2 > 0) {
                            lastIndex = firstVisibleItem - 2;
                        } else
                            lastIndex = 0;

                        //add impression
                        List<PostCard> contents = (List<PostCard>) mEventListAdapter.getItem(lastIndex);
                        int size = contents.size();
                        if (size == 1) {
                            PostCard post_1 = contents.get(0);
                            long currentTime = System.currentTimeMillis();
                            sendPostImpressionLog(post_1, currentTime);
                        } else if (size == 2) {
                            PostCard post_1 = contents.get(0);
                            PostCard post_2 = contents.get(1);
                            long currentTime = System.currentTimeMillis();
                            sendPostImpressionLog(post_1, currentTime);
                            sendPostImpressionLog(post_2, currentTime);
                        } else if (size >= 3) {
                            PostCard post_1 = contents.get(0);
                            PostCard post_2 = contents.get(1);
                            PostCard post_3 = contents.get(2);
                            long currentTime = System.currentTimeMillis();
                            sendPostImpressionLog(post_1, currentTime);
                            sendPostImpressionLog(post_2, currentTime);
                            sendPostImpressionLog(post_3, currentTime);
                        } else {
                            // An empty row returns before the tracked indexes are updated.
                            return;
                        }
                    }

                    // Adapter index of the last visible row. For example, firstVisibleItem 5 and
                    // visibleItemCount 4 give 7.
                    int newBottomIndex = firstVisibleItem - 1 + visibleItemCount - 1;
                    // The bottom moved up while scrolling back, so the old bottom row has scrolled
                    // off. Checking it against getCount keeps getItem in range.
                    if (oldBottomIndex > newBottomIndex && oldBottomIndex < mEventListAdapter.getCount()) {
                        int botItemIndex = oldBottomIndex > 0 ? oldBottomIndex : 0;
                        List<PostCard> contents = (List<PostCard>) mEventListAdapter.getItem(botItemIndex);
                        int size = contents.size();
                        if (size == 1) {
                            PostCard post_1 = contents.get(0);
                            long currentTime = System.currentTimeMillis();
                            sendPostImpressionLog(post_1, currentTime);
                        } else if (size == 2) {
                            PostCard post_1 = contents.get(0);
                            PostCard post_2 = contents.get(1);
                            long currentTime = System.currentTimeMillis();
                            sendPostImpressionLog(post_1, currentTime);
                            sendPostImpressionLog(post_2, currentTime);
                        } else if (size >= 3) {
                            PostCard post_1 = contents.get(0);
                            PostCard post_2 = contents.get(1);
                            PostCard post_3 = contents.get(2);
                            long currentTime = System.currentTimeMillis();
                            sendPostImpressionLog(post_1, currentTime);
                            sendPostImpressionLog(post_2, currentTime);
                            sendPostImpressionLog(post_3, currentTime);
                        } else {
                            return;
                        }
                    }
                    oldBottomIndex = newBottomIndex;
                    oldTopIndex = firstVisibleItem;
                }
            }
        }

        private void sendPostImpressionLog(Post post, long currentTime) {
            if (post == null)
                return;

            // Time on screen is counted from the later of the post's statTime and mStartTime. For
            // example, with statTime 1000, mStartTime 4000 and now 9000, the duration is 5000 ms,
            // so the impression is logged.
            long duration = currentTime - post.statTime;
            if (mStartTime > post.statTime) {
                duration = currentTime - mStartTime;
            }
            // 只记录停留 2 秒到 1 小时之间的曝光
            if (duration > 2000L && duration < 3600000L) {
                ImpressionLogHelper.instance().add(post.getRqt_id(), getPageName(), post.getPost_id(), duration, mReferer, getExtra());
            }
        }

    };

    /**
     * Sets the lower bound that sendPostImpressionLog uses when it works out how long a post
     * stayed on screen.
     */
    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    @Override
    protected void firstLoad() {
        // Shows the loading view first; loadingFinished in end() dismisses it.
        showLoading();
        refresh();
    }

    @Override
    public void refresh() {
        getEventList(false);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    private void postCardOnClick(PostCard postCard) {
        if (postCard == null) return;
        int position = 0;
        // Finds the clicked post by post id in the flat list. If it is not found, the position
        // stays 0 and the detail list opens at the first post.
        for (int i = 0, size = mPostList.size(); i < size; i++) {
            if (mPostList.get(i).getPost_id().equals(postCard.getPost_id())) {
                position = i;
                break;
            }
        }

        // Saves the current lists and page into the bundle so the detail list can page on and can
        // send the state back through EventListUpdateEvent.
        mPrmPostCardList.itemList = mItemPostList;
        mPrmPostCardList.postList = mPostList;
        mPrmPostCardList.pageIndex = mPager.getPage();
        mPrmPostCardList.selectionPosition = position;
        BlogDetailListActivity.makeIntent(getActivity(), getPageName(), mPrmPostCardList);
        sendEventRecord(MobclickHelper.EVENT_TAGPAGE_011);
    }


    private void getEventList(final Boolean isLoadMore) {
        if (!mIsLoading) {
            // A load-more continues from mPager; a refresh requests with a new Pager, so the
            // shared page counter is untouched until the response succeeds.
            FeedHttpAgent.getEventList(isLoadMore ? mPager : Pager.newPager(), mEventId, mOrderType, new JsonResponseHandler<TagBlogListResult>() {

                @Override
                public void begin() {
                    mIsLoading = true;
                    if (isLoadMore) {
                        // 加载更多时显示底部加载中
                        mListFooter.showLoading();
                    }
                }

                @Override
                public void success(@NotNull TagBlogListResult data) {
                    if (null != data) {
                        List<PostCard> postCardList = data.post_list;
                        for (int i = 0, size = postCardList.size(); i < size; i++) {
                            PostCard postCard = postCardList.get(i);
                            // Works out each card's image layout before the cards are grouped into
                            // rows.
                            postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.getImages());
                            postCardList.set(i, postCard);
                        }
                        List<List<PostCard>> itemList = AppData.inst().getPostCardListForMeasurePost(postCardList);
                        if (isLoadMore) {
                            // Moves the page forward only after a successful load-more, so a
                            // failed request can be retried for the same page.
                            mPager.next(0);
                        } else {
                            // 刷新时，就要重置页码，否则页码会一直累加上去。
                            mPager.reset(0);
                            mPostList.clear();
                            mItemPostList.clear();
                        }
                        mPostList.addAll(postCardList);
                        mItemPostList.addAll(itemList);
                        mEventListAdapter.setList(mItemPostList);
                    }
                }

                @Override
                protected void failed(@NotNull final FailedResult r) {
                    mListFooter.hide();
                }

                @Override
                public void end() {
                    loadingFinished();
                    if (isLoadMore) {
                        mListFooter.hide();
                    } else {
                        // 下拉刷新结束
                        mPullRefreshList.onRefreshComplete();
                    }
                    // Cleared last, after the footer or the pull indicator has been reset, so a
                    // new request can start.
                    mIsLoading = false;
                }
            });
        } else if (!isLoadMore) {
            // 下拉刷新结束
            mPullRefreshList.onRefreshComplete();
        }
    }

    private ExtraBean getExtra() {
        ExtraBean extraBean = null;
        // Analytics extra: the tag id when an event id is present, otherwise the event name.
        if (!TextUtils.isEmpty(mEventId)) {
            TagIdExtraBean b = new TagIdExtraBean();
            b.setExtraType("tag_id");
            b.tag_id = String.valueOf(mEventId);
            extraBean = b;
        } else {
            TagNameExtraBean b = new TagNameExtraBean();
            b.setExtraType("tag_name");
            b.tag_name = mEventName;
            extraBean = b;
        }
        return extraBean;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events arrive for the fragment's whole
        // lifetime and not only while its view exists.
        EventBus.getDefault().unregister(this);
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public String getPageName() {
        // Page name for analytics, taken from the order type; any other value falls back to the
        // superclass.
        if(TextUtils.equals(ORDER_TYPE_NEW,mOrderType)){
            return "tab_event_new";
        }else if(TextUtils.equals(ORDER_TYPE_WEEKLY,mOrderType)){
            return "tab_event_hot";
        }
        return super.getPageName();
    }
}
