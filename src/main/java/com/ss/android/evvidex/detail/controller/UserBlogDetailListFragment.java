/*
 * Shows a user's own posts or liked posts as a scrolling detail list, seeded from a
 * PrmPostCardList that BlogDetailListActivity stores under the key passed in the arguments.
 * onCreate reads that shared state and picks the request URL and title by page type, and
 * onViewCreated binds the flat post list to a BlogDetailListAdapter and restores the scroll
 * position. Scroll and click listeners write impression logs, and EventBus events (delete, edit,
 * action, like) patch the list in place. On back, the top visible post's group index and the
 * current lists are written back under the key plus "result", and the activity finishes with a
 * result code. EventBus registration happens in onCreate and is undone in onDestroy.
 */
package com.ss.android.evvidex.detail.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.applog.ImpressionLogHelper;
import com.ss.android.evvidex.common.applog.monitor.bean.ExtraBean;
import com.ss.android.evvidex.common.applog.monitor.bean.UserIdExtraBean;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogHelper;
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.DislikeListPram;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.PrmPostCardList;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.model.entity.UserBlogListResult;
import com.ss.android.evvidex.common.observer.EventObserver;
import com.ss.android.evvidex.common.observer.EventObserverUtils;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.view.ListFooter;
import com.ss.android.evvidex.detail.model.BlogDetailActionEvent;
import com.ss.android.evvidex.detail.model.DetailHttpAgent;
import com.ss.android.evvidex.detail.model.EditPicBlogEvent;
import com.ss.android.evvidex.detail.model.LikePostEvent;
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel;
import com.ss.android.evvidex.feed.model.BlogDeleteEvent;
import com.ss.android.evvidex.feed.model.BlogDetailListAdapter;
import com.ss.android.evvidex.feed.model.FeedHttpAgent;
import com.ss.android.evvidex.publish.model.BasicPostInfo;
import com.ss.android.ui.tools.ViewInflater;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import platform.android.util.ToastUtils;
import platform.http.responsehandler.JsonResponseHandler;

/**
 * Acts as the adapter callback and click listener for every row control, and as the refresh target
 * and reward observer for this page.
 */
@PageName("page_feed")
public class UserBlogDetailListFragment extends BackHandledFragment implements
        BlogDetailListAdapter.Callback, View.OnClickListener, Refreshable, EventObserver, PullToRefreshBase.OnRefreshListener {


    /**
     * Number of posts asked for in each list request.
     */
    private final int PAGE_SIZE = 20;
    private final String KEY_EVENT_LIST = "postlist";

    /**
     * Key read from "record_key_start"; it loads the shared PrmPostCardList and, with "result"
     * appended, names the state saved on back.
     */
    private String mRecorderKey;
    private String mSiteId;
    private String mSiteName;
    private String mTitleText;

    /**
     * "userself" selects the user's own-posts URL; any other value selects the favorites URL.
     */
    private String mPageType;
    /**
     * Sent as the time parameter only on load-more requests, and written back unchanged on back.
     */
    private String mBeforeTimestamp;

    /**
     * Posts grouped into sublists; onBackPressed finds which group holds the top visible post, and
     * it is rebuilt from mPostList after every delete or edit so the two stay in step.
     */
    private List<List<PostCard>> mItemList = new ArrayList<>();
    /**
     * Flat list the adapter shows; it is the same object as mPrmPostCardList.postList, so removals
     * here also change the stored card list.
     */
    private List<PostCard> mPostList = new ArrayList<>();
    private PrmPostCardList mPrmPostCardList = new PrmPostCardList();
    /**
     * Group index into mItemList; used to restore the scroll position on open and recomputed on
     * back.
     */
    private int mSelectionPosition = 0;
    /**
     * Set once any post is removed by a delete event; makes back return RESULT_CANCELED instead of
     * RESULT_OK.
     */
    private boolean isDeleteOperate = false;//监听是否有删除动作

    /**
     * True when the logged-in user id equals mSiteId.
     */
    private boolean mIsSelfPage = false;


    private String mRequestUrl;
    /**
     * Page index of the data already loaded; load-more asks for this value plus one.
     */
    private int mCurrentPage = 1;

    private View mRootView;
    // root 下view
    private PullToRefreshListView mPullRefreshList;
    private ListView mListView;
    private View mFooterView;
    private ListFooter mListFooter;
    private BlogDetailListAdapter mBlogListAdapter;
    /**
     * Set to 1 before a load-more request and to 0 before a refresh.
     */
    private int mRefreshType = 0;//0默认,1：loadmore
    /**
     * Load-more starts only when mIsLoading is false, mLoadMoreEnd is true and no pull refresh is
     * running.
     */
    private boolean mIsLoading = false;
    private boolean mLoadMoreEnd = true;

    /**
     * Post id near the top of the visible area, refreshed on every scroll and matched against
     * mItemList on back.
     */
    private String mFristPostPostId;
    /**
     * Post the share or more dialog acts on; set in onClick and cleared after a third-party share.
     */
    private PostCard mSharePostCard;

    /**
     * Weakly held picture share dialog, so the listener can read its chooseIndex and photoPath
     * without keeping a dismissed dialog alive; null for text posts and the more dialog.
     */
    private WeakReference<ShareDialogFragment> shareDialog = null;

    /**
     * The bundle must carry "record_key_start"; without it onCreate finishes the activity.
     */
    public static UserBlogDetailListFragment newInstance(Bundle bundle) {
        UserBlogDetailListFragment mEventDetailListFragment = new
                UserBlogDetailListFragment();
        mEventDetailListFragment.setArguments(bundle);
        return mEventDetailListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the early returns below, so onDestroy's unregister applies even when
        // the screen closes at once.
        EventBus.getDefault().register(this);
        Bundle bd = getArguments();
        if (bd != null) {
            mRecorderKey = bd.getString("record_key_start");
            mPrmPostCardList = BlogDetailListActivity.getPrmPostCardList(mRecorderKey);
            // No stored list for this key means nothing to show, so the host activity is closed.
            if (mPrmPostCardList == null) {
                mBaseActivity.finish();
                return;
            }
            mPageType = mPrmPostCardList.page_type;
            mItemList = mPrmPostCardList.itemList;
            mPostList = mPrmPostCardList.postList;
            mSiteId = mPrmPostCardList.id;
            mSiteName = mPrmPostCardList.name;
            mBeforeTimestamp = mPrmPostCardList.beforeTimestamp;
            mCurrentPage = mPrmPostCardList.pageIndex;
            mSelectionPosition = mPrmPostCardList.selectionPosition;

        }
        // Also reached when the arguments are null, since mSiteId then stays null and the screen
        // closes.
        if (TextUtils.isEmpty(mSiteId)) {
            getActivity().finish();
            return;
        } else {
            if (TextUtils.equals(AccountManager.instance().getUserId(), mSiteId)) {
                mIsSelfPage = true;
            }
            // Builds the title from the site name, e.g. name "X" gives "X的作品" for own posts and
            // "X喜欢的作品" otherwise; an empty name keeps the plain title.
            if (TextUtils.equals("userself", mPageType)) {
                mRequestUrl = Urls.TC_V2_USER_GET_PICBLOG;
                mTitleText = "作品";
                if (!TextUtils.isEmpty(mSiteName)) {
                    mTitleText = mSiteName + "的作品";
                }
            } else {
                mRequestUrl = Urls.TC_V2_USER_GET_FAVORITES;
                mTitleText = "喜欢的作品";
                if (!TextUtils.isEmpty(mSiteName)) {
                    mTitleText = mSiteName + mTitleText;
                }

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so the base class inflates the layout only
        // once.
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        TextView mTitleView = (TextView) mRootView.findViewById(R.id.page_title);
        mTitleView.setText(mTitleText);
        mRootView.findViewById(R.id.left_btn).setOnClickListener(this);
        mPullRefreshList = (PullToRefreshListView) mRootView.findViewById(R.id.list);
        mPullRefreshList.setOnRefreshListener(this);
        // The pull gesture is turned off; a refresh only happens through refresh() or onRefresh().
        mPullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        return mRootView;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_event_detail;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View mLoadStatelView = mRootView.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        mListView = mPullRefreshList.getRefreshableView();

        // The footer is added before setAdapter, which older ListView versions require for
        // footers.
        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        mListFooter = new ListFooter(mFooterView) {
            @Override
            protected void loadMore() {
                mListFooter.showLoading();
            }
        };
        mListView.addFooterView(mFooterView);
        // Hidden until load-more is triggered.
        mListFooter.hide();
        mBlogListAdapter = new BlogDetailListAdapter(this, this, getPageName());

        mBlogListAdapter.setList(mPostList);
        mListView.setAdapter(mBlogListAdapter);
        // The +1 skips the header row, matching the one-row shift used in the scroll listener and
        // getViewByPosition(item_index + 1).
        mListView.setSelection(mSelectionPosition + 1);
        mPullRefreshList.setOnScrollListener(mOnScrollListener);
        mPullRefreshList.setOnLastItemVisibleListener(mOnLastItemVisibleListener);
        mPullRefreshList.setOnItemClickListener(mOnItemClickListener);
    }



    @Override
    public void onPause() {
        super.onPause();
        // Logs how long the page was shown, measured from mStartTime.
        LogFacade.stayPageFragment(this, mStartTime, mReferer);
    }

    /**
     * Sets the start time used for the page stay log and as the lower bound for each post's
     * impression time.
     */
    public void setStartTime(long time) {
        this.mStartTime = time;
    }

    /**
     * Left empty because the first page comes from the stored PrmPostCardList, not from a request.
     */
    @Override
    protected void firstLoad() {
    }


    /**
     * A refresh always requests page 1 with an empty timestamp.
     */
    @Override
    public void refresh() {
        mRefreshType = 0;
        getUserBlogeData(false);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        mRefreshType = 0;
        refresh();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count header rows, so they are subtracted; positions past the list,
            // such as the footer, are ignored.
            int selectPos = position - mListView.getHeaderViewsCount();
            if (selectPos < 0 || selectPos >= mBlogListAdapter.getList().size()) {
                return;
            }
            PostCard postCard = (PostCard) mBlogListAdapter.getItem(selectPos);
            if (postCard == null) {
                return;
            }
            // Opens the post detail for a result with request code 114.
            IntentUtils.startBlogDetailActivityForResult(UserBlogDetailListFragment.this, postCard.getPost_id(), postCard
                    , getPageName(), 114);
            // Stay time runs from the card's statTime, or from mStartTime if the page started
            // later; e.g. statTime 1000, mStartTime 5000 and now 8000 give 3000 ms, which is
            // logged because it is over 2000.
            long stayTime = System.currentTimeMillis() - postCard.statTime;
            if (mStartTime > postCard.statTime) {
                stayTime = System.currentTimeMillis() - mStartTime;
            }
            if (stayTime > 2000) {
                ImpressionLogHelper.instance().add(postCard.getRqt_id(), getPageName(), postCard.getPost_id(), stayTime, mReferer, null);
            }
            LogFacade.feedContentAction(postCard, getPageName(), "details");
        }
    };
    private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Skips if a request is already running, if mLoadMoreEnd is false, or if a pull
            // refresh is in progress.
            if (mIsLoading || !mLoadMoreEnd || mPullRefreshList.isRefreshing()) {
                return;
            } else {
                mListFooter.showLoading();
            }
            mRefreshType = 1;
            mIsLoading = true;
            // Requests page mCurrentPage + 1 using mBeforeTimestamp.
            getUserBlogeData(true);
        }
    };


    /**
     * Previous first visible list position and previous last visible adapter index, compared on
     * each scroll to find rows that just left the screen.
     */
    private int oldTopIndex = 1;
    private int oldBottomIndex = 1;

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCounttotalItemCount) {
            // Position 0 is the header, so adapter index equals firstVisibleItem - 1; at the very
            // top the first post is used.
            if (totalItemCounttotalItemCount > 0 && mBlogListAdapter.getCount() > 0) {

                if (firstVisibleItem <= 0) {
                    mFristPostPostId = ((Post) mBlogListAdapter.getItem(0)).getPost_id();
                } else {
                    mFristPostPostId = ((Post) mBlogListAdapter.getItem(firstVisibleItem - 1)).getPost_id();
                }
                // Back at the top, the trackers reset: top is 0 and bottom is visibleItemCount -
                // 2, removing the header and the inclusive end.
                if (firstVisibleItem == 0) {
                    oldTopIndex = firstVisibleItem;
                    oldBottomIndex = (visibleItemCount - 2);
                } else {
                    // When the top moves down past position 1, the row just above the new top has
                    // scrolled away; e.g. a move from 3 to 4 logs adapter item 2, which sat at
                    // list position 3.
                    if (firstVisibleItem != 1 && oldTopIndex < firstVisibleItem) {
                        int currentIndex = (firstVisibleItem - 2) > 0 ? (firstVisibleItem - 2) : 0;
                        PostCard post = (PostCard) mBlogListAdapter.getItem(currentIndex);
                        long currentTime = System.currentTimeMillis();
                        sendPostImpressionLog(post, currentTime);
                    }

                    // Adapter index of the last visible row; e.g. first 4 and count 5 cover
                    // positions 4 to 8, so the last adapter index is 8 - 1 = 7.
                    int newBottomIndex = firstVisibleItem + visibleItemCount - 1 - 1;
                    // A bottom index that shrinks means the old bottom row scrolled off the end;
                    // it is logged only if it is still inside the adapter.
                    if (oldBottomIndex > newBottomIndex && oldBottomIndex < mBlogListAdapter.getCount()) {
                        int currentIndex = oldBottomIndex > 0 ? oldBottomIndex : 0;
                        PostCard post = (PostCard) mBlogListAdapter.getItem(currentIndex);
                        long currentTime = System.currentTimeMillis();
                        sendPostImpressionLog(post, currentTime);
                    }
                    oldBottomIndex = newBottomIndex;
                    oldTopIndex = firstVisibleItem;
                }
            }
        }

        // Stay time is measured as in the click listener, but only values between 2 s and one hour
        // are logged, and each entry carries the viewed user's id from getExtra().
        private void sendPostImpressionLog(Post post, long currentTime) {
            if (post != null) {
                long stayTime = currentTime - post.statTime;
                if (mStartTime > post.statTime) {
                    stayTime = currentTime - mStartTime;
                }
                if (stayTime > 2000 && stayTime < 1000 * 60 * 60) {
                    ImpressionLogHelper.instance().add(post.getRqt_id(), getPageName(), post.getPost_id(), stayTime, mReferer, getExtra());
                }
            }
        }
    };


    /**
     * Removes the first post with the deleted id, marks that a delete happened, then rebuilds the
     * groups and rebinds the adapter; the rebuild runs even if no post matched.
     */
    public void onEventMainThread(BlogDeleteEvent event) {
        boolean hasPost = false;
        for (int i = 0; i < mPostList.size(); i++) {
            PostCard post = mPostList.get(i);
            if (post != null && TextUtils.equals(post.getPost_id(), event.id)) {
                mPostList.remove(i);
                hasPost = true;
                isDeleteOperate = true;
                break;
            }
        }
        mItemList = AppData.inst().getPostCardListForMeasurePost(mPostList);
        mBlogListAdapter.setList(mPostList);
    }

    /**
     * An edit keeps the existing card and copies only the edited fields into it.
     */
    public void onEventMainThread(EditPicBlogEvent event) {
        if (event.postCard != null) {
            reLoadBlogDetailList(event.postCard, true);
        }
    }


    /**
     * A detail action replaces the matching card with the event's card.
     */
    public void onEventMainThread(BlogDetailActionEvent event) {
        if (event.postCard != null) {
            reLoadBlogDetailList(event.postCard, false);
        }
    }


    /**
     * Updates only the first card with the event's post id: a like puts the user first unless
     * already present, an unlike removes them, and the flag and count are taken from the event.
     */
    public void onEventMainThread(LikePostEvent event) {
        ArrayList<PostCard> list = mBlogListAdapter.getList();
        for (PostCard postCard : list) {
            if (TextUtils.equals(postCard.getPost_id(), event.postId)) {
                if (event.liked && !postCard.users.contains(event.user)) {
                    postCard.users.add(0, event.user);
                } else if (!event.liked) {
                    postCard.users.remove(event.user);
                }
                postCard.setIs_favorite(event.liked);
                postCard.setFavorites(event.likes);
                mBlogListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Receives the reward-success token after rewardOnclick registers this observer; if the
     * rewarded post id is in this list, the reward share dialog is offered.
     */
    @Override
    public void dispatchChange(String token, Object o) {
        if (TextUtils.equals("common_reward_success", token)) {
            if (o instanceof String) {
                String id = (String) o;
                ArrayList<PostCard> postCardList = mBlogListAdapter.getList();
                for (PostCard postCard : postCardList) {
                    if (TextUtils.equals(id, postCard.getPost_id())) {
                        String title = "分享作品至";
                        mDialogFactory.showRewardShareDialog(title, mShareDialogItemClickAction);
                        break;
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rows carry their item index, post id or PostCard in view tags, set by the adapter, and
        // each case reads the tag it needs.
        switch (id) {
            case R.id.left_btn:
                getActivity().onBackPressed();
                break;
            case R.id.favorite_count:
                String post_id = (String) v.getTag(R.id.tag_1);
                IntentUtils.startFollowListActivity(getActivity(), post_id, 3, getPageName());
                break;
            // The CheckBox has already toggled when onClick runs, so the two refusal branches
            // toggle it back.
            case R.id.btn_favorite://喜欢
                int item_index = (Integer) v.getTag(R.id.tag_item_index);
                PostCard post_favorite = mPostList.get(item_index);
                if (v instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) v;
                    if (checkBox != null) {
                        boolean isChecked = checkBox.isChecked();
                        if (!AccountManager.instance().isLogin()) {
                            checkBox.setChecked(!isChecked);
                            IntentUtils.startLoginStartActivity(getActivity(), getPageName(), getPageName(), post_favorite.getPost_id());
                            getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                        } else if (TextUtils.equals(AccountManager.instance().getUserId(), post_favorite.getAuthor_id())) {
                            ToastUtils.show("把喜欢的机会留给别人吧~");
                            checkBox.setChecked(!checkBox.isChecked());
                        } else {

                            // The count shown is updated before the server call; an unlike lowers
                            // it only when above zero, and item_index + 1 skips the header row
                            // when looking up the row view.
                            if (isChecked) {
                                post_favorite.setFavorites(post_favorite.getFavorites() + 1);
                                View view_item = AppData.inst().getViewByPosition(item_index + 1, mListView);
                                mBlogListAdapter.updateItemUI(view_item, item_index, isChecked);
                            } else if (post_favorite.getFavorites() > 0) {
                                post_favorite.setFavorites(post_favorite.getFavorites() - 1);
                                View view_item = AppData.inst().getViewByPosition(item_index + 1, mListView);
                                mBlogListAdapter.updateItemUI(view_item, item_index, isChecked);
                            }
                            post_favorite.setIs_favorite(isChecked);
                            putFavorite(isChecked, post_favorite.getPost_id(), post_favorite.getRqt_id());

                            LogFacade.interactiveLike(post_favorite, mReferer, getPageName(), isChecked);
                        }
                    }
                }
                break;
            case R.id.btn_comment: {//评论
                Object comment_item = v.getTag(R.id.tag_3);
                if (comment_item instanceof PostCard) {
                    PostCard postCard = (PostCard) comment_item;
                    String postid = postCard.getPost_id();
                    IntentUtils.startBlogDetailActivity(getActivity(), postid, (PostCard) comment_item, getPageName(), true, true);
                    LogFacade.feedContentBtnClickAction(postid, getPageName(), "comment_send");
                }
                break;
            }

            case R.id.btn_share://分享
            case R.id.btn_more:
                int index_more = (Integer) v.getTag(R.id.tag_item_index);
                PostCard post_more = mBlogListAdapter.getItem(index_more);
                if (post_more != null) {
                    mSharePostCard = post_more;
                    if (v.getId() == R.id.btn_share) {
                        BasicPostInfo post = BasicPostInfo.fromPost(mSharePostCard);
                        // Text posts get the plain share dialog and no dialog reference, so the
                        // listener takes the direct share path.
                        if (TextUtils.equals(mSharePostCard.getType(), "text")) {
                            shareDialog = null;
                            mDialogFactory.showShareCommDialog(mShareDialogItemClickAction);
                        } else {
                            ShareDialogFragment dialogFragment = mDialogFactory.showShareCommonPicBlogDialog(mShareDialogItemClickAction, post);
                            shareDialog = new WeakReference<>(dialogFragment);
                        }
                    } else {
                        mDialogFactory.showMorePostDialog(mSharePostCard, mShareDialogItemClickAction);
                        shareDialog = null;
                    }
                }
                break;
            case R.id.btn_reward://打赏
                int reward_itemIndex = (Integer) v.getTag(R.id.tag_item_index);
                PostCard reward_post = mBlogListAdapter.getItem(reward_itemIndex);
                rewardOnclick(reward_post);
                break;
            case R.id.comment_count: {//查看评论
                Object comments = v.getTag(R.id.tag_3);
                if (comments instanceof PostCard) {
                    PostCard postCard = (PostCard) comments;
                    String postid = postCard.getPost_id();
                    IntentUtils.startBlogDetailActivity(getActivity(), postid, (PostCard) comments, getPageName(), true, false);
                    LogFacade.feedContentBtnClickAction(postid, getPageName(), "comment_num");
                }
                break;
            }
            case R.id.hot_comment: {
                Object hotcomments = v.getTag(R.id.tag_3);
                if (hotcomments instanceof PostCard) {
                    PostCard postCard = (PostCard) hotcomments;
                    String postid = postCard.getPost_id();
                    IntentUtils.startBlogDetailActivity(getActivity(), postid, (PostCard) hotcomments, getPageName(), true, false);
                }
                break;
            }
            // The tag holds the user id as a string; ".0" is removed, e.g. "42.0" becomes "42".
            case R.id.avatar_small:
            case R.id.like_textview:
                String siteid = (String) v.getTag();
                IntentUtils.startUserPageActivity(getActivity(), siteid.replace(".0", ""), getPageName());
                break;
            case R.id.btn_dislike:
                int index_dislike = (Integer) v.getTag(R.id.tag_item_index);
                PostCard PostCard_dislike = mBlogListAdapter.getItem(index_dislike);
                DislikeListPram listPram = AppData.inst().getDisLikeList(PostCard_dislike);
                mDialogFactory.showDislikeDialog(v, listPram);
                break;
            case R.id.pic_id_1:
            case R.id.pic_id_2:
            case R.id.pic_id_3: {
                int itemIndex = (Integer) v.getTag(R.id.tag_item_index);
                String imageId = (String) v.getTag(R.id.tag_image_index);
                PostCard postCard = (PostCard) mBlogListAdapter.getItem(itemIndex);
                // Collects the clicked post and every later non-text post, so the viewer opens at
                // index 0 on the clicked post and can page forward through the rest.
                if (!TextUtils.equals("text", postCard.getType())) {
                    ArrayList<PostCard> posts = new ArrayList<>();
                    // 获取从当前位置开始的，到图片区最后一张所有的图片列表
                    int index = mPostList.indexOf(postCard);
                    if (index != -1){
                        List<PostCard> pp = mPostList.subList(index,mPostList.size());
                        for (PostCard p : pp){
                            if(!TextUtils.equals(p.getType(), "text")){
                                posts.add(p);
                            }
                        }
                    }
                    Intent intent = PicDetailActivity.makeIntent(getActivity(), getPageName(), imageId, posts, 0, null, null);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
                    LogFacade.feedContentAction(postCard, getPageName(), "photo");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Updates the first post whose id matches, copying fields for an edit or swapping the whole
     * card otherwise; then rebinds the adapter and rebuilds the groups so back reports positions
     * from the new list.
     */
    private void reLoadBlogDetailList(PostCard postCard, boolean isEdit) {
        for (int i = 0; i < mPostList.size(); i++) {
            PostCard post = mPostList.get(i);
            if (TextUtils.equals(post.getPost_id(), postCard.getPost_id())) {
                if (isEdit) {
                    post.setTags(postCard.getTags());
                    post.setTitle(postCard.getTitle());
                    post.setExcerpt(postCard.getExcerpt());
                    post.setContent(postCard.getContent());
                    post.setImage_count(postCard.getImage_count());
                    post.setImages(postCard.getImages());
                    post.mItemList = postCard.mItemList;
                    break;
                } else {
                    mPostList.set(i, postCard);
                    break;
                }
            }
        }
        mBlogListAdapter.setList(mPostList);
        mItemList = AppData.inst().getPostCardListForMeasurePost(mPostList);
    }


    private ShareDialogFragment.ShareDialogListener mShareDialogItemClickAction
            = new ShareDialogFragment.ShareDialogListener() {

        @Override
        public void onShareItemClick(ShareDataInfo shareDataInfo) {
            // Closes the dialog first, then handles in-app actions; any button type not listed is
            // treated as a third-party share.
            mDialogFactory.dismissShareDialog();
            boolean isShareData = false;//是否三方分享
            String shareBtnType = shareDataInfo.shareBtnType;
            if (mSharePostCard != null) {
                switch (shareBtnType) {
                    case "btn_large_img":
                        IntentUtils.startLargeImageActivity(getActivity(), mSharePostCard, getPageName());
                        break;
                    case "btn_pic_parameter":
                        List<ImageEntity> imageList = mSharePostCard.getImages();
                        if (imageList != null && imageList.size() > 0) {
                            mDialogFactory.showPicExifDialog(imageList.get(0).getImg_id());
                        }
                        break;
                    case "btn_report":
                        mDialogFactory.showReportDialog(mSharePostCard.getPost_id(), getPageName(), mSharePostCard);
                        break;
                    case "btn_edit":
                        IntentUtils.startEditBlogActivity(getActivity(), AppData.inst().getEditBlogData(mSharePostCard), getPageName());
                        break;
                    case "btn_delete":
                        // Deletion runs only after the bottom confirm dialog is accepted.
                        mDialogFactory.showConfirmDialogOutBottom("确认删除", new ConfirmBottomDialogFragment.ConfirmBottomDialogListener() {
                            @Override
                            public void onConfirmClick() {
                                deleteBlogFromList(mSharePostCard.getPost_id(), getPageName());
                            }
                        });
                        break;
                    case "btn_reward":
                        PostCard reward_post = mSharePostCard;
                        rewardOnclick(reward_post);
                        break;
                    default:
                        isShareData = true;
                }
                if (isShareData) {
                    ShareDialogFragment shareDialogFragment = shareDialog == null ? null : shareDialog.get();
                    // When the picture dialog's chooseIndex is 0, the share uses its generated
                    // photoPath; while that is empty a toast is shown and mSharePostCard is kept
                    // so the user can try again.
                    if (shareDialogFragment != null && shareDialogFragment.chooseIndex == 0) {
                        String photoPath = shareDialogFragment.photoPath;
                        if (TextUtils.isEmpty(photoPath)) {
                            ToastUtils.show("长图生成未完成，请稍候...");
                            return;
                        } else {
                            mDialogFactory.dismissShareDialog();
                            if (mSharePostCard != null) {
                                ShareDialogHelper.pendingShareLargePhoto(UserBlogDetailListFragment.this, mSharePostCard, shareBtnType, "icon");
                            }
                        }
                    } else {
                        // Shares the post directly and clears the selected post.
                        if (mSharePostCard != null) {
                            ShareUtils.shareBlog(UserBlogDetailListFragment.this, mSharePostCard, shareDataInfo.shareBtnType);
                        }
                        mSharePostCard = null;
                    }
                }
            }
        }
    };


    /**
     * Not logged in opens login; the post's own author gets a toast; anyone else is logged, sent
     * to the reward screen and registered for the success notice handled in dispatchChange.
     */
    private void rewardOnclick(PostCard postCard) {
        if (postCard != null) {
            if (!AccountManager.instance().isLogin()) {
                IntentUtils.startLoginStartActivity(getActivity(), getPageName(), getPageName(), postCard.getPost_id());
                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
            } else if (!TextUtils.equals(AccountManager.instance().getUserId(), postCard.getAuthor_id())) {
                LogFacade.clickReward(postCard.getAuthor_id(), postCard.getPost_id(), "", getPageName(), mReferer);
                IntentUtils.startRewardActivity(getActivity(), postCard, getPageName());
                EventObserverUtils.registerRewardObserver(UserBlogDetailListFragment.this);
            } else {
                ToastUtils.show("把打赏的机会留给别人吧!");
            }
        }
    }

    /**
     * A refresh asks for page 1 with an empty time; a load-more asks for mCurrentPage + 1 with
     * mBeforeTimestamp, and both are logged with the page number.
     */
    private void getUserBlogeData(Boolean loadmore) {
        int currentPage = 1;
        String time = "";
        if (loadmore) {
            currentPage = mCurrentPage + 1;
            time = mBeforeTimestamp;
            LogFacade.feedAction("loadmore", currentPage + "",
                    getPageName(), mReferer);
        } else {
            LogFacade.feedAction("refresh", currentPage + "",
                    getPageName(), mReferer);
        }
        DetailHttpAgent.getUserSelfBlog(mRequestUrl, mSiteId, currentPage, time, this.PAGE_SIZE, new JsonResponseHandler<UserBlogListResult>() {
            @Override
            public void success(@NotNull UserBlogListResult result) {

            }
        });
    }

    /**
     * Sends a like or an unlike request for the post, depending on isFavorite.
     */
    private void putFavorite(boolean isFavorite, String postid, String rqt_id) {
        if (isFavorite) {
            DetailHttpAgent.putFavorite(postid, rqt_id, getPageName(), getPageName(), new JsonResponseHandler<PostFavoriteResultModel>() {

                @Override
                public void success(@NotNull PostFavoriteResultModel result) {

                }
            });
        } else {
            DetailHttpAgent.deleteFavorite(postid, rqt_id, getPageName(), getPageName(), new JsonResponseHandler<PostFavoriteResultModel>() {

                @Override
                public void success(@NotNull PostFavoriteResultModel result) {

                }
            });
        }
    }

    /**
     * Shows a progress dialog between begin and end; on success it posts BlogDeleteEvent, which
     * this fragment's own handler also receives to drop the row.
     */
    private void deleteBlogFromList(final String pPostId, String referer) {
        FeedHttpAgent.deleteBlogData(pPostId, new JsonResponseHandler<DeleBlogResultEntity>() {

            @Override
            public void begin() {
                mDialogFactory.showProgressDialog("正在删除", true);
            }

            @Override
            public void end() {
                mDialogFactory.dissProgressDialog();
            }

            @Override
            public void success(@NotNull DeleBlogResultEntity result) {
                EventBus.getDefault().post(new BlogDeleteEvent(pPostId));
            }
        });
    }

    /**
     * Extra data attached to scroll impression logs: the id of the user whose list is shown.
     */
    private ExtraBean getExtra() {
        UserIdExtraBean bean = new UserIdExtraBean();
        bean.setExtraType("user_id");
        bean.user_id = mSiteId;
        return bean;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Undoes the reward observer and EventBus registrations made in rewardOnclick and onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventObserverUtils.unregisterRewardObserver();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 处理返回事件
     *
     * @return true 表示操作被处理了。false：操作没有被处理，那么由activity处理
     ***/

    @Override
    public boolean onBackPressed() {

        // Finds the first group holding the top visible post; e.g. groups [[a,b],[c],[d,e]] with
        // top post d give index 2, and no match keeps the earlier value.
        int itemSize = mItemList.size();
        for (int i = 0; i < itemSize; i++) {
            boolean ok = false;
            List<PostCard> postCards = mItemList.get(i);
            int postSize = postCards.size();
            for (int m = 0; m < postSize; m++) {
                if (postCards.get(m).getPost_id().equals(mFristPostPostId)) {
                    ok = true;
                    break;
                }
            }
            if (ok) {
                mSelectionPosition = i;
                break;
            }
        }
        // Writes the current lists, page, position and timestamp back into the shared object
        // before saving it.
        mPrmPostCardList.itemList = mItemList;
        mPrmPostCardList.postList = mPostList;
        mPrmPostCardList.pageIndex = mCurrentPage;
        mPrmPostCardList.selectionPosition = mSelectionPosition;
        mPrmPostCardList.beforeTimestamp = mBeforeTimestamp;
        Intent intent = new Intent();
        Bundle back = new Bundle();
        // Saved under a new key so the stored start state stays apart from the result, and the key
        // goes back in the result extras.
        String resKey = mRecorderKey + "result";
        back.putString("record_key_result", resKey);
        BlogDetailListActivity.savePrmPostCardList(mPrmPostCardList, resKey);
        intent.putExtras(back);
        // RESULT_CANCELED signals that a post was deleted here; otherwise RESULT_OK.
        if (isDeleteOperate) {
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
        } else {
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
        // Returning true tells the activity the back press is handled.
        return true;
    }

}
