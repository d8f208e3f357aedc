/*
 * Shows a scrollable list of post cards for one tag, starting from a PrmPostCardList that
 * BlogDetailListActivity holds under the "record_key_start" argument, and loads further pages
 * through CategoryTagHttpAgent into mTagBlogHandler. Row views send their clicks back here through
 * onClick, which opens details, users, pictures, share, like, dislike and reward flows. Like
 * changes are posted on EventBus and received again in onEventMainThread, which updates the
 * matching card. mPostList, mItemList, mCurrentPage, mRefreshType, mIsLoading and mLoadMoreEnd are
 * shared by the load callbacks and the listeners. On back, the scroll position and lists are
 * written into the PrmPostCardList and posted as an EventListUpdateEvent.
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
import com.ss.android.evvidex.common.applog.monitor.bean.TagIdExtraBean;
import com.ss.android.evvidex.common.applog.monitor.bean.TagNameExtraBean;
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
import com.ss.android.evvidex.feed.model.EventListUpdateEvent;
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
 * The fragment acts as the adapter callback, the click listener and the refresh listener, so row
 * views and the pull-to-refresh list report back to this one object.
 */
@PageName("page_feed")
public class EventDetailListFragment extends BackHandledFragment implements
        BlogDetailListAdapter.Callback,View.OnClickListener, Refreshable,
        EventObserver, PullToRefreshBase.OnRefreshListener{
    /**
     * Page size sent with every list request from this fragment; EventDetailListPager sends its
     * own literal 20.
     */
    private final int PAGE_COUNT=20;
    private final String KEY_EVENT_ID = "eventId";
    private final String KEY_EVENT_NAME = "eventName";
    private final String KEY_EVENT_LIST = "postlist";
    /**
     * mTagId, mTagName and mTagOrder identify the list to request; when the id is empty and the
     * name is set, the name is used instead (see requestFromName).
     */
    private String mTagId;
    private String mTagName;
    private String mTagOrder;
    private ListFooter mListFooter;
    /**
     * Key read from the arguments, used to fetch the PrmPostCardList that seeds this page.
     */
    private String mRecorderKey;
    /**
     * Posts grouped into sublists, kept alongside the flat mPostList the adapter shows;
     * updateEventDetail searches these groups to turn the first visible post into a group index.
     */
    private List<List<PostCard>> mItemList = new ArrayList<>();
    private List<PostCard> mPostList = new ArrayList<>();
    /**
     * Holds the list state passed in by BlogDetailListActivity; updateEventDetail writes the
     * current lists, page and position back into this same object before posting it.
     */
    private PrmPostCardList mPrmPostCardList = new PrmPostCardList();
    /**
     * On entry, the list position to scroll to (plus one, see onViewCreated); on exit, the index
     * of the mItemList group holding the first visible post.
     */
    private int mSelectionPosition = 0;
    /**
     * True when only a tag name is known, so requests and the picture pager query by name rather
     * than id.
     */
    private boolean requestFromName = false;
    /**
     * Last page loaded; set to 1 by a refresh and increased by one after each load-more success,
     * even an empty one.
     */
    private int mCurrentPage = 1;
    /**
     * 0 for a refresh and 1 for a load-more; the handler reads it to choose between replacing and
     * appending, so it reflects only the most recent request.
     */
    private int mRefreshType;
    /**
     * Set while a load-more is in flight so onLastItemVisible does not start a second one; cleared
     * in the handler's success, errNoFailed and failed paths.
     */
    private boolean mIsLoading;
    /**
     * True while more pages may exist; set false when a load-more returns nothing and back to true
     * by a successful refresh.
     */
    private boolean mLoadMoreEnd = true;
    private View mFooterView;
    private ListView mListView;
    private PullToRefreshListView mPullRefreshList;
    private View mRootView;
    private BlogDetailListAdapter mBlogListAdapter;
    /**
     * Weak reference to the picture share dialog, so the share listener can read its chooseIndex
     * and photoPath; null for text posts and the "more" dialog.
     */
    private WeakReference<ShareDialogFragment> shareDialog = null;
    public EventDetailListFragment() {
    }

    /**
     * Creates the fragment with the given arguments, which must carry "record_key_start" for
     * onCreate to find the stored list.
     */
    public static EventDetailListFragment newInstance(Bundle bundle) {
        EventDetailListFragment mEventDetailListFragment = new EventDetailListFragment();
        mEventDetailListFragment.setArguments(bundle);
        return mEventDetailListFragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive LikePostEvent; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        Bundle b = getArguments();
        if (b != null) {
            mRecorderKey = b.getString("record_key_start");
            // If nothing is stored under the key, the activity is finished and onCreate returns
            // before the fields are set from the stored object.
            mPrmPostCardList = BlogDetailListActivity.getPrmPostCardList(mRecorderKey);
            if(mPrmPostCardList==null){
                mBaseActivity.finish();
                return ;
            }
            // These assignments share the stored object's lists rather than copying them, so later
            // in-place edits to them are seen through mPrmPostCardList too.
            mItemList = mPrmPostCardList.itemList;
            mPostList = mPrmPostCardList.postList;
            mTagId = mPrmPostCardList.id;
            mTagName = mPrmPostCardList.name;
            mTagOrder = mPrmPostCardList.mTagOrder;
            mCurrentPage = mPrmPostCardList.pageIndex;
            mSelectionPosition = mPrmPostCardList.selectionPosition;
        }
        // With no arguments both fields stay empty and the activity is finished; with only a name,
        // requests switch to name lookup.
        if (TextUtils.isEmpty(mTagId) && TextUtils.isEmpty(mTagName)) {
            getActivity().finish();
        } else if (TextUtils.isEmpty(mTagId) && !TextUtils.isEmpty(mTagName)) {
            requestFromName = true;
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so the layout from getLayoutResId is
        // inflated once and later calls reuse it.
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        TextView mTitleView = mRootView.findViewById(R.id.page_title);
        mTitleView.setText(mTagName);
        mRootView.findViewById(R.id.left_btn).setOnClickListener(this);
        /** 标签列表 */
        mPullRefreshList = mRootView.findViewById(R.id.list);
        mPullRefreshList.setOnRefreshListener(this);
        // Pulling is turned off, so the list starts from the stored posts and only grows through
        // the last-item listener.
        mPullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        return mRootView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_event_detail;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View mLoadStatelView = mRootView.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to show.
        mListView = mPullRefreshList.getRefreshableView();
        mFooterView = ViewInflater.inflate(getActivity(), R.layout.list_footer);
        // The footer's own loadMore only shows the spinner; the actual request is started by
        // mOnLastItemVisibleListener.
        mListFooter= new com.ss.android.evvidex.common.view.ListFooter(mFooterView) {
            @Override
            protected void loadMore() {
                mListFooter.showLoading();
            }
        };
        mListView.addFooterView(mFooterView);
        mListFooter.hide();
        mBlogListAdapter = new BlogDetailListAdapter(this, this, getPageName());
        mBlogListAdapter.setList(mPostList);
        mListView.setAdapter(mBlogListAdapter);
        // List positions run one ahead of adapter indices here, as with item_index + 1 in the like
        // handling; for example a stored position of 3 selects list row 4.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 114 is the request code used when a list item opens its detail page. The adapter is reset
        // even when no post matched.
        if (resultCode == Activity.RESULT_OK && 114 == requestCode) {
            Bundle bundle = data.getExtras();
            // Only type 1 carries an updated post back; -1 is the default when the extra is
            // absent.
            int operateType = bundle.getInt("operatetype", -1);
            if(operateType == 1) {
                Serializable serializable = bundle.getSerializable("post");
                if(serializable instanceof PostCard) {
                    PostCard postCard = (PostCard) serializable;
                    // Finds the first card with the same post id and copies the returned comments
                    // and favorite flag into it in place; later duplicates are left as they are.
                    for (int i=0; i< mPostList.size(); i++) {
                        PostCard post = mPostList.get(i);
                        if(TextUtils.equals(post.getPost_id(), postCard.getPost_id())) {
                            post.setComments(postCard.getComments());
                            post.setIs_favorite(postCard.is_favorite());
                            break;
                        }
                    }
                }
            }
            mBlogListAdapter.setList(mPostList);
            mBlogListAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新 滞留参数的time
     * @param startTime
     */
    public void setStartTime(long startTime) {
        // The later of this time and a card's statTime is the start point for that card's
        // impression stay time.
        mStartTime = startTime;
    }

    @Override
    protected void firstLoad() {
    }


    @Override
    public void refresh(){
        // A refresh requests page index 0 and marks the request as a refresh, so on success the
        // handler replaces the lists and resets mCurrentPage to 1.
        mRefreshType = 0;
        getEventBlogList(0);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        mRefreshType = 0;
        refresh();
    }

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Converts the list position to an adapter index by removing headers, and ignores
            // clicks on headers or the footer that fall outside the data.
            int i = position - mListView.getHeaderViewsCount();
            if (i < 0 || i >= mBlogListAdapter.getList().size()) {
                return;
            }
            final PostCard postCard = mBlogListAdapter.getItem(i);
            if (postCard == null) {
                return;
            }
            // Request code 114 is what onActivityResult matches to merge changes made on the
            // detail page.
            IntentUtils.startBlogDetailActivityForResult(EventDetailListFragment.this, postCard.getPost_id(), postCard, getPageName(), 114);
            // Stay time runs from the card's statTime, or from mStartTime if that is later; e.g.
            // statTime 1000, mStartTime 3000 and now 6000 gives 3000 ms, which is logged because
            // only stays over 2000 ms are recorded.
            long stayTime = System.currentTimeMillis() - postCard.statTime;
            if (mStartTime > postCard.statTime) {
                stayTime = System.currentTimeMillis() - mStartTime;
            }
            if (stayTime > 2000)
                ImpressionLogHelper.instance().add(postCard.getRqt_id(), getPageName(), postCard.getPost_id(), stayTime, mReferer, null);
            LogFacade.feedContentAction(postCard, getPageName(), "details");

        }
    };

    private final PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Starts a load-more only when none is in flight, more pages may exist and no refresh
            // is running; with mCurrentPage 2 it requests page 3, and success raises mCurrentPage
            // to 3.
            if (!mIsLoading && mLoadMoreEnd && !mPullRefreshList.isRefreshing()) {
                mListFooter.showLoading();
                mRefreshType = 1;
                mIsLoading = true;
                getEventBlogList(mCurrentPage + 1);
            }
        }
    };
    /**
     * Single handler shared by refresh and load-more requests; it tells them apart only by
     * mRefreshType.
     */
    private JsonResponseHandler<TagBlogListResult> mTagBlogHandler = new TagBlogListResponseHandler<TagBlogListResult>() {

        @Nullable
        @Override
        public PageLifecycle lifecycle() {
            // Ties the request to this fragment's page lifecycle.
            return EventDetailListFragment.this;
        }
        public void success(@NotNull TagBlogListResult response) {
            parseModel(response);
            // Works on the adapter's current list so appends and clears act on what is shown.
            mPostList = mBlogListAdapter.getList();
            // When post_list is null the whole update is skipped, including onRefreshComplete and
            // the empty-content check.
            if (response.post_list != null) {
                // The count comes from allList, not post_list, and decides whether anything is
                // replaced or appended.
                int size = response.allList.size();// 返回的 一次请求的size

                // A refresh clears both lists first, so an empty response leaves the page empty
                // and leads to showNoContent below.
                if (mRefreshType == 0) {// 刷新 处理
                    mLoadMoreEnd = true;
                    mCurrentPage = 1;
                    mPostList.clear();
                    mItemList.clear();
                    if (size > 0) {// 只有在返回的有size是才重新赋值.否则原value
                        mItemList = response.allList;
                        mPostList = response.post_list;
                    }
                    mBlogListAdapter.setList(mPostList);
                } else {
                    // The page counter moves forward before the size check, so an empty last page
                    // still counts.
                    mCurrentPage++;
                    mIsLoading = false;
                    if (size > 0) {// 加载更多
                        mItemList.addAll(response.allList);
                        mPostList.addAll(response.post_list);
                        mBlogListAdapter.setList(mPostList);// 重新设置
                    } else {// 加载更多没有了
                        mListFooter.hide();
                        mLoadMoreEnd = false;
                    }
                }
                mPullRefreshList.onRefreshComplete();
                // Emptiness is judged on the grouped list, not on the flat post list.
                if (mItemList.size() <= 0) {
                    showNoContent();
                }
            }
        }

        // 客户端返回的错误
        protected void errNoFailed(@NotNull ErrNoFailedResult r) {
            // Error number 1 clears all accounts, finishes this page and opens the login screen
            // with a bottom slide-in.
            if (r.errNo == 1) {// 清除账号 并跳转到登陆
                AppUtil.clearAllAccount();
                getActivity().finish();
                IntentUtils.startLoginStartActivity(getActivity(), getPageName(),getPageName(), null);
                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
            } else {// 其他的错误
                showMessageDialog(r.errNo, r.errMsg);
                // When posts are already shown, they stay and only the load-more state is reset;
                // with nothing shown, the error view replaces the list.
                if (mItemList!=null&&mItemList.size() > 0) {
                    if (mRefreshType == 1) {
                        mIsLoading = false;
                        mListFooter.hide();
                    }
                } else {
                    showError();
                }
            }

        }

        // 网路请求失败
        protected void failed(@NotNull FailedResult r) {
            // A failed refresh only stops the pull indicator; a failed load-more hides the footer
            // and allows another attempt.
            if (mRefreshType == 0) {// 刷新 处理
                if (mPullRefreshList != null) {
                    mPullRefreshList.onRefreshComplete();
                }
            } else {
                mListFooter.hide();
                mIsLoading = false;
            }
            // 判断是不是 空数据
            if (mBlogListAdapter != null) {
                List<PostCard> list = mBlogListAdapter.getList();
                if (list != null && list.size() <= 0) {
                    showError();
                }
            }

        }

        // Runs after either outcome to end the loading state.
        public void end() {
            loadingFinished();
        }
    };


    /**
     * EventBus calls this on the main thread for every LikePostEvent, including the one this
     * fragment posts from btn_favorite. The first card with the event's post id gets the user
     * added at the front when liked (if not already there) or removed when unliked, then the flag
     * and count are copied from the event.
     */
    public void onEventMainThread(LikePostEvent event) {
        ArrayList<PostCard> list = mBlogListAdapter.getList();
        for (PostCard post : list) {
            if (TextUtils.equals(post.getPost_id(), event.postId)) {
                if (event.liked) {// 喜欢显示 并且要加入到点赞列表里面
                    if (!post.users.contains(event.user)) {
                        post.users.add(0, event.user);
                    }
                } else {// 取消喜欢
                    post.users.remove(event.user);
                }
                post.setIs_favorite(event.liked);
                post.setFavorites(event.likes);
                mBlogListAdapter.notifyDataSetChanged();
                return;
            }
        }
    }


    /**
     * Handles the buttons of the share, more and reward-share dialogs. Large image, picture
     * parameters, report and reward run their own flows and leave needPostShare false; any other
     * button type is a share target. For a picture dialog whose chooseIndex is 0, the share waits
     * until the dialog has a photo path; otherwise ShareUtils shares the card and mSharePostCard
     * is cleared.
     */
    private ShareDialogFragment.ShareDialogListener mShareDialogItemClickAction = new ShareDialogFragment.ShareDialogListener() {
        @Override
        public void onShareItemClick(@NotNull ShareDataInfo shareDataInfo) {
            mDialogFactory.dismissShareDialog();
            String shareBtnType = shareDataInfo.shareBtnType;
            boolean needPostShare = false;
            if (mSharePostCard != null) {
                switch (shareBtnType) {
                    case "btn_large_img":
                        IntentUtils.startLargeImageActivity(getActivity(), mSharePostCard, getPageName());
                        needPostShare = false;
                        break;
                    case "btn_pic_parameter":
                        List<ImageEntity> imageList = mSharePostCard.getImages();
                        if (imageList != null && imageList.size() > 0) {
                            // Only the first image's id is passed to the parameters dialog.
                            mDialogFactory.showPicExifDialog(imageList.get(0).getImg_id());
                        }
                        needPostShare = false;
                        break;
                    case "btn_report":
                        mDialogFactory.showReportDialog(mSharePostCard.getPost_id(), getPageName(),mSharePostCard.getType());
                        break;
                    case "btn_reward":
                        rewardOnclick(mSharePostCard);
                        break;
                    default:
                        needPostShare = true;
                        break;
                }
                if (needPostShare) {
                    ShareDialogFragment shareDialogFragment = null;
                    if(shareDialog != null) {
                        shareDialogFragment = shareDialog.get();
                    }
                    if(shareDialogFragment != null && shareDialogFragment.chooseIndex == 0) {
                        String photoPath = shareDialogFragment.photoPath;
                        // While the path is empty a toast asks the user to wait and mSharePostCard
                        // is kept, so the same button can be pressed again.
                        if(TextUtils.isEmpty(photoPath)) {
                            ToastUtils.show("长图生成未完成，请稍候...");
                        } else {
                            mDialogFactory.dismissShareDialog();
                            if(mSharePostCard != null) {
                                ShareDialogHelper.pendingShareLargePhoto(EventDetailListFragment.this, mSharePostCard, shareBtnType, "icon");
                            }
                        }
                    } else {
                        if (mSharePostCard != null) {
                            ShareUtils.shareBlog(EventDetailListFragment.this, mSharePostCard, shareBtnType);
                        }
                        mSharePostCard = null;
                    }

                }

            }

        }
    };

    /**
     * Row views store their data in view tags, so each case reads the item index, post or user id
     * from the tag the adapter set.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                getActivity().onBackPressed();
                break;
            case R.id.avatar_small:
            case R.id.like_textview:
                String siteid = (String) view.getTag();
                // The id may arrive as a number rendered with ".0", e.g. "12345.0" becomes
                // "12345"; every ".0" in the string is removed, not only a trailing one.
                siteid = siteid.replace(".0", "");
                IntentUtils.startUserPageActivity(getActivity(), siteid, getPageName());
                break;
            case R.id.comment_count:
                Object tag_1 = view.getTag(R.id.tag_3);
                if (tag_1 instanceof PostCard) {
                    String postId = ((PostCard) tag_1).getPost_id();
                    IntentUtils.startBlogDetailActivity(getActivity(),postId,(PostCard) tag_1,getPageName(),true,false);
                    LogFacade.feedContentBtnClickAction(postId, getPageName(), "comment_num");
                }
                break;
            case R.id.hot_comment:
                Object tag_3 = view.getTag(R.id.tag_3);
                if (tag_3 instanceof PostCard) {
                    String postId = ((PostCard) tag_3).getPost_id();
                    IntentUtils.startBlogDetailActivity(getActivity(),postId,(PostCard) tag_3,getPageName(),true,false);
                }
                break;
            case R.id.btn_share:
            case R.id.btn_more:
                // tag_item_index holds the adapter index of the row.
                int index_more = (Integer) view.getTag(R.id.tag_item_index);
                PostCard post_more = mBlogListAdapter.getItem(index_more);
                if (post_more != null) {
                    // The chosen card is kept for mShareDialogItemClickAction, which runs after
                    // the dialog button is pressed.
                    mSharePostCard = post_more;
                    if (view.getId() == R.id.btn_share) {
                        // 分享
                        BasicPostInfo post = BasicPostInfo.fromPost(mSharePostCard);
                        // Text posts get the plain share dialog and no weak reference; other posts
                        // get the picture dialog, which is kept weakly so its photo path can be
                        // checked later.
                        if(TextUtils.equals(mSharePostCard.getType(), "text")){
                            shareDialog = null;
                            mDialogFactory.showShareCommDialog(mShareDialogItemClickAction);
                        } else {
                            ShareDialogFragment dialogFragment = mDialogFactory.showShareCommonPicBlogDialog(mShareDialogItemClickAction, post);
                            shareDialog = new WeakReference<>(dialogFragment);
                        }
                    } else {
                        // 更多
                        mDialogFactory.showMorePostDialog(mSharePostCard,mShareDialogItemClickAction);
                        shareDialog = null;
                    }
                }
                break;
            case R.id.btn_dislike:
                // 不喜欢
                int index_dislike = (Integer) view.getTag(R.id.tag_item_index);
                PostCard PostCard_dislike = mBlogListAdapter.getItem(index_dislike);
                // The dislike options for the card are built by AppData and shown anchored to the
                // pressed button.
                DislikeListPram listPram = AppData.inst().getDisLikeList(PostCard_dislike);
                mDialogFactory.showDislikeDialog(view, listPram);
                break;
            case R.id.btn_favorite:
                int item_index = (Integer) view.getTag(R.id.tag_item_index);
                // This index goes into mPostList directly, so it relies on mPostList holding the
                // same order as the adapter list.
                PostCard post_favorite = mPostList.get(item_index);
                if (view instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view;
                    if (checkBox == null)
                        return;
                    boolean isChecked = checkBox.isChecked();
                    // The checkbox has already toggled itself, so for a logged-out user it is
                    // toggled back before the login screen opens.
                    if (!AccountManager.instance().isLogin()) {
                        checkBox.setChecked(!isChecked);
                        IntentUtils.startLoginStartActivity(getActivity(), getPageName(), getPageName(), post_favorite.getPost_id());
                        getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                        return;
                    }
                    // 不需要联网处理
                    if (AccountManager.instance().isLogin() && TextUtils.equals(AccountManager.instance().getUserId(), post_favorite.getAuthor_id())) {
                        ToastUtils.show("把喜欢的机会留给别人吧~");
                        checkBox.setChecked(!checkBox.isChecked());
                        return;
                    }
                    // The count and the row view are updated before the request, without waiting
                    // for it; unliking never takes the count below zero, e.g. 0 stays 0 and the
                    // row is not redrawn.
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
                    // 联网处理
                    putFavorite(isChecked, post_favorite.getPost_id(), post_favorite.getRqt_id());
                    // 通知其他页面喜欢状态变化
                    LikePostEvent favoriteEvent = new LikePostEvent(post_favorite.getPost_id(), AccountManager.instance().getSiteBase(), isChecked, post_favorite.getFavorites(), post_favorite);
                    EventBus.getDefault().post(favoriteEvent);
                    LogFacade.interactiveLike(post_favorite, mReferer, getPageName(), isChecked);
                }
                break;
            case R.id.favorite_count:
                // tag_1 holds the post id; the follow list is opened with type 3.
                String postId = (String) view.getTag(R.id.tag_1);
                IntentUtils.startFollowListActivity(getActivity(), postId, 3, getPageName());
                break;
            case R.id.btn_comment:
                Object tag_2 = view.getTag(R.id.tag_3);
                if (tag_2 instanceof PostCard) {
                    String postId2 = ((PostCard) tag_2).getPost_id();
                    IntentUtils.startBlogDetailActivity(getActivity(),postId2,(PostCard) tag_2,getPageName(),true,true);
                    LogFacade.feedContentBtnClickAction(postId2, getPageName(), "comment_send");
                }
                break;
            case R.id.btn_reward:
                int reward_itemIndex = (Integer) view.getTag(R.id.tag_item_index);
                PostCard reward_post = mBlogListAdapter.getItem(reward_itemIndex);
                rewardOnclick(reward_post);
                break;
            case R.id.pic_id_1:
            case R.id.pic_id_2:
            case R.id.pic_id_3:
                // Opens the picture viewer on the tapped image. Text posts are ignored; otherwise
                // the viewer gets every non-text post from the tapped one to the end, e.g. [A
                // text, B, C text, D] tapped on B gives [B, D]. The cursor bundle and mCurrentPage
                // let EventDetailListPager fetch later pages with the same query.
                int itemIndex = (int) view.getTag(R.id.tag_item_index);
                String imageId = (String) view.getTag(R.id.tag_image_index);
                PostCard postCard = mBlogListAdapter.getItem(itemIndex);
                // 纯文字帖子
                if (TextUtils.equals("text", postCard.getType())) {
                    break;
                }
                ArrayList<PostCard> posts = new ArrayList<>();
                // indexOf matches by equals; when the card is not found, the viewer receives an
                // empty list.
                int index = mPostList.indexOf(postCard);
                if (index != -1) {
                    List<PostCard> pp = mPostList.subList(index, mPostList.size());
                    for (PostCard p : pp) {
                        if (!TextUtils.equals(p.getType(), "text")) {
                            posts.add(p);
                        }
                    }

                }

                Bundle cursor = new Bundle();
                cursor.putBoolean("fromName", requestFromName);
                cursor.putString("tagName", mTagName);
                cursor.putString("tagId", mTagId);
                cursor.putString("tagOrder", mTagOrder);
                Intent intent = PicDetailActivity.makeIntent(getActivity(), getPageName(),imageId, posts, this.mCurrentPage,cursor, EventDetailListPager.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
                LogFacade.feedContentAction(postCard, getPageName(), "photo");
                break;
        }

    }

    @Override
    public void dispatchChange(String eventType, Object data) {
        // A reward success comes in as the rewarded post's id; if that post is in this list, the
        // reward share dialog is shown once.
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

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the reward observer registered in rewardOnclick.
        EventObserverUtils.unregisterRewardObserver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the EventBus registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 打赏
     * @param post
     */
    private void rewardOnclick(PostCard post) {
        // A null post is ignored. Logged-out users go to login, the post's author gets a toast,
        // and anyone else gets the reward screen plus an observer registration so dispatchChange
        // hears of success.
        if (post != null) {
            if (!AccountManager.instance().isLogin()) {
                IntentUtils.startLoginStartActivity(getActivity(),getPageName(),getPageName(), post.getPost_id());
                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
            } else if (!TextUtils.equals(AccountManager.instance().getUserId(), post.getAuthor_id())) {
                LogFacade.clickReward(post.getAuthor_id(), post.getPost_id(), "", getPageName(), mReferer);
                IntentUtils.startRewardActivity(getActivity(), post, getPageName());
                EventObserverUtils.registerRewardObserver(this);
            } else {
                ToastUtils.show("把打赏的机会留给别人吧!");
            }
        }
    }

    /**
     * Card chosen by the last share or more click, read by mShareDialogItemClickAction.
     */
    private PostCard mSharePostCard;

    /**
     * Builds the extra attached to scroll impression logs: a tag_id extra when an id is known,
     * otherwise a tag_name extra.
     */
    private ExtraBean getExtra() {
        ExtraBean extra;
        if (!TextUtils.isEmpty(mTagId)) {
            TagIdExtraBean tagIdExtraBean = new TagIdExtraBean();
            tagIdExtraBean.setExtraType("tag_id");
            tagIdExtraBean.tag_id = String.valueOf(mTagId);
            extra = tagIdExtraBean;
        } else {
            TagNameExtraBean tagNameExtraBean = new TagNameExtraBean();
            tagNameExtraBean.setExtraType("tag_name");
            tagNameExtraBean.tag_name = mTagName;
            extra = tagNameExtraBean;
        }
        return extra;
    }

    /**
     * Sends the list request with PAGE_COUNT items per page. For pages above 1 it logs a load-more
     * whose type is mCurrentPage before the increment, e.g. requesting page 3 logs "2".
     */
    private void getEventBlogList(int pageIndex) {
        CategoryTagHttpAgent.getEventBlogDataRequest(requestFromName, mTagName, mTagId, mTagOrder, pageIndex, PAGE_COUNT, mTagBlogHandler);
        if (pageIndex > 1) {
            String type = "" + mCurrentPage;
            LogFacade.feedAction("loadmore", type, getPageName(), mReferer);
        }
    }

    /**
     * Sends an add or delete favorite request for the post; the success handlers do nothing.
     */
    private void putFavorite(boolean isFavorite, String postid, String rqt_id) {
        if (isFavorite) {
            DetailHttpAgent.putFavorite(postid, rqt_id, getPageName(), getPageName(),new JsonResponseHandler<PostFavoriteResultModel>() {
                @Override
                public void success(@NotNull PostFavoriteResultModel data) {}
            });
        } else {
            DetailHttpAgent.deleteFavorite(postid, rqt_id, getPageName(), getPageName(),new JsonResponseHandler<PostFavoriteResultModel>() {
                @Override
                public void success(@NotNull PostFavoriteResultModel data) {}
            });

        }
    }

    /**
     * 保存当前列表状态和位置，并通知列表页更新
     */
    private void updateEventDetail() {
        // 计算当前滚动条滚动到的哪个位置
        int firstPosition = mListView.getFirstVisiblePosition();
        int headerCount = mListView.getHeaderViewsCount();
        firstPosition -= headerCount;
        // Searches mItemList for the group holding the first visible post; e.g. groups [[A, B],
        // [C, D]] with C first visible give mSelectionPosition 1. If no group matches, the old
        // value stays. When the first visible row is not a post, nothing is written or posted.
        if (firstPosition < mPostList.size() && firstPosition >= 0) {
            boolean ok = false;
            String fristPostId = mPostList.get(firstPosition).getPost_id();

            for (int i = 0, size = mItemList.size(); i < size; i++) {
                ok = false;
                List<PostCard> postCards = mItemList.get(i);
                for (int j = 0, len = postCards.size(); j < len; j++) {
                    if (TextUtils.equals(postCards.get(j).getPost_id(), fristPostId)) {
                        ok = true;
                        break;
                    }
                }
                if (ok) {
                    mSelectionPosition = i;
                    break;
                }
            }
            // Writes the current state into the shared object and posts it so the list page can
            // update itself.
            mPrmPostCardList.itemList = mItemList;
            mPrmPostCardList.postList = mPostList;
            mPrmPostCardList.pageIndex = mCurrentPage;
            mPrmPostCardList.selectionPosition = mSelectionPosition;
            mPrmPostCardList.itemList = mItemList;
            EventBus.getDefault().post(new EventListUpdateEvent(mPrmPostCardList));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Saves the state before the activity finishes; returns false.
        updateEventDetail();
        getActivity().finish();
        return false;
    }

    /**
     * Loads further pages for the picture viewer. It is static, so it holds no reference to the
     * fragment and rebuilds the query from the cursor bundle ("tagOrder" defaults to ""). It asks
     * for page + 1 with 20 items, e.g. page 2 requests page 3, and passes post_list to onPosts. A
     * failure calls onFailed when given and marks the result handled.
     */
    private static class EventDetailListPager implements PostPager {

        @Override
        public void loadMore(@NotNull Bundle cursor, final int page, @Nullable BaseActivity activity, @NotNull final Action1<List<PostCard>> onPosts, @Nullable final Action0 onFailed) {
            final boolean fromName = cursor.getBoolean("fromName");
            String tagName = cursor.getString("tagName");
            String tagId = cursor.getString("tagId");
            String tagOrder = cursor.getString("tagOrder", "");
            int count = 20;
            CategoryTagHttpAgent.getEventBlogDataRequest(fromName, tagName, tagId, tagOrder, page+1, count, new JsonResponseHandler<TagBlogListResult>() {
                public void success(@NotNull TagBlogListResult data) {
                    onPosts.action(data.post_list);
                }


                protected void failed(@NotNull FailedResult r) {
                    if(onFailed!=null){
                        onFailed.action();
                    }
                    r.setIsHandled(true);
                }
            });
        }
    }


    /**
     * oldTopIndex is the previous first visible list position and oldBottomIndex the previous last
     * visible adapter index; the scroll listener compares them with the new values to find rows
     * that left the screen.
     */
    private int oldTopIndex = 1;
    private int oldBottomIndex = 1;

    private final AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Nothing is logged while the list has no rows.
            if (totalItemCount <= 0) return;
            //回到顶部时，重置oldTopIndex和oldBottomIndex
            if (firstVisibleItem == 0) {
                oldTopIndex = 0;
                oldBottomIndex = visibleItemCount - 2;

            }else{
                //向下滚动时，顶部移出的一项出日志
                if (firstVisibleItem !=1&&oldTopIndex < firstVisibleItem) {
                    int n = firstVisibleItem - 2 > 0 ? firstVisibleItem - 2 : 0;
                    PostCard postCard = (PostCard) mBlogListAdapter.getItem(n);
                    long currentTime = System.currentTimeMillis();
                    sendPostImpressionLog(postCard, currentTime);
                }
                //向上滚动时，底部移出的一项出日志
                int oldTempTopIndex=firstVisibleItem - 1;
                int m = oldTempTopIndex+visibleItemCount-1;
                if (oldBottomIndex > m &&
                        oldBottomIndex < mBlogListAdapter.getCount()) {
                    int n = oldBottomIndex > 0 ?oldBottomIndex : 0;
                    PostCard postCard = (PostCard) mBlogListAdapter.getItem(n);
                    long currentTime = System.currentTimeMillis();
                    sendPostImpressionLog(postCard, currentTime);
                }

                oldBottomIndex = m;
                oldTopIndex = firstVisibleItem;
            }
        }

        // Uses the same start rule as item clicks, but logs only stays between 2 seconds and 1
        // hour and attaches getExtra.
        private void sendPostImpressionLog(Post postCard, long currentTime) {
            if (postCard != null) {
                long stayTime = currentTime - postCard.statTime;
                if(mStartTime > postCard.statTime) {
                    stayTime = currentTime - mStartTime;
                }
                if (stayTime > 2000 && stayTime < 3600000)
                    ImpressionLogHelper.instance().add(postCard.getRqt_id(),getPageName(), postCard.getPost_id(), stayTime, mReferer, getExtra());
            }
        }
    };
}
