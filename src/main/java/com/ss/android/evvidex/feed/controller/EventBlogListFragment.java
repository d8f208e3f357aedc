/*
 * Shows a paged list of event posts, where each list row holds up to three post cards, loaded
 * through RequestMethodAll and drawn by BlogListAdapter. firstLoad and refresh request page 1 with
 * mRefreshType 0, which replaces the rows. Reaching the last item requests mCurrentPage + 1 with
 * mRefreshType 1, which appends rows. onResponse and onErrorResponse read mRefreshType to choose
 * between replacing and appending, and mIsLoading and mLoadMoreEnd decide whether another page may
 * be requested. Tapping a card packs the rows, the flat post list, the page and the position into
 * mPrmPostCardList for the detail list screen, and that screen's result restores them. The scroll
 * listener logs impressions for rows that leave the screen.
 */
package com.ss.android.evvidex.feed.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.network.RequestError;
import com.ss.android.network.Response;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.applog.ImpressionLogHelper;
import com.ss.android.evvidex.common.applog.analytics.MobclickHelper;
import com.ss.android.evvidex.common.applog.monitor.bean.ExtraBean;
import com.ss.android.evvidex.common.applog.monitor.bean.TagIdExtraBean;
import com.ss.android.evvidex.common.applog.monitor.bean.TagNameExtraBean;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.http.request.RequestMethodAll;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.PrmPostCardList;
import com.ss.android.evvidex.common.model.entity.TagBlogListResult;
import com.ss.android.evvidex.common.view.ListFooter;
import com.ss.android.evvidex.feed.model.BlogListAdapter;
import com.ss.android.ui.tools.ViewInflater;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own adapter callback, refresh target, and success and error listener for the list
 * request, so every list result comes back to onResponse or onErrorResponse in this class.
 */
public class EventBlogListFragment extends BaseFragment implements BlogListAdapter.Callback, Refreshable, Response.Listener<TagBlogListResult>, Response.ErrorListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Argument keys written by newInstance and read back in onCreate; the referer is stored under
     * a literal key instead.
     */
    private static final String KEY_TAG_ID = "eventId";
    private static final String KEY_TAG_NAME = "eventName";
    private static final String KEY_TAG_REFRESH = "refreshtype";
    private static final String KEY_TAG_ORDER = "tagorder";

    /**
     * Sent as the page size with every request; the end of the list is detected by an empty
     * load-more response, not by comparing against this size.
     */
    private final int PAGE_SIZE = 20;
    private final int mRequestPageSize = PAGE_SIZE;
    private BlogListAdapter mEventBlogListAdapter;
    private String mTagId;
    private String mTagName;
    /**
     * Rows of cards, one inner list per list row; shared with the adapter through setList and read
     * back from it in onResponse.
     */
    private List<List<PostCard>> mItemsList = new ArrayList<>();
    /**
     * Flat list of posts in display order, used to turn a tapped card into a selection index for
     * the detail screen; grows along with mItemsList on appends.
     */
    private List<PostCard> mPostList = new ArrayList<>();
    /**
     * Carries the tag parameters and the list state to the detail screen; it is replaced by the
     * object returned in onActivityResult.
     */
    private PrmPostCardList mPrmPostCardList = new PrmPostCardList();
    private PullToRefreshListView mPullRefreshList;
    private int mSelectionPosition = 0;
    private boolean mRefresh = true;
    private PullToRefreshBase.Mode mRefreshBMode;
    //tag最热最新等参数
    private String mTagOrder;
    /**
     * True only when there is no id but there is a name; if both are present the id is used, and
     * if both are empty this stays false.
     */
    private boolean mRequestFromName = false;
    /**
     * Last page that has been appended; it starts at 1, advances only when a load-more returns
     * rows, and is restored from the detail screen's result.
     */
    private int mCurrentPage = 1;
    /**
     * 0 means the response replaces the list (page 1) and 1 means it is appended; set before each
     * request and read by both response handlers.
     */
    private int mRefreshType = 0;
    /**
     * Prevents a second load-more while one is pending; it is cleared on every append response and
     * on every load-more error.
     */
    private boolean mIsLoading = false;
    /**
     * True means further pages may still be requested; set false when a load-more returns no rows
     * and set true again by a page-1 response.
     */
    private boolean mLoadMoreEnd = true;
    private ListView mListView;
    private View mFooterView;
    private ListFooter mListFooter;

    private String post_ids;
    /**
     * Kept across view recreation so the base class inflates the layout only once per fragment
     * instance.
     */
    private View mRootView;

    /**
     * pOrder 2 maps to "weekly" and any other value to "new"; for example pOrder 1 gives "new".
     */
    public static EventBlogListFragment newInstance(String mTagId, String mTagName, int pOrder, Boolean refresh, String Refer) {
        EventBlogListFragment mTagFragmentNew = new EventBlogListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("referer", Refer);
        bundle.putString(KEY_TAG_ID, mTagId);
        bundle.putString(KEY_TAG_NAME, mTagName);
        bundle.putBoolean(KEY_TAG_REFRESH, refresh);
        switch (pOrder) {
            case 2:
                bundle.putString(KEY_TAG_ORDER, "weekly");
                break;
            default:
                bundle.putString(KEY_TAG_ORDER, "new");
                break;
        }

        mTagFragmentNew.setArguments(bundle);
        return mTagFragmentNew;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without them id, name and order stay null and mRefresh keeps its
        // default of true.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTagId = bundle.getString(KEY_TAG_ID);
            mTagName = bundle.getString(KEY_TAG_NAME);
            mTagOrder = bundle.getString(KEY_TAG_ORDER);
            mRefresh = bundle.getBoolean(KEY_TAG_REFRESH);
            if (mRefresh) {
                mRefreshBMode = PullToRefreshBase.Mode.BOTH;
            } else {
                mRefreshBMode = PullToRefreshBase.Mode.DISABLED;
            }
        }
        if (TextUtils.isEmpty(mTagId) && !TextUtils.isEmpty(mTagName)) {
            mRequestFromName = true;
        }
        // Copies the request parameters so that the detail screen asks for the same tag and order.
        mPrmPostCardList.id = mTagId;
        mPrmPostCardList.name = mTagName;
        mPrmPostCardList.mTagOrder = mTagOrder;
        mPrmPostCardList.page_type = "event";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        mPullRefreshList = (PullToRefreshListView) mRootView.findViewById(R.id.list);
        //完全关闭PULL to refresh功能
        mPullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        // With the mode disabled this listener only fires if the mode is switched on later; it
        // routes to refresh.
        mPullRefreshList.setOnRefreshListener(this);

        mListView = mPullRefreshList.getRefreshableView();

        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        // The footer's own loadMore only shows the spinner; the next-page request comes from
        // mOnLastItemVisibleListener.
        mListFooter = new ListFooter(mFooterView) {
            @Override
            protected void loadMore() {
                mListFooter.showLoading();
            }
        };
        // Added here, before onViewCreated sets the adapter, which ListView requires for footers
        // on older Android versions.
        mListView.addFooterView(mFooterView);
        mListFooter.hide();

        View mLoadStatelView = mRootView.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);

        return mRootView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.listview_tag_new;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with the same list object as mItemsList.
        mEventBlogListAdapter = new BlogListAdapter(getActivity(), mItemsList, this);
        mListView.setAdapter(mEventBlogListAdapter);
        mPullRefreshList.setOnScrollListener(mOnScrollListener);
        mPullRefreshList.setOnLastItemVisibleListener(mOnLastItemVisibleListener);
        firstLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // 108 is the request code used in onClick; restoring the page index lets load-more
        // continue from the page the detail screen reached.
        if (resultCode == Activity.RESULT_OK && requestCode == 108) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                PrmPostCardList mPrmPostCardList = (PrmPostCardList) bundle.getSerializable("postlist");
                this.mPrmPostCardList = mPrmPostCardList;
                mItemsList = mPrmPostCardList.itemList;
                mPostList = mPrmPostCardList.postList;
                mEventBlogListAdapter.setList(mItemsList);
                mCurrentPage = mPrmPostCardList.pageIndex;
                mEventBlogListAdapter.notifyDataSetChanged();

                mListView.setSelectionFromTop(mPrmPostCardList.selectionPosition, 0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void firstLoad() {
        // The page-1 request goes out first; loadingFinished in either response handler hides the
        // loading view shown here.
        refresh();
        showLoading();
    }

    @Override
    public void refresh() {
        // Setting 0 before the request makes the response replace the list instead of appending to
        // it.
        mRefreshType = 0;
        getEventBlogList(1);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    private void getEventBlogList(int pageIndex) {
        RequestMethodAll.getInstance().getEventBloagDataResquest(mRequestFromName, mTagName, mTagId, mTagOrder, pageIndex, mRequestPageSize, this, this);
        // Only load-more requests, which are always for page 2 or later, are recorded as an
        // analytics event.
        if (pageIndex > 1) {
            sendEventRecord(MobclickHelper.EVENT_EVENTPAGE_005);
        }
    }

    @Override
    public void onResponse(TagBlogListResult response) {
        if (response != null) {
            // Reads the adapter's current list so that clear and addAll act on the object the
            // adapter displays.
            mItemsList = mEventBlogListAdapter.getList();
            loadingFinished();
            if ("SUCCESS".equalsIgnoreCase(response.result)) {
                if (response.allList != null) {
                    int size = response.allList.size();
                    // Replace branch: clears both lists and then swaps in the response lists only
                    // when rows came back, so an empty page 1 leaves the lists empty and reaches
                    // showNoContent below.
                    if (mRefreshType == 0) {
                        mLoadMoreEnd = true;
                        mPostList.clear();
                        mItemsList.clear();
                        if (size > 0) {
                            mItemsList = response.allList;
                            mPostList = response.post_list;
                        }
                        mEventBlogListAdapter.setList(mItemsList);
                    } else {
                        // Append branch: for example, with mCurrentPage 3 a load-more for page 4
                        // that returns 5 rows sets mCurrentPage to 4; if it returns 0 rows the
                        // page stays 3, the footer hides and further loads stop.
                        mIsLoading = false;
                        if (size > 0) {
                            mCurrentPage++;
                            mItemsList.addAll(response.allList);
                            mPostList.addAll(response.post_list);
                            mEventBlogListAdapter.setList(mItemsList);
                        } else {
                            mListFooter.hide();
                            mLoadMoreEnd = false;
                        }
                    }
                    // Ends the pull indicator after both the replace and the append branch.
                    mPullRefreshList.onRefreshComplete();

                    if (mItemsList.size() <= 0) {
                        showNoContent();
                    }
                }
            } else {
                showMessageDialog(response.code, response.message, false);
                if (mItemsList.size() <= 0) {
                    showNoContent();
                } else if (mRefreshType == 1) {
                    mListFooter.hide();
                    mIsLoading = false;
                }
            }
        }

    }

    @Override
    public void onErrorResponse(RequestError error) {
        loadingFinished();
        // A refresh error only ends the pull indicator, while a load-more error hides the footer
        // and clears mIsLoading; mCurrentPage is unchanged, so the retry asks for the same page.
        if (mRefreshType == 0) {
            if (mPullRefreshList != null) {
                mPullRefreshList.onRefreshComplete();
            }
        } else {
            mListFooter.hide();
            mIsLoading = false;
        }

        if (mEventBlogListAdapter != null) {
            List<List<PostCard>> list = mEventBlogListAdapter.getList();
            // The error view replaces the list only when nothing is displayed; rows already shown
            // are kept.
            if (list != null && list.size() <= 0) {
                showError();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_1:
            case R.id.content_2:
            case R.id.content_3:
                // Tags set on the card view: tag_item_index is the row and tag_index is the slot
                // within that row.
                int position = (Integer) v.getTag(R.id.tag_item_index);
                int index = (Integer) v.getTag(R.id.tag_index);
                PostCard post = null;
                if (mItemsList.size() > 0) {
                    List<PostCard> infoList = mItemsList.get(position);
                    // Only the slot index is checked against the row size.
                    if (infoList != null && index < infoList.size()) {
                        post = infoList.get(index);
                        if (post != null) {
                            int size = mPostList.size();
                            // Finds the tapped post in the flat list by post id; for example, if
                            // it is the third entry, mSelectionPosition becomes 2. If it is not
                            // found, the previous value is kept.
                            for (int i = 0; i < size; i++) {
                                if (mPostList.get(i).getPost_id().equals(post.getPost_id())) {
                                    mSelectionPosition = i;
                                    break;
                                }
                            }
                            // Snapshot of the list state handed to the detail screen;
                            // onActivityResult reads it back under the same request code, 108.
                            mPrmPostCardList.itemList = mItemsList;
                            mPrmPostCardList.postList = mPostList;
                            mPrmPostCardList.pageIndex = mCurrentPage;
                            mPrmPostCardList.selectionPosition = mSelectionPosition;
                            mPrmPostCardList.page_type = "event";
                            IntentUtils.startBlogDetailListActivityForResult(this, mPrmPostCardList, getPageName(), 108);
                            sendEventRecord(MobclickHelper.EVENT_EVENTPAGE_004);
                        }
                    }
                }
                break;
        }
    }

    private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // All three conditions must hold: no load-more pending, more pages allowed, and no
            // pull refresh in progress.
            if (!mIsLoading && mLoadMoreEnd && !mPullRefreshList.isRefreshing()) {
                mListFooter.showLoading();
                mRefreshType = 1;
                mIsLoading = true;
                // Requests the next page without advancing mCurrentPage; onResponse advances it
                // only when rows arrive.
                getEventBlogList(mCurrentPage + 1);
            }
        }
    };

    /**
     * First visible list position and last visible adapter row from the previous onScroll;
     * comparing them with the new values shows which rows scrolled out of view.
     */
    private int oldTopIndex = 1;
    private int oldBottomIndex = 1;

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        // 为滚出可见区域的行上报曝光日志
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (visibleItemCount > 0) {
                // At the top the code treats list position p as adapter row p - 1, so the last
                // visible row is visibleItemCount - 2; for example, 6 visible items give row 4.
                if (firstVisibleItem == 0) {
                    oldTopIndex = 0;
                    oldBottomIndex = visibleItemCount - 2;
                } else {
                    int count = mEventBlogListAdapter.getCount();
                    // When the first visible position is 1, the top-edge check is skipped.
                    if (firstVisibleItem != 1) {
                        // The view moved down, so the row just above the first visible one left
                        // the top; for example, oldTopIndex 3 and firstVisibleItem 5 log row 3,
                        // clamped to 0. Only one row is logged per call.
                        if (oldTopIndex < firstVisibleItem && count > 0) {
                            int lastIndex = (firstVisibleItem - 2 > 0) ? firstVisibleItem - 2 : 0;
                            List<PostCard> contents = (List<PostCard>) mEventBlogListAdapter.getItem(lastIndex);
                            // Up to three cards of the row are logged with one timestamp; an empty
                            // row returns early, before oldTopIndex and oldBottomIndex are
                            // updated.
                            int size = contents.size();
                            if (size == 1) {
                                PostCard firstPost = contents.get(0);
                                final long currentTime = System.currentTimeMillis();
                                sendPostImpressionLog(firstPost, currentTime);
                            } else if (size == 2) {

                                PostCard firstPost = contents.get(0);
                                PostCard secondPost = contents.get(1);
                                final long currentTime = System.currentTimeMillis();
                                sendPostImpressionLog(firstPost, currentTime);
                                sendPostImpressionLog(secondPost, currentTime);
                            } else if (size >= 3) {
                                PostCard firstPost = contents.get(0);
                                PostCard secondPost = contents.get(1);
                                PostCard thirdPost = contents.get(2);

                                final long currentTime = System.currentTimeMillis();
                                sendPostImpressionLog(firstPost, currentTime);
                                sendPostImpressionLog(secondPost, currentTime);
                                sendPostImpressionLog(thirdPost, currentTime);
                            } else {
                                return;
                            }
                        }

                    }
                    // Adapter row of the last visible item; for example, firstVisibleItem 5 and
                    // visibleItemCount 6 give 9.
                    int newBottomIndex = firstVisibleItem - 1 + visibleItemCount - 1;
                    // The bottom moved up, so the previous bottom row left the view; the count
                    // bound keeps getItem within the adapter's rows.
                    if (oldBottomIndex > newBottomIndex && oldBottomIndex < mEventBlogListAdapter.getCount()) {
                        int botItemIndex = (oldBottomIndex > 0) ? oldBottomIndex : 0;
                        List<PostCard> contents = (List<PostCard>) mEventBlogListAdapter.getItem(botItemIndex);
                        int size = contents.size();
                        if (size == 1) {
                            PostCard firstPost = contents.get(0);
                            final long currentTime = System.currentTimeMillis();
                            sendPostImpressionLog(firstPost, currentTime);
                        } else if (size == 2) {

                            PostCard firstPost = contents.get(0);
                            PostCard secondPost = contents.get(1);
                            final long currentTime = System.currentTimeMillis();
                            sendPostImpressionLog(firstPost, currentTime);
                            sendPostImpressionLog(secondPost, currentTime);
                        } else if (size >= 3) {
                            PostCard firstPost = contents.get(0);
                            PostCard secondPost = contents.get(1);
                            PostCard thirdPost = contents.get(2);

                            final long currentTime = System.currentTimeMillis();
                            sendPostImpressionLog(firstPost, currentTime);
                            sendPostImpressionLog(secondPost, currentTime);
                            sendPostImpressionLog(thirdPost, currentTime);
                        } else {
                            return;
                        }
                    }
                    oldBottomIndex = newBottomIndex;
                    oldTopIndex = firstVisibleItem;
                }
            }
        }

        // Duration runs from the post's statTime, or from the page's mStartTime if that is later.
        // It is logged only when longer than 2 s and shorter than 1 h; for example, statTime
        // 10000, mStartTime 12000 and now 15000 give 3000 ms, which is logged.
        private void sendPostImpressionLog(Post post, long currentTime) {
            if (post != null) {
                long duration = currentTime - post.statTime;
                if (mStartTime > post.statTime) {
                    duration = currentTime - mStartTime;
                }
                if (duration > 2000 && duration < 3600000) {
                    ImpressionLogHelper.instance().add(post.getRqt_id(), getPageName(), post.getPost_id(), duration, mReferer, getExtra());
                }
            }
        }
    };

    /**
     * The tag id is used when it is non-empty, otherwise the tag name, matching how the list
     * request picks id or name.
     */
    private ExtraBean getExtra() {
        ExtraBean extraBean;
        if (!TextUtils.isEmpty(mTagId)) {
            extraBean = new TagIdExtraBean();
            extraBean.setExtraType("tag_id");
            ((TagIdExtraBean) extraBean).tag_id = String.valueOf(mTagId);
        } else {
            extraBean = new TagNameExtraBean();
            extraBean.setExtraType("tag_name");
            ((TagNameExtraBean) extraBean).tag_name = mTagName;
        }
        return extraBean;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page-open event is sent only while the base class's isFirstLoad flag is set.
        if (isFirstLoad) {
            sendEventRecord(MobclickHelper.EVENT_EVENTPAGE_001);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Clears the support Fragment's private child FragmentManager so that the next attach
            // creates a new one instead of reusing one tied to the old host; if the field is
            // missing, the reflection error is rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
