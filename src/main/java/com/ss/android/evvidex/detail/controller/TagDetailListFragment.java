/*
 * Shows the posts of one tag as a paged list in either "hottag" or "newtag" mode, starting from
 * list state that a previous screen stored with BlogDetailListActivity under the
 * "record_key_start" key. onCreate loads that state, onViewCreated binds mPostList to a
 * BlogDetailListAdapter and wires the scroll, item click and last-item-visible listeners, and
 * getPostList sends the hot or new request whose answer mTagHandler merges into mItemList and
 * mPostList. Row buttons route through onClick, and like changes travel over EventBus back into
 * onEventMainThread. onBackPressed writes the updated state back under a "result" key and finishes
 * the activity with RESULT_OK.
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
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.applog.ImpressionLogHelper;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogHelper;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.model.ShareInfoBean;
import com.ss.android.evvidex.common.model.bean.DislikeListPram;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.PrmPostCardList;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.model.entity.TagBlogListResult;
import com.ss.android.evvidex.common.net.TagBlogListResponseHandler;
import com.ss.android.evvidex.common.observer.EventObserver;
import com.ss.android.evvidex.common.observer.EventObserverUtils;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.view.ListFooter;
import com.ss.android.evvidex.detail.model.DetailHttpAgent;
import com.ss.android.evvidex.detail.model.LikePostEvent;
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel;
import com.ss.android.evvidex.detail.model.pager.PostPager;
import com.ss.android.evvidex.feed.model.BlogDetailListAdapter;
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent;
import com.ss.android.evvidex.publish.model.BasicPostInfo;
import com.ss.android.ui.tools.ViewInflater;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.util.ToastUtils;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;
import platform.util.action.Action0;
import platform.util.action.Action1;

/**
 * Serves as adapter callback, click listener, refresh target and reward observer for the tag list.
 * mPostList is the flat list the adapter shows, and mItemList holds the nested lists that came
 * from allList.
 */
@PageName("page_feed")
public class TagDetailListFragment extends BackHandledFragment implements BlogDetailListAdapter.Callback,
        View.OnClickListener, Refreshable, EventObserver, PullToRefreshBase.OnRefreshListener {

    /**
     * Page size sent with both tag requests; HotListPager and NewListPager use their own literal
     * 20.
     */
    private final int PAGE_COUNT = 20;
    private final String KEY_EVENT_ID = "eventId";
    private final String KEY_EVENT_NAME = "eventName";
    private final String KEY_EVENT_LIST = "postlist";
    /**
     * Searched by onBackPressed to choose the returned selection position; when it is empty after
     * a successful load, the no-content view is shown.
     */
    private List<List<PostCard>> mItemList = new ArrayList<>();
    /**
     * A refresh can replace this list with response.post_list, so code should read the field each
     * time rather than hold on to an old reference.
     */
    private List<PostCard> mPostList = new ArrayList<>();
    private ListView mListView;
    private View mFooterView;
    private BlogDetailListAdapter mBlogListAdapter;
    private ListFooter mListFooter;
    private PullToRefreshListView mPullRefreshList;
    private View mRootView;
    /**
     * onCreate replaces this default with the stored holder, and onBackPressed writes the current
     * lists, page and cursor back into it.
     */
    private PrmPostCardList mPrmPostCardList = new PrmPostCardList();
    /**
     * Key of the incoming state; the state handed back is saved under this key with "result"
     * appended.
     */
    private String mRecorderKey;
    private String mTagName;
    private String mTagId;
    /**
     * Index into mItemList; list rows sit one ahead of adapter indices, which is why setSelection
     * adds 1 and onScroll subtracts 1.
     */
    private int mSelectionPosition = 0;
    /**
     * Post id of the topmost visible post, kept current by onScroll and read by onBackPressed.
     */
    private String mFristPostPostId;
    /**
     * True when only the tag name is known, so the requests look the tag up by name.
     */
    private boolean requestFromName = false;
    /**
     * "hottag" or "newtag" selects the title suffix, the request and the pager class; any other
     * non-empty value makes getPostList send nothing.
     */
    private String mPageType;
    private String mTitleText = mTagName; // 页面标题内容
    /**
     * Last page loaded; load-more asks for mCurrentPage + 1, and a refresh resets it to 1.
     */
    private int mCurrentPage = 1;
    /**
     * 0 means refresh and replace the list, 1 means load-more and append; mTagHandler reads it
     * when the response arrives, not when the request is sent.
     */
    private int mRefreshType = 0;
    /**
     * Set when a load-more starts and cleared by the load-more outcomes in mTagHandler, so a
     * second load-more cannot start while one is running.
     */
    private boolean mIsLoading = false;
    /**
     * True while more pages may exist; an empty load-more page sets it to false and a refresh sets
     * it back to true.
     */
    private boolean mLoadMoreEnd = true;
    /**
     * Post whose share or more dialog is open; mShareDialogItemClickAction acts on it and clears
     * it after a plain share.
     */
    private PostCard mSharePostCard;
    /**
     * Held only for the picture share dialog of non-text posts and nulled otherwise, so the
     * long-image branch of the share listener can run only for that dialog.
     */
    private WeakReference<ShareDialogFragment> shareDialog = null;

    /**
     * The bundle must carry "record_key_start" naming stored state; without that state onCreate
     * finishes the activity.
     */
    public static TagDetailListFragment newInstance(Bundle bundle) {
        TagDetailListFragment f = new TagDetailListFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any early return and unregistered in onDestroy, so LikePostEvent
        // reaches onEventMainThread for the fragment's whole life.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRecorderKey = bundle.getString("record_key_start");
            // A missing entry for the key finishes the host activity and skips the rest of the
            // setup.
            mPrmPostCardList = BlogDetailListActivity.getPrmPostCardList(mRecorderKey);
            if (mPrmPostCardList == null) {
                mBaseActivity.finish();
                return;
            }
            mItemList = mPrmPostCardList.itemList;
            mPostList = mPrmPostCardList.postList;
            mTagId = mPrmPostCardList.id;
            mTagName = mPrmPostCardList.name;
            mTopPostId = mPrmPostCardList.mTopPostId;
            mPostIds = mPrmPostCardList.post_ids;
            // The page index and cursor continue paging from where the previous screen stopped
            // instead of starting again at page 1.
            mCurrentPage = mPrmPostCardList.pageIndex;
            mSelectionPosition = mPrmPostCardList.selectionPosition;
            mPageType = mPrmPostCardList.page_type;
            mBeforeTimestamp = mPrmPostCardList.beforeTimestamp;
        }
        // With neither id nor name no request can be built, so the activity is finished; with a
        // name only, requests go by name.
        if (TextUtils.isEmpty(mTagId) && TextUtils.isEmpty(mTagName)) {
            getActivity().finish();
        } else if (TextUtils.isEmpty(mTagId) && !TextUtils.isEmpty(mTagName)) {
            this.requestFromName = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, while the title and listeners below are
        // bound again each time.
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        TextView mTitleView = (TextView) mRootView.findViewById(R.id.page_title);
        mTitleView.setText(getTitleText());
        mRootView.findViewById(R.id.left_btn).setOnClickListener(this);
        mPullRefreshList = (PullToRefreshListView) mRootView.findViewById(R.id.list);
        mPullRefreshList.setOnRefreshListener(this);
        // Pull gestures are off; loads start from the last-item-visible listener or from
        // refresh().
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
        View loadStateView = mRootView.findViewById(R.id.loading_view);
        setLoadView(loadStateView);

        mListView = mPullRefreshList.getRefreshableView();

        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        // The footer's own loadMore only shows the spinner; the actual paging request comes from
        // the last-item-visible listener below.
        mListFooter = new ListFooter(mFooterView){
            @Override
            protected void loadMore() {
                mListFooter.showLoading();
            }
        };
        mListView.addFooterView(mFooterView);
        // Hidden until a load-more begins.
        mListFooter.hide();
        mBlogListAdapter = new BlogDetailListAdapter(TagDetailListFragment.this, TagDetailListFragment.this, getPageName());
        // The adapter starts with the carried-over posts, so opening the screen sends no request,
        // and firstLoad stays empty.
        mBlogListAdapter.setList(mPostList);
        mListView.setAdapter(mBlogListAdapter);
        // Adds 1 to turn the saved adapter index into a list row.
        mListView.setSelection(mSelectionPosition + 1);
        mPullRefreshList.setOnScrollListener(mOnScrollListener);
        mPullRefreshList.setOnItemClickListener(mOnItemClickListener);
        mPullRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Needs no load in flight, more pages possible and no refresh running; after an
                // empty page mLoadMoreEnd is false, so reaching the end again does nothing until a
                // refresh.
                if (!TagDetailListFragment.this.mIsLoading && TagDetailListFragment.this.mLoadMoreEnd && !TagDetailListFragment.this.mPullRefreshList.isRefreshing()) {
                    TagDetailListFragment.this.mListFooter.showLoading();
                    TagDetailListFragment.this.mRefreshType = 1;
                    TagDetailListFragment.this.mIsLoading = true;
                    getPostList(true);
                    LogFacade.feedAction("loadmore", "" + TagDetailListFragment.this.mCurrentPage, getPageName(), "");
                }
            }
        });
    }

    /**
     * Passed as the "first" post id with every hot page request and with the hot pager cursor.
     */
    private String mTopPostId;
    private String mPostIds;
    /**
     * Opens the tapped post's detail with request code 114, which onActivityResult matches, and
     * logs how long the post was in view.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts the header rows to get an adapter index; taps outside the adapter range,
            // such as on the footer, are ignored.
            int itemIndex = position - mListView.getHeaderViewsCount();
            if (itemIndex < 0 || itemIndex >= mBlogListAdapter.getList().size()) {
                return;
            }
            PostCard post = (PostCard) mBlogListAdapter.getItem(itemIndex);
            if (post != null) {
                IntentUtils.startBlogDetailActivityForResult(TagDetailListFragment.this, post.getPost_id(), post,
                        getPageName(), 114);

                // Time is measured from the later of post.statTime and mStartTime, e.g. statTime
                // 10000, mStartTime 12000, now 15000 gives 3000 ms, which is over 2000 and is
                // logged.
                long duration = System.currentTimeMillis() - post.statTime;
                if (mStartTime > post.statTime) {
                    duration = System.currentTimeMillis() - mStartTime;
                }
                if (duration > 2000) {
                    ImpressionLogHelper.instance().add(post.getRqt_id(), getPageName(), post.getPost_id(), duration, mReferer, null);
                }

                LogFacade.feedContentAction(post, getPageName(), "details");
            }
        }
    };

    /**
     * Only a RESULT_OK answer to request 114 is handled; operatetype 1 carries the updated post,
     * whose comments and favorite flag are copied onto the first post with the same id before the
     * adapter redraws.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 114:
                        Bundle bundle = data.getExtras();
                        final int result = bundle.getInt("operatetype", -1);
                        if (result == 1) {
                            Serializable postObj = bundle.getSerializable("post");
                            if (postObj instanceof PostCard) {
                                PostCard postCard = (PostCard) postObj;
                                for (int i = 0; i < mPostList.size(); i++) {
                                    PostCard model = mPostList.get(i);
                                    if (TextUtils.equals(model.getPost_id(), postCard.getPost_id())) {
                                        model.setComments(postCard.getComments());
                                        model.setIs_favorite(postCard.is_favorite());
                                        break;
                                    }
                                }
                            }
                        }

                        if (Activity.RESULT_OK == resultCode) {
                            mBlogListAdapter.setList(mPostList);
                            mBlogListAdapter.notifyDataSetChanged();
                        }
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logs the stay on this page using mStartTime and mReferer.
        LogFacade.stayPageFragment(this, mStartTime, mReferer);
    }

    /**
     * Replaces the start time that both the impression log and the stay log measure from.
     */
    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    /**
     * Nothing loads on first show because the list arrives already filled from the stored state.
     */
    @Override
    protected void firstLoad() {

    }

    /**
     * Sets refresh mode so mTagHandler replaces the list, then requests page 1.
     */
    @Override
    public void refresh() {
        mRefreshType = 0;
        getPostList(false);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        mRefreshType = 0;
        refresh();
    }


    /**
     * 喜欢事件-动态
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(LikePostEvent event) {
        // Matches the event by post id and updates only the first hit; a like puts the user at the
        // front of the likers if absent, an unlike removes them, and the flag and count come from
        // the event. Events this fragment posts from its own favorite button also arrive here,
        // which keeps the liker list of that row in step.
        final ArrayList<PostCard> list = mBlogListAdapter.getList();
        for (PostCard post : list) {
            if (!TextUtils.equals(post.getPost_id(), event.postId)) {
                continue;
            }
            if (event.liked && !post.users.contains(event.user)) {
                post.users.add(0, event.user);
            } else if (!event.liked) {
                post.users.remove(event.user);
            }
            post.setIs_favorite(event.liked);
            post.setFavorites(event.likes);
            mBlogListAdapter.notifyDataSetChanged();
            break;
        }
    }

    @Override
    public void onClick(View view) {
        // Row buttons identify their post by an index or a PostCard stored in view tags, read per
        // case below.
        int id = view.getId();
        switch (id) {
            case R.id.left_btn:
                getActivity().onBackPressed();
                break;
            case R.id.favorite_count:
                String postId = (String) view.getTag(R.id.tag_1);
                IntentUtils.startFollowListActivity(getActivity(), postId, 3, getPageName());
                break;
            case R.id.btn_favorite:
                // Index into mPostList from the tag; the CheckBox has already toggled when the
                // click arrives, so isChecked is the new state and each rejection below flips it
                // back.
                int item_index = (Integer) view.getTag(R.id.tag_item_index);
                final PostCard post_favorite = mPostList.get(item_index);
                if (view instanceof CheckBox){

                    final CheckBox checkBox = (CheckBox) view;
                    if (checkBox != null) {
                        boolean isChecked = checkBox.isChecked();
                        // A logged-out user gets the box reverted and the login screen instead of
                        // a like.
                        if (!AccountManager.instance().isLogin()) {
                            checkBox.setChecked(!isChecked);
                            IntentUtils.startLoginStartActivity(getActivity(), getPageName(), getPageName(), post_favorite.getPost_id());
                            getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                            return;
                        } else {
                            // Liking one's own post is refused with a toast and the box reverted.
                            if (AccountManager.instance().isLogin() && TextUtils.equals(AccountManager.instance().getUserId(), post_favorite.getAuthor_id())) {
                                ToastUtils.show("把喜欢的机会留给别人吧~");
                                checkBox.setChecked(!checkBox.isChecked());
                                return;
                            }
                        }

                        // The count changes locally before the request, and the row at list
                        // position item_index + 1 is redrawn; an unlike at count 0 leaves the
                        // count at 0 and skips the redraw.
                        if (isChecked) {
                            post_favorite.setFavorites(post_favorite.getFavorites() + 1);
                            View view_item = AppData.inst().getViewByPosition(item_index + 1, mListView);
                            mBlogListAdapter.updateItemUI(view_item, item_index, isChecked);
                        } else {
                            if (post_favorite.getFavorites() > 0) {
                                post_favorite.setFavorites(post_favorite.getFavorites() - 1);
                                View view_item = AppData.inst().getViewByPosition(item_index + 1, mListView);
                                mBlogListAdapter.updateItemUI(view_item, item_index, isChecked);
                            }
                        }
                        post_favorite.setIs_favorite(isChecked);
                        // putFavorite picks the add or the delete request from isChecked; the
                        // local change above stays as it is whatever the server answers.
                        putFavorite(isChecked, post_favorite.getPost_id(), post_favorite.getRqt_id());

                        // Carries the post id, the current user's site, the new state and the
                        // updated count to every subscriber, this fragment included.
                        LikePostEvent favoriteEvent = new LikePostEvent(post_favorite.getPost_id(), AccountManager.instance().getSiteBase(), isChecked, post_favorite.getFavorites(), post_favorite);
                        EventBus.getDefault().post(favoriteEvent);

                        LogFacade.interactiveLike(post_favorite, mReferer, getPageName(), isChecked);

                    }
                }

                break;

            case R.id.btn_comment:
                // The comment button and comment_count open the same detail screen and differ only
                // in the last flag passed and the log label.
                Object objbtnComment = view.getTag(R.id.tag_3);
                if (objbtnComment instanceof PostCard) {
                    String post_id = ((PostCard) objbtnComment).getPost_id();
                    IntentUtils.startBlogDetailActivity(getActivity(), post_id, (PostCard) objbtnComment, getPageName(), true, true);

                    LogFacade.feedContentBtnClickAction(post_id, getPageName(), "comment_send");

                }
                break;
            case R.id.btn_more:
            case R.id.btn_share:
                // The chosen post is kept in mSharePostCard because the dialog listener reads it
                // later, not the view.
                int index_more = (Integer) view.getTag(R.id.tag_item_index);
                PostCard post_more = mBlogListAdapter.getItem(index_more);
                if (post_more != null) {
                    mSharePostCard = post_more;
                    if (view.getId() == R.id.btn_share) {
                        BasicPostInfo post = BasicPostInfo.fromPost(mSharePostCard);
                        // Text posts get the common share dialog and shareDialog is cleared; other
                        // posts get the picture dialog, held weakly so the listener can read
                        // chooseIndex and photoPath without keeping the dialog alive.
                        if (TextUtils.equals(mSharePostCard.getType(), "text")){
                            shareDialog = null;
                            mDialogFactory.showShareCommDialog(mShareDialogItemClickAction);
                        } else {
                            ShareDialogFragment dialogFragment =
                                    mDialogFactory.showShareCommonPicBlogDialog(mShareDialogItemClickAction, post);
                            shareDialog = new WeakReference<>(dialogFragment);
                        }

                    } else {
                        mDialogFactory.showMorePostDialog(mSharePostCard, mShareDialogItemClickAction);
                        shareDialog = null;
                    }
                }
                break;
            case R.id.btn_reward:
                int reward_itemIndex = (Integer) view.getTag(R.id.tag_item_index);
                PostCard reward_post = mBlogListAdapter.getItem(reward_itemIndex);
                rewardOnclick(reward_post);
                break;
            case R.id.comment_count:
                Object objcomment_count = view.getTag(R.id.tag_3);
                if (objcomment_count instanceof PostCard) {
                    String post_id = ((PostCard) objcomment_count).getPost_id();
                    IntentUtils.startBlogDetailActivity(getActivity(), post_id, (PostCard) objcomment_count, getPageName(), true, false);

                    LogFacade.feedContentBtnClickAction(post_id, getPageName(), "comment_num");
                }
                break;
            case R.id.hot_comment:
                Object objhot_comment = view.getTag(R.id.tag_3);
                if (objhot_comment instanceof PostCard) {
                    String post_id = ((PostCard) objhot_comment).getPost_id();
                    IntentUtils.startBlogDetailActivity(getActivity(), post_id, (PostCard) objhot_comment, getPageName(), true, false);

                }
                break;
            case R.id.avatar_small:
            case R.id.like_textview:
                // The tag holds a site id string with every ".0" removed, e.g. "123.0" becomes
                // "123".
                String siteid = (String) view.getTag();
                IntentUtils.startUserPageActivity(getActivity(), siteid.replace(".0", ""), getPageName());

                break;
            case R.id.btn_dislike:
                int index_dislike = (Integer) view.getTag(R.id.tag_item_index);
                PostCard dislikePostCard = mBlogListAdapter.getItem(index_dislike);
                // The dislike options are built from the post by AppData and shown anchored to the
                // tapped view.
                DislikeListPram listPram = AppData.inst().getDisLikeList(dislikePostCard);
                mDialogFactory.showDislikeDialog(view, listPram);
                break;
            case R.id.pic_id_1:
            case R.id.pic_id_2:
            case R.id.pic_id_3:
                // Only non-text posts open the picture viewer, which gets the non-text posts from
                // the tapped one to the end, e.g. [A text, B pic, C text, D pic] tapped at B gives
                // [B, D].
                int itemIndex = (Integer) view.getTag(R.id.tag_item_index);
                String imageId = (String) view.getTag(R.id.tag_image_index);
                PostCard postCard = mBlogListAdapter.getItem(itemIndex);
                if (!TextUtils.equals("text", postCard.getType())) {
                    ArrayList<PostCard> posts = new ArrayList<>();
                    int index = mPostList.indexOf(postCard);
                    if (index != -1) {
                        List<PostCard> pp = mPostList.subList(index, mPostList.size());
                        for (PostCard p : pp) {
                            if (!(TextUtils.equals(p.getType(), "text"))) {
                                posts.add(p);
                            }
                        }
                    }

                    // The pager class and cursor bundle must match: HotListPager reads "first" and
                    // NewListPager reads "bts", which is mBeforeTimestamp parsed as a long, or 0
                    // when empty.
                    if (TextUtils.equals(this.mPageType, "hottag")) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("fromName", this.requestFromName);
                        bundle.putString("tagName", this.mTagName);
                        bundle.putString("tagId", this.mTagId);
                        bundle.putString("first", this.mTopPostId);
                        Intent intent = PicDetailActivity.makeIntent(this.getActivity(), this.getPageName(), imageId,
                                posts, this.mCurrentPage, bundle, HotListPager.class);
                        startActivity(intent);
                    } else if (TextUtils.equals(this.mPageType, "newtag")) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("fromName", this.requestFromName);
                        bundle.putString("tagName", this.mTagName);
                        bundle.putString("tagId", this.mTagId);
                        long bts = 0;
                        if (!TextUtils.isEmpty(this.mBeforeTimestamp)) {
                            bts = Long.parseLong(this.mBeforeTimestamp);
                        }
                        bundle.putLong("bts", bts);
                        Intent intent = PicDetailActivity.makeIntent(this.getActivity(), this.getPageName(), imageId,
                                posts, this.mCurrentPage, bundle, NewListPager.class);
                        startActivity(intent);
                    }
                    getActivity().overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
                    LogFacade.feedContentAction(postCard, getPageName(), "photo");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dispatchChange(String eventType, Object data) {
        // Answers the reward success reported to the observer registered in rewardOnclick; when
        // that post id is in the list, a reward share dialog is offered through the same share
        // listener.
        if (TextUtils.equals("common_reward_success", eventType) && data instanceof String) {
            String postId = (String) data;
            List<PostCard> postCardList = mBlogListAdapter.getList();
            for (PostCard postCard : postCardList) {
                if (TextUtils.equals(postId, postCard.getPost_id())) {
                    String rewardShareTip = "分享作品至";
                    mDialogFactory.showRewardShareDialog(rewardShareTip, mShareDialogItemClickAction);
                    return;
                }
            }
        }
    }

    /**
     * Ignores null; logged-out users go to login and authors get a toast, while others are logged
     * and sent to the reward screen, and the observer registration lets dispatchChange hear of
     * success until onDestroyView removes it.
     */
    private void rewardOnclick(PostCard postCard) {
        if (postCard != null) {
            if (!AccountManager.instance().isLogin()) {
                IntentUtils.startLoginStartActivity(getActivity(), getPageName(), getPageName(), postCard.getPost_id());
                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
            } else {
                if (!TextUtils.equals(AccountManager.instance().getUserId(), postCard.getAuthor_id())) {
                    LogFacade.clickReward(postCard.getAuthor_id(), postCard.getPost_id(), "", getPageName(), mReferer);
                    IntentUtils.startRewardActivity(getActivity(), postCard, getPageName());
                    EventObserverUtils.registerRewardObserver(TagDetailListFragment.this);
                } else {
                    ToastUtils.show("把打赏的机会留给别人吧!");
                }
            }
        }
    }

    /**
     * Empty type gives ""; for the two known types the title is the tag name, a dash and a suffix,
     * e.g. "cat" in "hottag" mode gives "cat-最热"; other types return mTitleText unchanged.
     */
    private String getTitleText() {
        if (TextUtils.isEmpty(mPageType)) {
            return "";
        }
        switch (mPageType) {
            case "hottag":
                mTitleText = mTagName + "-" + "最热";
                break;
            case "newtag":
                mTitleText = mTagName + "-" + "最新";
                break;
        }
        return mTitleText;
    }

    /**
     * Load-more asks for the page after mCurrentPage, e.g. 3 becomes 4; a refresh asks for page 1,
     * and only the new list sends a cursor, null on refresh.
     */
    private void getPostList(boolean loadmore) {
        switch (mPageType) {
            case "hottag":
                if (loadmore) {
                    getWeeklyHotTags(mCurrentPage + 1);
                } else {
                    getWeeklyHotTags(1);
                }
                break;
            case "newtag":
                if (loadmore) {
                    getLastTags(mCurrentPage + 1, mBeforeTimestamp);
                } else {
                    getLastTags(1, null);
                }
                break;
        }

    }

    /**
     * Sends the top post id with each page so the hot list is requested relative to it.
     */
    private void getWeeklyHotTags(int pageIndex) {
        CategoryTagHttpAgent.getTagWeeklyHotListDataRequest(requestFromName, mTagName, mTagId, mTopPostId,
                pageIndex, PAGE_COUNT, mTagHandler);
    }

    private void getLastTags(int pageIndex, String timeStamp) {
        CategoryTagHttpAgent.getTagNewListDataRequest(this.requestFromName, mTagName, mTagId, timeStamp, pageIndex,
                PAGE_COUNT, this.mTagHandler);
    }

    /**
     * Paging cursor from the last response's before_timestamp; used for the next new-tag page and
     * saved back in onBackPressed.
     */
    private String mBeforeTimestamp;
    /**
     * Shared by both tag requests and tied to this fragment through lifecycle(); mRefreshType
     * decides between replacing and appending.
     */
    private JsonResponseHandler<TagBlogListResult> mTagHandler = new TagBlogListResponseHandler<TagBlogListResult>() {
        @Nullable
        @Override
        public PageLifecycle lifecycle() {
            return TagDetailListFragment.this;
        }

        @Override
        public void success(@NotNull TagBlogListResult response) {
            // mPostList is taken again from the adapter after parseModel, so the clear and addAll
            // below act on the adapter's list.
            parseModel(response);
            mPostList = mBlogListAdapter.getList();

            // The cursor is updated even when post_list is null; a null post_list skips all list
            // updates below.
            mBeforeTimestamp = response.before_timestamp;
            if (response.post_list != null) {
                // Emptiness is judged by allList, not by post_list.
                int size = 0;
                if (response.allList != null) {
                    size = response.allList.size();
                }
                // Refresh resets paging, clears both lists and takes the response lists when
                // non-empty; an empty answer leaves both lists cleared, which shows the no-content
                // view.
                if (mRefreshType == 0) {
                    mLoadMoreEnd = true;
                    mCurrentPage = 1;
                    mPostList.clear();
                    mItemList.clear();
                    if (size > 0) {
                        mItemList = response.allList;
                        mPostList = response.post_list;
                    }
                    mBlogListAdapter.setList(mPostList);
                } else {
                    // The page counter rises even for an empty page, e.g. page 2 with nothing
                    // returned becomes 3, hides the footer and sets mLoadMoreEnd false.
                    mCurrentPage++;
                    mIsLoading = false;
                    if (size > 0) {
                        mItemList.addAll(response.allList);
                        mPostList.addAll(response.post_list);
                        mBlogListAdapter.setList(mPostList);
                    } else {
                        mListFooter.hide();
                        mLoadMoreEnd = false;
                    }
                }

                mPullRefreshList.onRefreshComplete();
                // The no-content view depends on mItemList, not on the adapter list.
                if (mItemList.size() <= 0) {
                    showNoContent();
                }
            }
        }

        @Override
        protected void errNoFailed(@NotNull ErrNoFailedResult r) {
            // errNo 1 clears all accounts, finishes the screen and opens login; other codes show
            // the message, show the error view only when nothing is loaded, and end a running
            // load-more.
            if (r.errNo == 1) {
                AppUtil.clearAllAccount();
                getActivity().finish();
                IntentUtils.startLoginStartActivity(getActivity(), getPageName(), getPageName(), null);
                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
            } else {
                showMessageDialog(r.errNo, r.errMsg);
                mPullRefreshList.onRefreshComplete();
                if (mItemList == null || mItemList.size() <= 0) {
                    showError();
                } else {
                    if (mRefreshType == 1) {
                        mIsLoading = false;
                        mListFooter.hide();
                    }
                }
            }
        }

        @Override
        protected void failed(@NotNull FailedResult r) {
            // A refresh failure only stops the indicator; a load-more failure hides the footer and
            // clears mIsLoading so reaching the end again retries; the error view appears only
            // when the adapter list is empty.
            if (mRefreshType == 0) {
                if (mPullRefreshList != null) {
                    mPullRefreshList.onRefreshComplete();
                }
            } else {
                mListFooter.hide();
                mIsLoading = false;
            }
            if (mBlogListAdapter != null) {
                List<PostCard> list = mBlogListAdapter.getList();
                if (list != null) {
                    int size = list.size();
                    if (size <= 0) {
                        showError();
                    }
                }
            }
        }
    };


    /**
     * Adds or removes the favorite on the server; the empty success handlers mean the UI is not
     * touched again, as onClick already applied the change.
     */
    private void putFavorite(boolean isFavorite, String postid, String rqt_id) {
        if (isFavorite) {
            DetailHttpAgent.putFavorite(postid, rqt_id, getPageName(), getPageName(), new JsonResponseHandler<PostFavoriteResultModel>() {
                @Override
                public void success(@NotNull PostFavoriteResultModel data) {

                }
            });
        } else {
            DetailHttpAgent.deleteFavorite(postid, rqt_id, getPageName(), getPageName(), new JsonResponseHandler<PostFavoriteResultModel>() {
                @Override
                public void success(@NotNull PostFavoriteResultModel data) {

                }
            });
        }
    }

    /**
     * Dismisses the dialog first, handles large image, picture parameters (first image only),
     * report and reward buttons directly, and treats any other button type as a share target.
     */
    private ShareDialogFragment.ShareDialogListener mShareDialogItemClickAction = new ShareDialogFragment.ShareDialogListener() {
        @Override
        public void onShareItemClick(ShareDataInfo shareDataInfo) {
            mDialogFactory.dismissShareDialog();
            boolean isShareData = false;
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
                    case "btn_reward":
                        rewardOnclick(mSharePostCard);
                        break;
                    default:
                        isShareData = true;
                        break;
                }

                if (isShareData) {
                    ShareDialogFragment shareDialogFragment = null;
                    if (shareDialog != null) {
                        shareDialogFragment = shareDialog.get();
                    }
                    // With the picture dialog on choice 0 the generated long image must be ready:
                    // an empty path shows a wait toast and keeps mSharePostCard so the user can
                    // try again.
                    if (shareDialogFragment != null && shareDialogFragment.chooseIndex == 0) {
                        String photoPath = shareDialogFragment.photoPath;
                        if (TextUtils.isEmpty(photoPath)) {
                            ToastUtils.show("长图生成未完成，请稍候...");
                        } else {
                            mDialogFactory.dismissShareDialog();
                            if (mSharePostCard != null) {
                                ShareDialogHelper
                                        .pendingShareLargePhoto(TagDetailListFragment.this, mSharePostCard, shareBtnType,"icon");
                            }
                        }

                    } else {
                        // A plain share sends the post to the chosen target and then clears
                        // mSharePostCard.
                        if (mSharePostCard != null) {
                            ShareUtils.shareBlog(TagDetailListFragment.this, mSharePostCard,
                                    shareDataInfo.shareBtnType);
                        }
                        mSharePostCard = null;
                    }
                }
            }
        }
    };

    /**
     * Returns null for a null post; otherwise copies ids, type, author site name, excerpt, title
     * and url, and when images exist builds the remote image from R.string.image_url filled with
     * the first image's user id, "g" and image id behind a fixed host prefix.
     */
    private ShareInfoBean initShareData(PostCard pPostCard, String pageName, String referer) {
        if (pPostCard == null)
            return null;
        ShareInfoBean sharedInfo = new ShareInfoBean();
        sharedInfo.dataType = pPostCard.getType();
        sharedInfo.setRqt_id(pPostCard.getRqt_id());
        sharedInfo.setPost_id(pPostCard.getPost_id());
        sharedInfo.setType("blog");
        sharedInfo.setUsrName(pPostCard.getSite().name);
        sharedInfo.setContent(pPostCard.getExcerpt());
        sharedInfo.setTitle(pPostCard.getTitle());
        sharedInfo.setTargetUrl(pPostCard.getUrl());
        List<ImageEntity> images = pPostCard.getImages();
        if (images != null && images.size() > 0) {
            String imageUrl = EvviDexApplication.instance().getResources().getString(R.string.image_url, images.get(0).getUser_id(), "g", images.get(0).getImg_id());
            sharedInfo.setFristImageId(images.get(0).getImg_id());
            sharedInfo.setmRemoteImg("https://photo.evvidex.com" + imageUrl);
        }
        return sharedInfo;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reward observer together with the view, pairing with the registration in
        // rewardOnclick.
        EventObserverUtils.unregisterRewardObserver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Previous first visible row and previous last visible adapter index, compared on each scroll
     * to find posts that just left the top or the bottom.
     */
    private int oldTopIndex = 1;
    private int oldBottomIndex = 1;
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Nothing is done while the list is empty.
            if (totalItemCount > 0) {
                // Row 0 maps to adapter index 0, and any later row maps to firstVisibleItem - 1.
                if (firstVisibleItem <= 0) {
                    mFristPostPostId = ((PostCard) mBlogListAdapter.getItem(0)).getPost_id();
                } else {
                    mFristPostPostId = ((PostCard) mBlogListAdapter.getItem(firstVisibleItem - 1)).getPost_id();
                }

                if (firstVisibleItem == 0) {
                    oldTopIndex = 0;
                    // At the top the bottom index is visibleItemCount - 2, since two visible rows
                    // are not adapter items in this count.
                    oldBottomIndex = visibleItemCount - 2;
                } else {
                    // When scrolling down, the post just pushed off the top is at adapter index
                    // firstVisibleItem - 2, e.g. moving from row 4 to row 5 logs index 3.
                    if (firstVisibleItem != 1 && oldTopIndex < firstVisibleItem) {//开始加载位置为1
                        int i = firstVisibleItem - 2 > 0 ? firstVisibleItem - 2 : 0;
                        PostCard post = (PostCard) mBlogListAdapter.getItem(i);
                        long currentTime = System.currentTimeMillis();
                        sendPostImpressionLog(post, currentTime);
                    }

                    // Adapter index of the last visible row, e.g. first row 5 with 3 visible gives
                    // 6; an old bottom of 7 that is still within the adapter count means post 7
                    // just left the bottom and is logged.
                    int newBottomIndex = firstVisibleItem - 1 + visibleItemCount - 1;
                    if (oldBottomIndex > newBottomIndex && oldBottomIndex < mBlogListAdapter.getCount()) {

                        int i = oldBottomIndex > 0 ? oldBottomIndex : 0;
                        PostCard post = (PostCard) mBlogListAdapter.getItem(i);
                        long currentTime = System.currentTimeMillis();
                        sendPostImpressionLog(post, currentTime);
                    }

                    oldBottomIndex = newBottomIndex;
                    oldTopIndex = firstVisibleItem;
                }
            }

        }

        // Measures from the later of post.statTime and mStartTime, e.g. statTime 1000, mStartTime
        // 5000, now 9000 gives 4000 ms, which is logged.
        private void sendPostImpressionLog(Post post, long currentTime) {
            if (post != null) {
                long duration = currentTime - post.statTime;
                if (mStartTime > post.statTime) {
                    duration = currentTime - mStartTime;
                }
                //低于2s 和 超过一小时的不记录
                if (duration > 2 * 1000 && duration < 1000*60*60) {
                    ImpressionLogHelper.instance().add(post.getRqt_id(), getPageName(), post.getPost_id(), duration, mReferer, null);
                }
            }
        }


    };

    /**
     * Finds the first group in mItemList that holds mFristPostPostId and uses its index as the
     * selection, keeping the old value when none matches. The state is then saved under
     * mRecorderKey plus "result", e.g. "k1" becomes "k1result", and that key is returned as
     * "record_key_result" with RESULT_OK. Returning true means the back press is consumed here.
     */
    @Override
    public boolean onBackPressed() {
        int itemSize = mItemList.size();
        for (int i = 0; i < itemSize; i++) {
            List<PostCard> postCards = mItemList.get(i);
            boolean ok = false;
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

        mPrmPostCardList.itemList = mItemList;
        mPrmPostCardList.postList = mPostList;
        mPrmPostCardList.pageIndex = mCurrentPage;
        mPrmPostCardList.selectionPosition = mSelectionPosition;
        mPrmPostCardList.beforeTimestamp = mBeforeTimestamp;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        String resultKey = mRecorderKey + "result";
        bundle.putString("record_key_result", resultKey);
        BlogDetailListActivity.savePrmPostCardList(mPrmPostCardList, resultKey);
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        return true;
    }

    /**
     * Static, so it keeps no reference to the fragment; it pages the hot list from the cursor
     * bundle built in onClick, asking for page + 1 of 20 with "first" defaulting to "", passing
     * post_list to onPosts and, on failure, calling onFailed when given and marking the failure
     * handled.
     */
    private static class HotListPager implements PostPager{

        @Override
        public void loadMore(@NotNull Bundle cursor, int page, @Nullable BaseActivity activity,
                             @NotNull Action1<List<PostCard>> onPosts, @Nullable Action0 onFailed) {
            boolean fromName = cursor.getBoolean("fromName");
            String tagName = cursor.getString("tagName");
            String tagId = cursor.getString("tagId");
            String first =cursor.getString("first", "");
            int count = 20;
            CategoryTagHttpAgent.getTagWeeklyHotListDataRequest(fromName, tagName,
                    tagId, first, page + 1, count,
                    new JsonResponseHandler<TagBlogListResult>() {
                        @Override
                        public void success(@NotNull TagBlogListResult data) {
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
     * Same as HotListPager for the new list, except that the cursor is the "bts" long, 0 when
     * absent, sent as a decimal string, e.g. 12345 becomes "12345".
     */
    private static class NewListPager implements PostPager{

        @Override
        public void loadMore(@NotNull Bundle cursor, int page, @Nullable BaseActivity activity,
                             @NotNull Action1<List<PostCard>> onPosts, @Nullable Action0 onFailed) {
            boolean fromName = cursor.getBoolean("fromName");
            String tagName = cursor.getString("tagName");
            String tagId = cursor.getString("tagId");
            long bts =cursor.getLong("bts");
            int count = 20;
            CategoryTagHttpAgent.getTagNewListDataRequest(fromName, tagName,
                    tagId, ""+bts, page + 1, count,
                    new JsonResponseHandler<TagBlogListResult>() {
                        @Override
                        public void success(@NotNull TagBlogListResult data) {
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
}
