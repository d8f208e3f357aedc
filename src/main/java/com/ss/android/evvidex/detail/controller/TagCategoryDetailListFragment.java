/*
 * Shows the posts of one tag or category as a scrolling list, resuming from a list state that the
 * opening screen stored in a shared holder. onCreate looks that holder up by the
 * "record_key_start" argument and copies its grouped posts, paging cursor and selected group into
 * fields. More pages come from CategoryTagHttpAgent when the last row becomes visible, and
 * mTagHandler merges them into the same lists. Clicks on likes, shares, rewards and images start
 * other screens or dialogs. onBackPressed writes the current state back to the holder under a
 * derived key so the caller can restore its position.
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
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogHelper;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.model.bean.DislikeListPram;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.PrmPostCardList;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.model.entity.TagBlogListResult;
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
 * Impression and stay-time logs use getPageName(), which reads this page name through the base
 * fragment.
 */
@PageName("page_feed")
public class TagCategoryDetailListFragment extends BackHandledFragment implements BlogDetailListAdapter.Callback, View.OnClickListener, Refreshable, EventObserver, PullToRefreshBase.OnRefreshListener {
    /**
     * Page size for each list request; the image pager's load-more also asks for 20.
     */
    private final int PAGE_COUNT = 20;
    private final String KEY_EVENT_ID = "eventId";
    private final String KEY_EVENT_NAME = "eventName";
    private final String KEY_EVENT_LIST = "postlist";
    /**
     * Posts grouped as the opening screen laid them out; mSelectionPosition indexes these groups,
     * while mPostList holds the same posts flattened for the adapter.
     */
    private List<List<PostCard>> mItemList = new ArrayList<>();
    private List<PostCard> mPostList = new ArrayList<PostCard>();
    /**
     * Shared state holder exchanged with BlogDetailListActivity; onCreate replaces this empty
     * instance and onBackPressed writes the final state into it.
     */
    private PrmPostCardList mPrmPostCardList = new PrmPostCardList();
    private String mTagId;
    private String mTagName;
    /**
     * Key under which the opening screen stored the holder; onBackPressed derives the result key
     * from it.
     */
    private String mRecorderKey;
    private int mSelectionPosition = 0;
    private boolean requestFromName = false;

    private String mTitleText = mTagName;


    /**
     * Page of the last loaded batch; a load-more requests mCurrentPage + 1 and success increments
     * it, a refresh resets it to 1.
     */
    private int mCurrentPage = 1;
    /**
     * 0 marks a refresh and 1 a load-more; mTagHandler branches on it to replace or append.
     */
    private int mRefreshType = 0;
    /**
     * Set while a load-more is in flight so the last-item listener does not send a second request.
     */
    private boolean mIsLoading = false;
    /**
     * True while more pages may be requested; set false once a load-more returns no posts, which
     * stops further load-more calls.
     */
    private boolean mLoadMoreEnd = true;
    private BlogDetailListAdapter mBlogListAdapter; // 瀑布流--适配器
    private PostCard mSharePostCard; //准备要分享的PostCard

    private View mRootView;
    private ListView mListView;
    private PullToRefreshListView mPullRefreshList;
    private View mFooterView;
    private ListFooter mListFooter;
    private String mPageType;
    /**
     * Paging timestamp from the holder, replaced by each successful response and written back in
     * onBackPressed.
     */
    private String mBeforeTimestamp;
    /**
     * Id of the top post, sent with every page request and to the image pager as its "first"
     * cursor.
     */
    private String mTopPostId;
    private String mPostIds;

    /**
     * Weak so a dismissed dialog can be collected; left null for text posts and the more-menu so
     * their share items take the plain share path.
     */
    private WeakReference<ShareDialogFragment> shareDialog = null;

    /**
     * Callers must put "record_key_start" in the bundle, otherwise onCreate cannot find the stored
     * list and the activity ends.
     */
    public static TagCategoryDetailListFragment newInstance(Bundle bundle){
        TagCategoryDetailListFragment fragment = new TagCategoryDetailListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so LikePostEvent reaches
        // onEventMainThread for the whole fragment lifetime, including events this fragment posts
        // itself.
        EventBus.getDefault().register(this);

        Bundle b = getArguments();
        if (b != null) {
            mRecorderKey = b.getString("record_key_start");
            // When no list was stored under the key, the screen cannot show anything, so the
            // activity ends and no fields are filled.
            mPrmPostCardList = BlogDetailListActivity.getPrmPostCardList(mRecorderKey);

            if(mPrmPostCardList == null){
                mBaseActivity.finish();
                return;
            }

            mItemList = mPrmPostCardList.itemList;
            mPostList = mPrmPostCardList.postList;
            mTagId = mPrmPostCardList.id;
            mTagName = mPrmPostCardList.name;
            mTopPostId = mPrmPostCardList.mTopPostId;
            mPostIds = mPrmPostCardList.post_ids;
            mCurrentPage = mPrmPostCardList.pageIndex;
            mSelectionPosition = mPrmPostCardList.selectionPosition;
            mPageType = mPrmPostCardList.page_type;
            mBeforeTimestamp = mPrmPostCardList.beforeTimestamp;
        }

        // A tag id or a tag name is required; with neither the activity ends, and with only a name
        // requestFromName is set.
        if (TextUtils.isEmpty(mTagId) && TextUtils.isEmpty(mTagName)) {
            getActivity().finish();
        }else if(TextUtils.isEmpty(mTagId) && !TextUtils.isEmpty(mTagName)){
            requestFromName = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated, so state set on it
        // survives.
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        TextView mTitleView = (TextView) mRootView.findViewById(R.id.page_title);
        mTitleView.setText(mTagName);
        mRootView.findViewById(R.id.left_btn).setOnClickListener(this);

        mPullRefreshList = (PullToRefreshListView) mRootView.findViewById(R.id.list);
        mPullRefreshList.setOnRefreshListener(this);
        // Pull gestures are disabled, so in this list new pages arrive through the last-item
        // listener, not by pulling.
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
        // Hands the loading view to the base fragment, which loadingFinished, showError and
        // showNoContent act on.
        setLoadView(mLoadStatelView);

        mListView = mPullRefreshList.getRefreshableView();

        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        // The footer only shows its spinner when tapped; the actual page request starts from
        // mOnLastItemVisibleListener.
        mListFooter = new ListFooter(mFooterView) {

            @Override
            protected void loadMore() {
                mListFooter.showLoading();
            }
        };

        mListView.addFooterView(mFooterView);
        mListFooter.hide();

        mBlogListAdapter = new BlogDetailListAdapter(this, this, getPageName());
        // The adapter gets the same list object as mPostList, so changes made in place, such as in
        // onActivityResult, appear after notifyDataSetChanged.
        mBlogListAdapter.setList(mPostList);
        mListView.setAdapter(mBlogListAdapter);
        // onBackPressed stores mSelectionPosition as a group index in mItemList, so the posts of
        // the groups before it give the post's index in mPostList. The +1 is the same one-row
        // offset between adapter index and list position used with getViewByPosition(item_index + 1).
        int selectedPostIndex = 0;
        // Example: groups of sizes 3, 2, 4 and mSelectionPosition 2 give index 5, so the list
        // selects position 6.
        for (int i = 0; i < mSelectionPosition; i++) {
            selectedPostIndex += mItemList.get(i).size();
        }
        mListView.setSelection(selectedPostIndex + 1);

        mPullRefreshList.setOnScrollListener(mOnScrollListener);
        mPullRefreshList.setOnItemClickListener(mOnItemClickListener);
        mPullRefreshList.setOnLastItemVisibleListener(mOnLastItemVisibleListener);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions from the list include header rows, so they are shifted to adapter indexes
            // and checked against the list size before use.
            position -= mListView.getHeaderViewsCount();
            if (position >= 0 && position < mBlogListAdapter.getList().size()) {
                PostCard postCard = (PostCard) mBlogListAdapter.getItem(position);
                if (postCard != null) {
                    // The request code is matched in onActivityResult to copy comment and favorite
                    // changes back from the detail screen.
                    IntentUtils.startBlogDetailActivityForResult(TagCategoryDetailListFragment.this, postCard.getPost_id(), postCard, getPageName(), IntentUtils.REQUEST_CODE_TAG_BLOG_DETAIL_PAGER);

                    //对item浏览数据上报
                    long time = System.currentTimeMillis() - postCard.statTime;
                    // Viewing time counts from the later of when the post was shown and when the
                    // page started; for example a post shown 10 s before a page start of 4 s ago
                    // counts 4 s.
                    if (mStartTime > postCard.statTime) {
                        time = System.currentTimeMillis() - mStartTime;
                    }
                    if (time > 2000L) {      //大于两秒才上报
                        ImpressionLogHelper.instance().add(postCard.getRqt_id(), getPageName(), postCard.getPost_id(), time, mReferer, null);
                    }

                    LogFacade.feedContentAction(postCard, getPageName(), "details");
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        getActivity();
        // The request code is the one from the item click. data is read without a null check.
        if (resultCode == Activity.RESULT_OK && IntentUtils.REQUEST_CODE_TAG_BLOG_DETAIL_PAGER == requestCode) {
            Bundle bundle = data.getExtras();
            // Only operatetype 1 updates a post; any other value still refreshes the adapter
            // below.
            int operateType = bundle.getInt("operatetype", -1);

            if (operateType == 1) {
                Serializable s = bundle.getSerializable("post");
                if (s instanceof PostCard) {
                    PostCard postCard = (PostCard) s;
                    // The first post with the same id takes the returned comment list and favorite
                    // flag; later duplicates stay unchanged.
                    for (int i = 0; i < mPostList.size(); i++) {
                        PostCard post = mPostList.get(i);
                        if (TextUtils.equals(post.getPost_id(), postCard.getPost_id())) {
                            post.setComments(postCard.getComments());
                            post.setIs_favorite(postCard.is_favorite());
                            break;
                        }
                    }
                }
            }
            // 需要同步更新列表数据
            mBlogListAdapter.setList(mPostList);
            mBlogListAdapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Reports how long the page was visible, measured from mStartTime.
        LogFacade.stayPageFragment(this, mStartTime, mReferer);
    }

    /**
     * mStartTime is also the lower bound for impression times in the click and scroll handlers.
     */
    public void setStartTime(long start){
        mStartTime = start;
    }


    @Override
    protected void firstLoad() {
    }

    @Override
    public void refresh() {
        mRefreshType = 0;
        // A refresh always asks for page 1 and the success handler replaces the lists.
        getPostList(1);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        mRefreshType = 0;
        refresh();
    }



    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (totalItemCount > 0) {

                // Records the id of the topmost visible post; onBackPressed uses it to pick the
                // group to select.
                if (firstVisibleItem <= 0) {
                    mFristPostPostId = ((PostCard) mBlogListAdapter.getItem(0)).getPost_id();
                } else {
                    int headerCount = mListView.getHeaderViewsCount();
                    mFristPostPostId = ((PostCard) mBlogListAdapter.getItem(firstVisibleItem - headerCount)).getPost_id();
                }

                // At the top the tracking window restarts; otherwise a post leaving the top or
                // bottom edge is logged once it goes out of view.
                if (firstVisibleItem == 0) {
                    oldTopIndex = 0;
                    oldBottomIndex = visibleItemCount - 2;
                } else {
                    //更新列表展示数量
                    if (firstVisibleItem != 1 && oldTopIndex < firstVisibleItem) {
                        // firstVisibleItem - 2 is taken as the post just scrolled above the view;
                        // for example firstVisibleItem 5 logs adapter item 3.
                        int topIndex = firstVisibleItem - 2 > 0 ? firstVisibleItem - 2 : 0;
                        PostCard post = (PostCard) mBlogListAdapter.getItem(topIndex);
                        long endTime = System.currentTimeMillis();
                        sendPostImpressionLog(post, endTime);
                    }

                    // Index of the last visible post; for example firstVisibleItem 5 with 4
                    // visible rows gives 7, and if the previous bottom was 9, item 9 is logged as
                    // scrolled off.
                    int curBottomIndex = firstVisibleItem - 1 + visibleItemCount - 1;
                    if (oldBottomIndex > curBottomIndex && oldBottomIndex < mBlogListAdapter.getCount()) {
                        int bottomIndex = oldBottomIndex > 0 ? oldBottomIndex : 0;
                        PostCard post = (PostCard) mBlogListAdapter.getItem(bottomIndex);
                        long endTime = System.currentTimeMillis();
                        sendPostImpressionLog(post, endTime);
                    }
                    oldBottomIndex = curBottomIndex;
                    oldTopIndex = firstVisibleItem;

                }
            }
        }

        private void sendPostImpressionLog(Post post, long endTime) {
            if (post != null) {
                long time = endTime - post.statTime;
                if (mStartTime > post.statTime) {
                    time = endTime - mStartTime;
                }
                // Times of 2 s or less, or of an hour or more, are not reported.
                if (time > 2000L && time < 3600000L) {      //大于两秒才上报
                    ImpressionLogHelper.instance().add(post.getRqt_id(), getPageName(), post.getPost_id(), time, mReferer, null);
                }
            }
        }
    };

    /**
     * Runs on the main thread for every LikePostEvent, including ones posted by this fragment, and
     * updates only the first post with the event's id.
     */
    public void onEventMainThread(LikePostEvent likePostEvent) {
        ArrayList<PostCard> postCards = mBlogListAdapter.getList();
        for (PostCard post : postCards) {
            if (!TextUtils.equals(post.getPost_id(), likePostEvent.postId)) {
                continue;
            }
            if (likePostEvent.liked) {
                // The liker is put first and only once; an unlike removes that user from the list.
                if (!post.users.contains(likePostEvent.user)) {
                    post.users.add(0, likePostEvent.user);
                }
            } else {
                post.users.remove(likePostEvent.user);
            }
            post.setIs_favorite(likePostEvent.liked);
            post.setFavorites(likePostEvent.likes);
            mBlogListAdapter.notifyDataSetChanged();
            break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                getActivity().onBackPressed();
                break;
            case R.id.favorite_count:
                //点赞列表
                String postId = (String) view.getTag(R.id.tag_1);
                IntentUtils.startFollowListActivity(getActivity(), postId, 3, getPageName());
                break;
            case R.id.btn_favorite:
                //点赞
                // 记录当前position
                int item_index = (int) view.getTag(R.id.tag_item_index);
                // Indexes mPostList directly, which is the same list the adapter shows.
                PostCard post_favorite = mPostList.get(item_index);

                if (view instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view;
                    if (checkBox == null) {
                        return;
                    }

                    boolean isChecked = checkBox.isChecked();
                    // 判断用户是否登录
                    if (!AccountManager.instance().isLogin()) {
                        checkBox.setChecked(!isChecked);
                        IntentUtils.startLoginStartActivity(getActivity(), getPageName(), getPageName(), post_favorite.getPost_id());
                        // 底部弹出效果
                        getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                    } else if (AccountManager.instance().isLogin() &&
                            TextUtils.equals(AccountManager.instance().getUserId(), post_favorite.getAuthor_id())) {
                        // 不能给自己的作品点赞
                        ToastUtils.show("把喜欢的机会留给别人吧~");
                        // Liking one's own post is refused and the box is set back.
                        checkBox.setChecked(!checkBox.isChecked());
                    } else {
                        // The count changes before the server call; the row at list position
                        // item_index + 1 is redrawn in place instead of reloading the list.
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
                        // put请求，赞
                        putFavorite(isChecked, post_favorite.getPost_id(), post_favorite.getRqt_id());

                        // 发送点赞事件
                        LikePostEvent likePostEvent = new LikePostEvent(post_favorite.getPost_id(), AccountManager.instance().getSiteBase(), post_favorite.is_favorite, post_favorite.getFavorites(), post_favorite);
                        // Lets other screens update the same post; this fragment also receives it.
                        EventBus.getDefault().post(likePostEvent);

                        LogFacade.interactiveLike(post_favorite, mReferer, getPageName(), isChecked);
                    }
                }
                break;
            case R.id.btn_comment: {
                //评论回复
                Object tag_2 = view.getTag(R.id.tag_3);
                if (tag_2 instanceof PostCard) {
                    String id = ((PostCard) tag_2).getPost_id();
                    IntentUtils.startBlogDetailActivity(getActivity(), id, (PostCard) tag_2, getPageName(), true, true);

                    LogFacade.feedContentBtnClickAction(id, getPageName(), "comment_send");
                }
                break;
            }
            case R.id.btn_share:
            case R.id.btn_more:
                //分享|更多
                int index_more = (int) view.getTag(R.id.tag_item_index);
                PostCard post_more = mBlogListAdapter.getItem(index_more);
                if (post_more ==null)
                    return;

                // The chosen post is kept for mShareDialogItemClickAction, which handles whichever
                // dialog opens next.
                mSharePostCard = post_more;
                if (view.getId() == R.id.btn_share) {
                    BasicPostInfo post = BasicPostInfo.fromPost(mSharePostCard);

                    // Text posts get the plain share dialog; other posts get the image dialog,
                    // whose fragment is kept weakly to read its long-image state later.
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
                break;
            case R.id.btn_reward:
                int reward_itemIndex = (int) view.getTag(R.id.tag_item_index);
                PostCard reward_post = mBlogListAdapter.getItem(reward_itemIndex);
                rewardOnclick(reward_post);
                break;
            case R.id.comment_count: {
                //评论查看交互
                Object tag_1 = view.getTag(R.id.tag_3);
                if (tag_1 instanceof PostCard) {
                    String id = ((PostCard) tag_1).getPost_id();
                    IntentUtils.startBlogDetailActivity(getActivity(), id, (PostCard) tag_1, getPageName(), true, false);

                    LogFacade.feedContentBtnClickAction(id, getPageName(), "comment_num");
                }
                break;
            }
            case R.id.hot_comment: {
                Object tag_3 = view.getTag(R.id.tag_3);
                if (tag_3 instanceof PostCard) {
                    String id = ((PostCard) tag_3).getPost_id();
                    IntentUtils.startBlogDetailActivity(getActivity(), id, (PostCard) tag_3, getPageName(), true, false);
                }
                break;
            }
            case R.id.avatar_small:
            case R.id.like_textview:
                // 用户主页
                String siteid = (String) view.getTag();
                // The tag holds a user id that may carry a ".0" ending; for example "123.0"
                // becomes "123".
                IntentUtils.startUserPageActivity(getActivity(), siteid.replace(".0", ""), getPageName());
                break;
            case R.id.btn_dislike:
                //不喜欢回调
                int index_dislike = (int) view.getTag(R.id.tag_item_index);
                PostCard PostCard_dislike = mBlogListAdapter.getItem(index_dislike);
                DislikeListPram listPram = AppData.inst().getDisLikeList(PostCard_dislike);
                mDialogFactory.showDislikeDialog(view, listPram);
                break;
            case R.id.pic_id_1:
            case R.id.pic_id_2:
            case R.id.pic_id_3:
                int itemIndex = (int) view.getTag(R.id.tag_item_index);
                String imageId = (String) view.getTag(R.id.tag_image_index);
                PostCard postCard = mBlogListAdapter.getItem(itemIndex);

                // Text posts have no images, so tapping them does nothing here.
                if (!TextUtils.equals("text", postCard.getType())) {

                    // The image pager gets the tapped post and every later non-text post; if the
                    // post is not in mPostList the list stays empty.
                    ArrayList<PostCard> posts = new ArrayList<>();
                    int index = mPostList.indexOf(postCard);
                    if (index != -1) {
                        List<PostCard> pp = mPostList.subList(index, mPostList.size());
                        for (PostCard p : pp) {
                            if (!TextUtils.equals(p.getType(), "text")) {
                                posts.add(p);
                            }
                        }
                    }

                    String nextPage = "";
                    int size = mPostList.size();
                    if(size > 0){
                        nextPage = mPostList.get(size - 1).getPost_id();
                    }

                    // Cursor for TagCategoryDetailListPager: the tag id, the top post id and the
                    // id of the last loaded post.
                    Bundle cursor = new Bundle();
                    cursor.putString("tagId", mTagId);
                    cursor.putString("first", mTopPostId);
                    cursor.putString("last", nextPage);

                    Intent intent = PicDetailActivity.makeIntent(getActivity(), getPageName(), imageId, posts, mCurrentPage, cursor, TagCategoryDetailListPager.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);

                    // 上报详情点击
                    LogFacade.feedContentAction(postCard, getPageName(), "photo");
                }
                break;
            default:
                break;
        }
    }


    private ShareDialogFragment.ShareDialogListener mShareDialogItemClickAction = new ShareDialogFragment.ShareDialogListener() {

        @Override
        public void onShareItemClick(ShareDataInfo shareDataInfo) {
            // The dialog is dismissed first, and no option does anything unless a post was chosen
            // before.
            mDialogFactory.dismissShareDialog();
            String shareBtnType = shareDataInfo.shareBtnType;
            if (mSharePostCard == null) {
                return;
            }
            boolean share = false;
            switch (shareBtnType) {
                case "btn_report":
                    // 举报
                    mDialogFactory.showReportDialog(mSharePostCard.getPost_id(), getPageName(), mSharePostCard);
                    break;
                case "btn_pic_parameter":
                    // Picture details use only the first image, and nothing opens when the post
                    // has no images.
                    List<ImageEntity> images = mSharePostCard.getImages();
                    if (images != null && images.size() > 0) {
                        mDialogFactory.showPicExifDialog(images.get(0).getImg_id());
                    }
                    break;
                case "btn_large_img":
                    // 长图预览
                    IntentUtils.startLargeImageActivity(getActivity(), mSharePostCard, getPageName());
                    break;
                case "btn_reward":
                    rewardOnclick(mSharePostCard);
                    break;
                default:
                    share = true;
                    break;
            }
            if (share) {
                ShareDialogFragment shareDialogFragment = null;
                if (shareDialog != null) {
                    shareDialogFragment = shareDialog.get();
                }
                // chooseIndex 0 means the long-image option of the image dialog; sharing waits
                // until its photo path is filled.
                if (shareDialogFragment != null && shareDialogFragment.chooseIndex == 0) {
                    String path = shareDialogFragment.photoPath;
                    if (TextUtils.isEmpty(path)) {
                        ToastUtils.show("长图生成未完成，请稍候...");
                    } else {
                        mDialogFactory.dismissShareDialog();
                        if(mSharePostCard != null){
                            ShareDialogHelper.pendingShareLargePhoto(TagCategoryDetailListFragment.this, mSharePostCard, shareBtnType, "icon");
                        }
                    }
                } else {
                    // The plain path shares the blog and clears the chosen post; the long-image
                    // path keeps it.
                    if(mSharePostCard != null){
                        ShareUtils.shareBlog(TagCategoryDetailListFragment.this, mSharePostCard, shareDataInfo.shareBtnType);
                    }
                    mSharePostCard = null;
                }
            }
        }
    };

    @Override
    public void dispatchChange(String eventType, Object data) {
        // After a reward succeeds for a post still in this list, a share prompt opens whose items
        // act on mSharePostCard.
        if (TextUtils.equals("common_reward_success", eventType) && data instanceof String) {
            String postId = (String) data;
            ArrayList<PostCard> postCardList = mBlogListAdapter.getList();
            for (PostCard postCard : postCardList) {
                if (TextUtils.equals(postId, postCard.getPost_id())) {
                    String rewardShareTip = "分享作品至";
                    mDialogFactory.showRewardShareDialog(rewardShareTip, mShareDialogItemClickAction);
                    break;
                }
            }
        }
    }

    /**
     * 打赏事件按钮点击回调
     */
    private void rewardOnclick(PostCard postCard) {
        if (postCard != null) {
            // 判断用户是否登录
            if (!AccountManager.instance().isLogin()) {
                IntentUtils.startLoginStartActivity(getActivity(), getPageName(), getPageName(), postCard.getPost_id());
                // 底部弹出效果
                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
            } else if (!TextUtils.equals(AccountManager.instance().getUserId(), postCard.getAuthor_id())) {
                LogFacade.clickReward(postCard.getAuthor_id(), postCard.getPost_id(), "", getPageName(), mReferer);
                IntentUtils.startRewardActivity(getActivity(), postCard, getPageName());
                // Registered so dispatchChange hears of reward success; unregistered in
                // onDestroyView.
                EventObserverUtils.registerRewardObserver(this);
            } else {
                ToastUtils.show("把打赏的机会留给别人吧!");
            }
        }
    }


    private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // A load-more starts only when none is running, more pages may exist and no refresh is
            // showing.
            if (!mIsLoading && mLoadMoreEnd && !mPullRefreshList.isRefreshing()) {
                mListFooter.showLoading();
                mRefreshType = 1;
                mIsLoading = true;
                getPostList(mCurrentPage + 1);
            }
        }
    };

    private void getPostList(int page) {
        // The id of the last loaded post is sent as a cursor along with the top post id; an empty
        // list sends null.
        String lastPostId = null;
        int size = mPostList.size();
        if(size > 0){
            lastPostId = mPostList.get(size - 1).getPost_id();
        }

        CategoryTagHttpAgent.getExploreCategoryList(mTagId, lastPostId, mTopPostId, page, PAGE_COUNT, mTagHandler);

        if (page > 1) {
            // Logs the page number from before this request; it is incremented only on success.
            LogFacade.feedAction("loadmore", "" + mCurrentPage, getPageName(), mReferer);
        }
    }

    private JsonResponseHandler<TagBlogListResult> mTagHandler = new CategoryTagHttpAgent.CategoryTagResponseHandler<TagBlogListResult>() {

        @Nullable
        @Override
        public PageLifecycle lifecycle() {
            // Ties the request to this fragment's lifecycle through PageLifecycle.
            return TagCategoryDetailListFragment.this;
        }

        @Override
        public void success(@NotNull TagBlogListResult response) {
            parseModel(response);

            mBeforeTimestamp = response.before_timestamp;
            // When post_list is null none of the list, page or loading state below changes.
            if (response.post_list != null) {
                int size = response.allList.size();
                // The group count from allList decides whether anything arrived, for both refresh
                // and load-more.
                if (mRefreshType == 0) {
                    // 刷新
                    mLoadMoreEnd = true;
                    mCurrentPage = 1;
                    mPostList.clear();
                    mItemList.clear();

                    if (size > 0) {
                        // A refresh takes the response's lists as the new list objects and hands
                        // mPostList to the adapter; an empty response leaves the cleared lists.
                        mItemList = response.allList;
                        mPostList = response.post_list;
                    }

                    mBlogListAdapter.setList(mPostList);
                } else {
                    // 加载更多
                    ++mCurrentPage;
                    mIsLoading = false;
                    if (size > 0) {
                        mItemList.addAll(response.allList);
                        mPostList.addAll(response.post_list);

                        mBlogListAdapter.setList(mPostList);
                    } else {
                        // An empty page ends loading: the footer shows no more and mLoadMoreEnd
                        // becomes false.
                        mListFooter.showNoMore();
                        mLoadMoreEnd = false;
                    }
                }

                mPullRefreshList.onRefreshComplete();

                if (mItemList.size() <= 0) {
                    showNoContent();
                }


            }
        }

        @Override
        protected void errNoFailed(@NotNull ErrNoFailedResult r) {

            // errNo 1 clears all accounts, ends this screen and opens the login screen.
            if (r.errNo == 1) {
                AppUtil.clearAllAccount();
                getActivity().finish();
                IntentUtils.startLoginStartActivity(getActivity(), getPageName(), getPageName(), null);
                // 底部弹出效果
                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
            } else {
                showMessageDialog(r.errNo, r.errMsg);
                mPullRefreshList.onRefreshComplete();

                // Without loaded groups the error view replaces the list; otherwise a failed
                // load-more only resets its footer and flag.
                if (mItemList.size() <= 0) {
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
            // A failed refresh stops the indicator; a failed load-more hides the footer and allows
            // another try.
            if (mRefreshType == 0) {
                if (mPullRefreshList != null)
                    mPullRefreshList.onRefreshComplete();
            } else {
                mListFooter.hide();
                mIsLoading = false;
            }
            if (mBlogListAdapter != null) {
                List<PostCard> postCards = mBlogListAdapter.getList();
                if (postCards != null && postCards.size() <= 0) {
                    showError();
                }
            }

        }

        @Override
        public void end() {
            // Called after each request outcome to hide the loading view.
            loadingFinished();
        }
    };

    /**
     * Edges of the visible post range from the previous onScroll call, used to spot posts that
     * left the view.
     */
    private int oldTopIndex = 1;
    private int oldBottomIndex = 1;


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventObserverUtils.unregisterRewardObserver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Post id at the top of the list, kept by onScroll and matched in onBackPressed.
     */
    private String mFristPostPostId;

    /**
     * Fetches further pages for the image viewer without this fragment, using only the cursor
     * bundle built in the image click.
     */
    private static class TagCategoryDetailListPager implements PostPager {

        @Override
        public void loadMore(@NotNull Bundle cursor, int page, @Nullable BaseActivity activity, @NotNull final Action1<List<PostCard>> onPosts, @Nullable final Action0 onFailed) {
            String tagId = cursor.getString("tagId");
            String first = cursor.getString("first");
            String last = cursor.getString("last");
            int count = 20;
            // Requests the page after the one passed in, with the last loaded post id and the top
            // post id as cursors.
            CategoryTagHttpAgent.getExploreCategoryList(tagId, last, first, page + 1, count, new JsonResponseHandler<TagBlogListResult>() {
                @Override
                public void success(@NotNull TagBlogListResult data) {
                    onPosts.action(data.post_list);
                }

                @Override
                protected void failed(@NotNull FailedResult r) {
                    if (onFailed != null) {
                        onFailed.action();
                    }

                    // Marks the failure as handled after the callback runs.
                    r.setIsHandled(true);
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {

        // 更新页面索引
        int itemSize = mItemList.size();
        // The first group holding the top visible post becomes the selection; when no group
        // contains it, for example when the id is null, mSelectionPosition keeps its previous
        // value.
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

        // The holder gets the current lists, page, selection and timestamp, so the caller sees
        // posts loaded here.
        mPrmPostCardList.itemList = mItemList;
        mPrmPostCardList.postList = mPostList;
        mPrmPostCardList.pageIndex = mCurrentPage;
        mPrmPostCardList.selectionPosition = mSelectionPosition;
        mPrmPostCardList.beforeTimestamp = mBeforeTimestamp;

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The result is stored under the start key plus "result", e.g. "abc" becomes "abcresult".
        // Only that key goes back to the caller, with RESULT_OK.
        String resultKey = mRecorderKey + "result";
        bundle.putString("record_key_result", resultKey);

        BlogDetailListActivity.savePrmPostCardList(mPrmPostCardList, resultKey);
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        // Returning true tells the caller the back press was handled here.
        return true;
    }

    /**
     * true adds a favorite and false deletes it; both responses are ignored.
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

}
