/*
 * Shows a tag's hot posts as a pull-to-refresh list whose rows are each a list of post cards,
 * fetched page by page through CategoryTagHttpAgent. Pull-to-refresh and the last-item-visible
 * listener both call getWeeklyHotTags, and mRefreshType, set just before, tells the shared
 * mTagBlogHandler whether to replace the rows (0) or append them (1). mIsLoading and mLoadMoreEnd
 * decide whether another page may be requested. Tapping a photo card opens PicDetailActivity with
 * a cursor bundle that the nested TagHotPager reads to fetch further pages, and a result with
 * request code 110 restores the list from a stored PrmPostCardList. The scroll listener logs
 * impressions for rows leaving the top or bottom of the screen.
 */
package com.ss.android.evvidex.detail.controller;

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
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.applog.ImpressionLogHelper;
import com.ss.android.evvidex.common.applog.monitor.bean.ExtraBean;
import com.ss.android.evvidex.common.applog.monitor.bean.TagIdExtraBean;
import com.ss.android.evvidex.common.applog.monitor.bean.TagNameExtraBean;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.PrmPostCardList;
import com.ss.android.evvidex.common.model.entity.TagBlogListResult;
import com.ss.android.evvidex.common.net.TagBlogListResponseHandler;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.view.ListFooter;
import com.ss.android.evvidex.detail.model.pager.PostPager;
import com.ss.android.evvidex.feed.model.BlogListAdapter;
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;
import platform.util.action.Action0;
import platform.util.action.Action1;

/**
 * 标签热门帖子流列表
 */
@Deprecated
@PageName("tab_tag_hot")
public class TagHotListFragment extends BaseFragment implements BlogListAdapter.Callback, Refreshable, PullToRefreshBase.OnRefreshListener {

    /**
     * Page size for each request from this fragment; TagHotPager passes its own literal 20.
     */
    final private int PAGE_COUNT = 20;

    /**
     * Argument keys: the tag id is read under "eventId" and the tag name under "eventName".
     */
    final private String KEY_TAG_ID = "eventId";
    final private String KEY_TAG_NAME = "eventName";
    final private String KEY_TOP_POST_ID = "top_post_id";
    private View mFooterView;
    private ListFooter mListFooter;

    private PullToRefreshListView mPullRefreshList;

    private ListView mListView;

    private View mRootView;

    private BlogListAdapter mTagListNewAdapter;

    /**
     * Rows shown by the adapter, each inner list being one row of cards; this reference is
     * replaced on refresh and in onActivityResult, so every replacement is handed to the adapter
     * with setList.
     */
    private List<List<PostCard>> mItemList = new ArrayList<>();
    /**
     * Flat list of the loaded posts in feed order, used to build the list passed to the photo
     * detail screen.
     */
    private List<PostCard> mPostList = new ArrayList<>();
    private String mTagName;
    private String mTagId;
    public String mTopPostId;

    /**
     * Request parameters filled in onCreate; replaced as a whole when a stored state comes back in
     * onActivityResult.
     */
    private PrmPostCardList mPrmPostCardList = new PrmPostCardList();
    private int mSelectionPosition = 0;
    /**
     * True only when no tag id but a tag name was passed, so requests look the tag up by name.
     */
    private boolean getFromName = false;
    /**
     * Last page that returned rows; reset to 1 on each refresh success and raised only when a
     * load-more page is non-empty.
     */
    private int mCurrentPage = 1;
    /**
     * 0 means full refresh and 1 means load more; the handler reads it when the response arrives,
     * so it must be set before the request goes out.
     */
    private int mRefreshType = 0;
    private boolean mIsLoading = false;
    /**
     * True while more pages may exist; set false once a load-more page comes back empty and set
     * true again by a successful refresh.
     */
    private boolean mLoadMoreEnd = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTagId = bundle.getString(KEY_TAG_ID);
            mTagName = bundle.getString(KEY_TAG_NAME);
            mTopPostId = bundle.getString(KEY_TOP_POST_ID);
        }
        // For example, id null and name "cats" gives true; any non-empty id gives false whatever
        // the name.
        if (TextUtils.isEmpty(mTagId) && !TextUtils.isEmpty(mTagName)) {
            getFromName = true;
        }
        mPrmPostCardList.id = mTagId;
        mPrmPostCardList.name = mTagName;
        mPrmPostCardList.mTopPostId = mTopPostId;
        mPrmPostCardList.page_type = "hottag";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.listview_tag_new;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so the same view is returned;
        // onViewCreated relies on this to avoid adding the footer twice.
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
        }

        mPullRefreshList = (PullToRefreshListView) mRootView.findViewById(R.id.list);
        mPullRefreshList.setOnRefreshListener(this);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View mLoadStatelView = mRootView.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        mListView = mPullRefreshList.getRefreshableView();
        // On a second onViewCreated mFooterView already exists and is already attached to the kept
        // list, so it is reused rather than added again; the ListFooter wrapper is still rebuilt
        // each time.
        boolean footerAdded = mFooterView != null;
        if (!footerAdded) {
            mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        }
        // loadMore here only shows the spinner; pages are requested by mOnLastItemVisibleListener.
        mListFooter = new ListFooter(mFooterView) {
            @Override
            protected void loadMore() {
                mListFooter.showLoading();
            }
        };
        if (!footerAdded) {
            mListView.addFooterView(mFooterView);
        }
        mListFooter.hide();
        // A new adapter is built over the retained mItemList each time the view is created, so
        // rows loaded earlier reappear.
        mTagListNewAdapter = new BlogListAdapter(getActivity(), mItemList, this);
        mListView.setAdapter(mTagListNewAdapter);
        mPullRefreshList.setOnLastItemVisibleListener(mOnLastItemVisibleListener);
        mPullRefreshList.setOnScrollListener(mOnScrollListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 110 carries a key under "record_key_result"; the PrmPostCardList stored
        // under it replaces the rows, post list, page index and scroll position.
        if (resultCode == Activity.RESULT_OK && requestCode == 110) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String key = bundle.getString("record_key_result");
                PrmPostCardList prmPostCardList = BlogDetailListActivity.getPrmPostCardList(key);
                if (prmPostCardList != null) {
                    mPrmPostCardList = prmPostCardList;
                    mItemList = mPrmPostCardList.itemList;
                    mPostList = mPrmPostCardList.postList;
                    mCurrentPage = mPrmPostCardList.pageIndex;
                    mTagListNewAdapter.setList(mItemList);
                    mTagListNewAdapter.notifyDataSetChanged();
                    mListView.setSelectionFromTop(mPrmPostCardList.selectionPosition, 0);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void firstLoad() {
        // The request is issued before the loading view is shown; mTagBlogHandler.end hides it
        // through loadingFinished.
        refresh();
        showLoading();
    }

    @Override
    public void refresh() {
        // Type 0 before asking for page 1 so the success callback replaces rows instead of
        // appending.
        mRefreshType = 0;
        getWeeklyHotTags(1);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.content_1:
            case R.id.content_2:
            case R.id.content_3: {
                // Each card view carries two tags: the row index in mItemList and the card's index
                // within that row.
                int itemType = (int) v.getTag(R.id.tag_item_index);
                int index = (int) v.getTag(R.id.tag_index);
                if (mItemList.size() > 0) {
                    List<PostCard> childs = (List<PostCard>) mItemList.get(itemType);
                    if (childs != null && index < childs.size()) {
                        PostCard card = childs.get(index);
                        if (card != null) {
                            // 文章点击
                            final boolean isPhotoPost = !TextUtils.equals("text", card.getType());
                            if (isPhotoPost) {
                                ArrayList<PostCard> aList = new ArrayList<>();
                                boolean cardFound = false;
                                // Copies mPostList from the tapped card to the end, matching by
                                // identity; for posts [a, b, c, d] a tap on c gives [c, d], and a
                                // card not in mPostList gives an empty list.
                                Iterator<PostCard> iterator = mPostList.iterator();
                                PostCard obj = null;
                                while (iterator.hasNext()) {
                                    obj = iterator.next();
                                    if (obj == card) {
                                        cardFound = true;
                                    }
                                    if (cardFound) {
                                        aList.add(obj);
                                    }
                                }
                                // These keys must match the ones TagHotPager.loadMore reads from
                                // its extras.
                                Bundle cursor = new Bundle();
                                cursor.putBoolean("fromName", getFromName);
                                cursor.putString("tagName", mTagName);
                                cursor.putString("tagId", mTagId);
                                cursor.putString("topPostId", mTopPostId);
                                // mCurrentPage is handed over as the page already loaded;
                                // TagHotPager later requests page + 1 of whatever page it is
                                // given.
                                getActivity().startActivity(PicDetailActivity.makeIntent(getActivity(), getPageName(), "", aList, mCurrentPage, cursor, TagHotPager.class));
                                getActivity().overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
                            } else {
                                IntentUtils.startBlogDetailActivity(getActivity(), card.getPost_id(), card, getPageName());
                            }
                            LogFacade.pinterestContentClickAction(
                                    getPageName(),
                                    mTagId,
                                    card.getPost_id(),
                                    isPhotoPost ? "photo" : "text",
                                    card.getAuthor_id());
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Starts a load-more only when none is in flight, more pages may exist and no pull refresh is
     * running; mIsLoading stays true until a handler callback clears it.
     */
    private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            if (!mIsLoading && mLoadMoreEnd && !mPullRefreshList.isRefreshing()) {
                mListFooter.showLoading();
                mRefreshType = 1;
                mIsLoading = true;
                // After two pages mCurrentPage is 2, so page 3 is requested; mCurrentPage itself
                // changes only once that page returns rows.
                getWeeklyHotTags(mCurrentPage + 1);
            }
        }
    };

    /**
     * The "loadmore" log sends mCurrentPage, the page already loaded, not nextPage; page 1
     * requests are not logged.
     */
    private void getWeeklyHotTags(int nextPage) {
        CategoryTagHttpAgent.getTagWeeklyHotListDataRequest(getFromName, mTagName, mTagId, mTopPostId, nextPage, PAGE_COUNT, mTagBlogHandler);
        if (nextPage > 1) {
            LogFacade.pinterest("loadmore", mCurrentPage + "", mTagId, getPageName(), mReferer);
        }
    }

    /**
     * Handler shared by refresh and load-more; it returns this fragment as the request's
     * PageLifecycle.
     */
    private JsonResponseHandler<TagBlogListResult> mTagBlogHandler = new TagBlogListResponseHandler<TagBlogListResult>() {

        @Nullable
        @Override
        public PageLifecycle lifecycle() {
            return TagHotListFragment.this;
        }

        @Override
        public void success(@NotNull TagBlogListResult model) {
            parseModel(model);
            // Re-read from the adapter so the clear and addAll below act on the list the adapter
            // shows.
            mItemList = mTagListNewAdapter.getList();
            // All list updates, the indicator completion and the no-content check sit inside this
            // non-null check.
            if (model.allList != null) {
                int size = model.allList.size();
                if (mRefreshType == 0) {
                    mLoadMoreEnd = true;
                    mCurrentPage = 1;
                    mPostList.clear();
                    // Cleared first so an empty refresh leaves an empty list and falls through to
                    // showNoContent; a non-empty one swaps in the response lists by reference.
                    mItemList.clear();
                    if (size > 0) {
                        mItemList = model.allList;
                        mPostList = model.post_list;
                        // Share data and the parent header are taken only on refresh, from the
                        // first row of the response.
                        setShareTagData(model.url, model.allList.get(0));
                        setParentFragmentData(true, model.tag_id, model.tag_name, model.posts, model.cover_url);
                    }
                    mTagListNewAdapter.setList(mItemList);
                } else {
                    mIsLoading = false;
                    if (size > 0) {
                        mCurrentPage++;
                        mItemList.addAll(model.allList);
                        mPostList.addAll(model.post_list);
                        mTagListNewAdapter.setList(mItemList);
                    } else {
                        // An empty page ends paging: the footer hides and mLoadMoreEnd false
                        // blocks further load-more until the next refresh.
                        mListFooter.hide();
                        mLoadMoreEnd = false;
                    }
                }
                mPullRefreshList.onRefreshComplete();
                if (mItemList.size() <= 0) {
                    showNoContent();
                }
            }
        }

        // Server-reported error: shows its number and message; with rows on screen a failed
        // load-more clears mIsLoading and hides the footer, while a failed refresh only stops the
        // indicator.
        @Override
        protected void errNoFailed(@NotNull ErrNoFailedResult model) {
            showMessageDialog(model.errNo, model.errMsg);
            mPullRefreshList.onRefreshComplete();
            if (mItemList.size() <= 0) {
                showNoContent();
            } else {
                if (mRefreshType == 1) {
                    mIsLoading = false;
                    mListFooter.hide();
                }
            }
        }

        // Transport failure: refresh stops the pull indicator, load-more hides the footer and
        // clears mIsLoading; the error view appears only when the adapter holds no rows.
        @Override
        protected void failed(@NotNull FailedResult model) {
            if (mRefreshType == 0) {
                if (mPullRefreshList != null) {
                    mPullRefreshList.onRefreshComplete();
                }
            } else {
                mListFooter.hide();
                mIsLoading = false;
            }
            if (mTagListNewAdapter != null) {
                List<List<PostCard>> list = mTagListNewAdapter.getList();
                if (list != null && list.size() <= 0) {
                    showError();
                }
            }
        }

        @Override
        public void end() {
            loadingFinished();
        }

    };

    /**
     * Acts only when the parent is a TagPageFragment, passing tag id, name, post count and cover
     * URL to its header.
     */
    private void setParentFragmentData(boolean isFirstLoad, String tag_id, String name, int item_count, String cover_url) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof TagPageFragment) {
            TagPageFragment pageFragment = (TagPageFragment) parentFragment;
            if (pageFragment != null) {
                pageFragment.setHeaderImageAndSubscribed(isFirstLoad, tag_id, name, item_count, cover_url);
            }
        }
    }

    /**
     * Uses the first card in the row that has at least one image, building a path from the
     * image_url resource with its author id, "g" and its first image id; if no card has images no
     * share data is set.
     */
    public void setShareTagData(String tagUrl, List<PostCard> pTagList) {
        String imgUrl = null;
        PostCard first = null;
        for (PostCard postcard : pTagList) {
            if (TextUtils.isEmpty(imgUrl) && postcard.getImages() != null && postcard.getImages().size() > 0) {
                first = postcard;
                imgUrl = EvviDexApplication.instance().getResources()
                        .getString(R.string.image_url, first.getAuthor_id(), "g", ((ImageEntity) first.getImages().get(0)).getImg_id());
                AppUtil.setTagShareData(tagUrl, "https://photo.example" + imgUrl);
                break;
            }
        }
    }

    /**
     * Logs an impression for the row that just left the screen, comparing each scroll position
     * with the one before.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        // Previous first visible position and previous bottomIndex, compared to detect rows
        // leaving the top or bottom.
        private int oldTopIndex = 1;
        private int oldBottomIndex = 1;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (totalItemCount <= 0) {
                return;
            }
            int topIndex = firstVisibleItem;
            // One less than the last visible position: first 5 with 4 visible covers positions 5
            // to 8 and gives 7.
            int bottomIndex = firstVisibleItem - 1 + visibleItemCount - 1;
            // At the very top nothing is logged; the saved positions are reset so the next
            // downward scroll starts from here.
            if (topIndex == 0) {
                // oldTopIndex需要置0
                oldTopIndex = 0;
                oldBottomIndex = visibleItemCount - 2;
                return;
            }
            // 初次不需要统计
            if (topIndex == 1 || oldTopIndex >= topIndex) {

            } else {
                // 下限保护
                int impressionIndex = (topIndex - 2) > 0 ? (topIndex - 2) : 0;
                // Reached only when the top position moved forward past the previous one and is
                // not 1; the row at topIndex - 2, floored at 0, is logged, so moving from 4 to 6
                // logs row 4 but not row 3.
                List<PostCard> impressionCards = (List<PostCard>) mTagListNewAdapter.getItem(impressionIndex);
                int list_size = impressionCards.size();
                // Up to three cards of the row are logged; cards past the third are skipped, and
                // an empty row returns before the saved positions are updated.
                if (list_size == 1) {
                    PostCard p1 = impressionCards.get(0);
                    // 计算停留时间,当前时间-stat_time
                    long now = System.currentTimeMillis();
                    sendPostImpressionLog(p1, now);
                } else if (list_size == 2) {
                    PostCard p1 = impressionCards.get(0);
                    PostCard p2 = impressionCards.get(1);
                    // 计算停留时间,当前时间-stat_time
                    long now = System.currentTimeMillis();
                    sendPostImpressionLog(p1, now);
                    sendPostImpressionLog(p2, now);
                } else if (list_size >= 3) {
                    PostCard p1 = impressionCards.get(0);
                    PostCard p2 = impressionCards.get(1);
                    PostCard p3 = impressionCards.get(2);
                    // 计算停留时间,当前时间-stat_time
                    long now = System.currentTimeMillis();
                    sendPostImpressionLog(p1, now);
                    sendPostImpressionLog(p2, now);
                    sendPostImpressionLog(p3, now);
                } else {
                    return;
                }
            }
            // 边界条件
            if (oldBottomIndex > bottomIndex && oldBottomIndex < mTagListNewAdapter.getCount()) {
                int impressionIndex = oldBottomIndex > 0 ? oldBottomIndex : 0;
                List<PostCard> impressionCards = (List<PostCard>) mTagListNewAdapter.getItem(impressionIndex);
                int list_size = impressionCards.size();
                if (list_size == 1) {
                    PostCard p1 = impressionCards.get(0);
                    // 计算停留时间,当前时间-stat_time
                    long now = System.currentTimeMillis();
                    sendPostImpressionLog(p1, now);
                } else if (list_size == 2) {
                    PostCard p1 = impressionCards.get(0);
                    PostCard p2 = impressionCards.get(1);
                    // 计算停留时间,当前时间-stat_time
                    long now = System.currentTimeMillis();
                    sendPostImpressionLog(p1, now);
                    sendPostImpressionLog(p2, now);
                } else if (list_size >= 3) {
                    PostCard p1 = impressionCards.get(0);
                    PostCard p2 = impressionCards.get(1);
                    PostCard p3 = impressionCards.get(2);
                    // 计算停留时间,当前时间-stat_time
                    long now = System.currentTimeMillis();
                    sendPostImpressionLog(p1, now);
                    sendPostImpressionLog(p2, now);
                    sendPostImpressionLog(p3, now);
                } else {
                    return;
                }
            }
            // Saved only when no branch returned early above.
            oldBottomIndex = bottomIndex;
            oldTopIndex = topIndex;
        }

        // Stay time counts from the card's statTime, or from mStartTime when that is later:
        // statTime 1000, mStartTime 5000, now 9000 gives 4000 ms; only values strictly between
        // 2000 ms and one hour are logged.
        private void sendPostImpressionLog(Post p1, long now) {
            if (p1 != null) {
                long stay_time = now - (p1.statTime);
                if (mStartTime > p1.statTime) {
                    stay_time = now - mStartTime;
                }
                // stay_time 条件保护,小于2秒不统计,大于60min的也不统计
                if (stay_time > 2000 && stay_time < 1 * 60 * 60 * 1000) {
                    ImpressionLogHelper.instance().add(
                            p1.getRqt_id(),
                            getPageName(),
                            p1.getPost_id(),
                            stay_time,
                            mReferer, getExtra());
                }
            }
        }
    };

    /**
     * Sets the lower bound that sendPostImpressionLog uses for stay time.
     */
    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * A non-empty tag id wins; otherwise the tag name is sent, even if it too is empty.
     */
    private ExtraBean getExtra() {
        ExtraBean extraBean;
        if (!TextUtils.isEmpty(mTagId)) {
            TagIdExtraBean tagIdBean = new TagIdExtraBean();
            extraBean = tagIdBean;
            tagIdBean.setExtraType("tag_id");
            tagIdBean.tag_id = String.valueOf(mTagId);
        } else {
            TagNameExtraBean tagNameBean = new TagNameExtraBean();
            extraBean = tagNameBean;
            tagNameBean.setExtraType("tag_name");
            tagNameBean.tag_name = mTagName;
        }

        return extraBean;
    }

    /**
     * Fetches further pages for the photo detail screen from the cursor bundle built in onClick,
     * passing only post_list from each response to onPosts.
     */
    public static class TagHotPager implements PostPager {
        @Override
        public void loadMore(@NotNull Bundle extras, int page, @Nullable BaseActivity activity, @NotNull final Action1<List<PostCard>> onPosts, @Nullable final Action0 onFailed) {
            boolean fromName = extras.getBoolean("fromName");
            String tagName = extras.getString("tagName");
            String tagId = extras.getString("tagId");
            String topPostId = extras.getString("topPostId");
            int count = 20;
            // Requests the page after the one given, so page 2 asks for page 3, with a fixed size
            // of 20.
            CategoryTagHttpAgent.getTagWeeklyHotListDataRequest(fromName, tagName, tagId, topPostId, page + 1, count, new JsonResponseHandler<TagBlogListResult>() {
                @Override
                public void success(@NotNull TagBlogListResult model) {
                    onPosts.action(model.post_list);
                }

                @Override
                protected void failed(@NotNull FailedResult model) {
                    if (onFailed != null) {
                        onFailed.action();
                    }
                    // Marks the failure as handled on the result object after onFailed, when
                    // present, has run.
                    model.setIsHandled(true);
                }
            });
        }
    }
}
