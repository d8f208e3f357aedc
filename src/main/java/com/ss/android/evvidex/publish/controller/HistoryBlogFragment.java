/*
 * Shows a paged list of posts fetched with PublishHttpAgent.getHistoryBlog and opens the photo
 * edit screen for a tapped post. The fragment arguments supply the event context, a first page of
 * posts and a can-load-more flag. onViewCreated turns these into adapter rows, and init wires up
 * the adapter, footer, scroll listener and swipe refresh. Pull-to-refresh reloads from a new Pager
 * with mRefreshType 0, while reaching the list bottom fetches the next page with mRefreshType 1.
 * onResponse and onErrorResponse read that shared flag to decide between replacing and appending.
 * In live-photo mode a tapped post first has its images filled with video ids and play urls by a
 * second request.
 */
package com.ss.android.evvidex.publish.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.applog.PublishLogHelper;
import com.ss.android.evvidex.common.applog.StayPageLogHelper;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.entity.LivePhotoMediaItem;
import com.ss.android.evvidex.common.model.entity.LivePhotoMediaResult;
import com.ss.android.evvidex.common.net.Pager;
import com.ss.android.evvidex.common.view.ListFooter;
import com.ss.android.evvidex.detail.model.DetailHttpAgent;
import com.ss.android.evvidex.feed.model.EventInfoModel;
import com.ss.android.evvidex.main.controller.IMainActivityFragment;
import com.ss.android.evvidex.publish.model.HistoryBlogListAdapter;
import com.ss.android.evvidex.publish.model.HistoryBlogResultModel;
import com.ss.android.evvidex.publish.model.PublishHttpAgent;
import com.ss.android.ui.tools.ViewInflater;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.FailedResult;
import platform.util.action.Action1;

/**
 * 历史投稿
 */
@PageName("tab_photo_history")
public class HistoryBlogFragment extends BaseFragment implements View.OnClickListener, IMainActivityFragment {

    private Activity mActivity;
    /**
     * Stays -1 unless photo_selected_pram supplies feedsSwitch, and is only passed on to the edit
     * screen.
     */
    private int isAuth = -1;
    private HistoryBlogListAdapter mAdapter;
    private View mFooterView;
    private ListFooter mListFooter;
    /**
     * The adapter's rows, each a list of post cards. It is replaced on refresh and appended to on
     * load-more, and always kept in step with mPostList.
     */
    private List<List<PostCard>> mItemList;
    private TextView mCancelTxt;
    private ListView mBlogLv;
    /**
     * The flat post list kept beside mItemList. When a null result arrives, its size decides
     * whether the error view is shown.
     */
    private List<PostCard> mPostList;
    /**
     * 0 means refresh and 1 means load-more. It is set before each request and read when the
     * response arrives, so a refresh and a load-more that are in flight together share the one
     * value.
     */
    private int mRefreshType;
    /**
     * Blocks repeated load-more requests while the list stays scrolled to the bottom. Responses
     * clear it.
     */
    private boolean mIsLoadingMore;
    /**
     * The paging position used only for load-more. A refresh response resets it to 0, and a
     * load-more response advances it.
     */
    private Pager mPager;
    private boolean mCanLoadMore;
    private SwipeRefreshLayout mFreshLayout;
    private String mEventId;
    private String mEventName;
    private ArrayList<String> mTagList = new ArrayList<>();
    private PhotoSelectedPram mPhotoSelectedPram;
    private EventInfoModel mEventInfo;
    private boolean mLivePhoto = false;

    public static final String KEY_POST_LIST = "post";
    public static final String KEY_CAN_LOAD_MORE = "can_load_more";

    /**
     * Stays 0 until the main activity first resumes, and in that case a pause logs nothing.
     */
    private long resumeTimestamp;

    /**
     * The bundle must hold KEY_POST_LIST and KEY_CAN_LOAD_MORE, and may hold "photo_selected_pram"
     * and "key_live_photo"; onViewCreated reads all of them.
     */
    public static HistoryBlogFragment instantiation(Bundle bundle) {
        HistoryBlogFragment historyBlogFragment = new HistoryBlogFragment();
        historyBlogFragment.setArguments(bundle);
        return historyBlogFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        Serializable serializableArg = bundle.getSerializable("photo_selected_pram");
        // The click handlers read mPhotoSelectedPram.eventCategories, so tapping a post needs this
        // argument to have been present.
        if (serializableArg instanceof PhotoSelectedPram) {
            mPhotoSelectedPram = (PhotoSelectedPram) serializableArg;
            mEventId = mPhotoSelectedPram.eventId;
            mEventName = mPhotoSelectedPram.eventName;
            mEventInfo = mPhotoSelectedPram.mEventInfo;
            isAuth = mPhotoSelectedPram.feedsSwitch;
            if (mPhotoSelectedPram.tagList != null && !mPhotoSelectedPram.tagList.isEmpty()) {
                mTagList.addAll(mPhotoSelectedPram.tagList);
            }
        }
        // onResponse later clears and appends to this list, so the passed list has to be non-null
        // and mutable.
        mPostList = (List<PostCard>) bundle.getSerializable(KEY_POST_LIST);
        mCanLoadMore = bundle.getBoolean(KEY_CAN_LOAD_MORE);
        mLivePhoto = bundle.getBoolean("key_live_photo");
        mItemList = PublishHttpAgent.parse2ItemList(mPostList);
        init(view);
        updateFakeStatusBarHeight();
    }

    private void init(View view) {
        mActivity = getActivity();
        mPager = new Pager();
        // Starts at 0, because the first page comes in through the arguments rather than from a
        // request.
        mPager.reset(0);
        mCancelTxt = (TextView) view.findViewById(R.id.left_btn);
        mBlogLv = (ListView) view.findViewById(R.id.history_blog_lv);

        mAdapter = new HistoryBlogListAdapter(this, mItemList);
        mAdapter.postClickAction = new Action1<PostCard>() {
            @Override
            public void action(@NotNull PostCard postCard) {
                if (mLivePhoto) {
                    // Video data is fetched before the editor opens. On failure the result is
                    // null, and the editor still opens, without video fields.
                    getLivePhotoVideosAsync(postCard, new LivePhotoMediaCallback() {
                        @Override
                        public void onResult(LivePhotoMediaResult result) {
                            // Maps img_id to media item; if two items share an id, the later one
                            // wins. For example, items for ids "a" and "b" set vid and play url on
                            // images "a" and "b", and images without a match are left unchanged.
                            Map<String, LivePhotoMediaItem> longVideoDataSourceMap = new HashMap<>();
                            if (result != null) {
                                for (LivePhotoMediaItem item : result.getData()) {
                                    longVideoDataSourceMap.put(item.getImg_id(), item);
                                }
                            }

                            List<ImageEntity> images = postCard.getImages();
                            if (images != null) {
                                for (ImageEntity imageEntity : images) {
                                    LivePhotoMediaItem item = longVideoDataSourceMap.get(imageEntity.getImg_id());
                                    if (item != null) {
                                        imageEntity.setVid(item.getVid());
                                        imageEntity.setVideo_path(item.getPlay_url());
                                    }
                                }
                            }

                            IntentUtils.startPhotoEditActivity(mActivity
                                    , HistoryBlogFragment.this
                                    , postCard
                                    , mEventId
                                    , mEventName
                                    , mEventInfo
                                    , isAuth
                                    , mTagList
                                    , mPhotoSelectedPram.eventCategories);
                            // The host activity is finished after starting the editor, and its
                            // exit animation is replaced.
                            mActivity.finish();
                            mActivity.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_left);
                            PublishLogHelper.enterEdit(getPageName(), postCard.getImage_count(), true, null, null, null, null);
                        }
                    });
                } else {
                    IntentUtils.startPhotoEditActivity(mActivity
                            , HistoryBlogFragment.this
                            , postCard
                            , mEventId
                            , mEventName
                            , mEventInfo
                            , isAuth
                            , mTagList
                            , mPhotoSelectedPram.eventCategories);
                    mActivity.finish();
                    mActivity.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_left);

                    PublishLogHelper.enterEdit(getPageName(), postCard.getImage_count(), true, null, null, null, null);
                }

            }
        };

        mBlogLv.setAdapter(mAdapter);
        mBlogLv.setOnScrollListener(mScrollListener);
        mCancelTxt.setOnClickListener(this);
        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        mListFooter = new ListFooter(mFooterView) {
            @Override
            public void loadMore() {
                mListFooter.showLoading();
            }
        };
        // The footer stays hidden until a load-more starts; the scroll listener then shows its
        // loading state.
        mListFooter.hide();
        mBlogLv.addFooterView(mFooterView);

        mFreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.freshlayout);
        mFreshLayout.setOnRefreshListener(mRefreshListener);
        // The refresh spinner travels from offset 0 to 300 px when pulled.
        mFreshLayout.setProgressViewOffset(false, 0, 300);
        mFreshLayout.setColorSchemeResources(R.color.theme_1);

    }

    private void getLivePhotoVideosAsync(PostCard postCard, LivePhotoMediaCallback callback) {
        // Unlike getHistoryBlogs, this handler returns no PageLifecycle. Failure is turned into a
        // null result, so the caller continues in both cases.
        DetailHttpAgent.getLiveMediaInfo(postCard.getImages(), new JsonResponseHandler<LivePhotoMediaResult>() {
            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return null;
            }

            @Override
            public void success(LivePhotoMediaResult result) {
                callback.onResult(result);
            }

            @Override
            public void failed(FailedResult result) {
                super.failed(result);
                callback.onResult(null);
            }

        });
    }

    interface LivePhotoMediaCallback {
        void onResult(@Nullable LivePhotoMediaResult result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button closes the host activity with a bottom exit animation and does not
            // open the editor.
            case R.id.left_btn:
                mActivity.finish();
                mActivity.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_history_blog;
    }

    @Override
    public void firstLoad() {
        // A refresh: it marks the response as replacing the list, and getHistoryBlogs(false) asks
        // for the first page with a new Pager.
        mRefreshType = 0;
        getHistoryBlogs(false);
    }

    private void getHistoryBlogs(boolean isLoadMore) {

        // A refresh sends a new Pager, so mPager's position is used only for load-more. mLivePhoto
        // is passed through to the request.
        PublishHttpAgent.getHistoryBlog(isLoadMore ? mPager : new Pager(), new JsonResponseHandler<HistoryBlogResultModel>() {

            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return HistoryBlogFragment.this;
            }

            @Override
            public void success(@NotNull HistoryBlogResultModel resultModel) {
                // parse2ItemList is called on the model before onResponse, which then reads
                // getItemsList and getPostList from the same model.
                PublishHttpAgent.parse2ItemList(resultModel);
                HistoryBlogFragment.this.onResponse(resultModel);
            }

            @Override
            public void failed(@NotNull FailedResult result) {
                HistoryBlogFragment.this.onErrorResponse();
            }
        }, mLivePhoto);
    }

    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 滑到列表底部时加载下一页
            if (visibleItemCount + firstVisibleItem == totalItemCount && mCanLoadMore
                    && !mIsLoadingMore && isViewCreated()) {
                mRefreshType = 1;
                mIsLoadingMore = true;
                mListFooter.showLoading();
                getHistoryBlogs(true);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            firstLoad();
        }
    };


    public void onResponse(HistoryBlogResultModel resultModel) {
        loadingFinished();
        mFreshLayout.setRefreshing(false);
        if (resultModel != null) {
            // The can-load-more flag is updated even when the item list turns out to be null.
            mCanLoadMore = resultModel.isMore();
            if (resultModel.getItemsList() == null) {
                return;
            }
            int count = resultModel.getItemsList().size();
            // On refresh both lists are cleared first. A non-empty result replaces them, while an
            // empty one leaves the adapter with the emptied list and then shows no-content.
            if (mRefreshType == 0) {
                mPager.reset(0);
                mPostList.clear();
                mItemList.clear();
                if (count > 0) {
                    mItemList = resultModel.getItemsList();
                    mPostList = resultModel.getPostList();
                }
                mAdapter.setList(mItemList);
            } else {
                // The pager advances only after a load-more response arrives.
                mPager.next(0);
                mIsLoadingMore = false;
                if (count > 0) {
                    mItemList.addAll(resultModel.getItemsList());
                    mPostList.addAll(resultModel.getPostList());
                    mAdapter.setList(mItemList);
                }
                mListFooter.hide();
            }
            // Checked after either branch, so both an empty refresh and a load-more onto an empty
            // list show no-content.
            if (mItemList.size() <= 0) {
                showNoContent();
            }
        } else {
            // A null model shows the error view only when no posts are displayed. Otherwise, after
            // a load-more, the footer and the loading flag are reset.
            if (mPostList.size() <= 0) {
                showError();
            } else {
                if (mRefreshType == 1) {
                    mIsLoadingMore = false;
                    mListFooter.hide();
                }
            }
        }
    }

    public void onErrorResponse() {
        // Resets only the indicator matching the pending request type. The error view appears only
        // when the adapter's list is empty, so existing rows stay visible after a failed load.
        if (mRefreshType == 0) {
            mFreshLayout.setRefreshing(false);
        } else {
            mListFooter.hide();
            mIsLoadingMore = false;
        }
        if (mAdapter != null) {
            List list = mAdapter.getList();
            if (list != null && list.size() <= 0) {
                showError();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBlogLv != null) {
            // Removing the listener stops scroll events from starting a load-more after the view
            // is gone.
            mBlogLv.setOnScrollListener(null);
        }
    }

    @Override
    public void onMainActivityResume(@NotNull String pageName) {
        resumeTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onMainActivityPause(@NotNull String pageName) {
        // A pause before any resume has no start time, so nothing is logged.
        if (resumeTimestamp == 0) {
            return;
        }
        StayPageLogHelper.INSTANCE.stayPageFragment(this, resumeTimestamp, pageName, "");
    }
}
