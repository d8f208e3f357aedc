/*
 * Shows one user's submissions as a paged list of rows, where each row groups that user's posts
 * under one tag id and opens an event page or a tag page when tapped. init reads "userid" from the
 * arguments, decides whether the profile is the signed-in user's own, and calls firstLoad, which
 * fetches the first page through getUserEvent(false); later pages go through the adapter's
 * load-more hook with isLoadMore true. mIsLoading is set when a request begins and cleared when it
 * ends, so only one request runs at a time. EventBus handlers, registered in onCreate and
 * unregistered in onDestroy, patch the list in place when a post is deleted or edited, and reload
 * it when a post is created. An empty result hides the list and inflates an empty-state view
 * instead.
 */
package com.ss.android.evvidex.mine.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sina.weibo.sdk.utils.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.applog.LogUtil;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder;
import com.ss.android.evvidex.common.base.recycler.LoadMoreView;
import com.ss.android.evvidex.common.entity.TagEntity;
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.net.Pager;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.view.HeaderScrollHelper;
import com.ss.android.evvidex.detail.controller.EventPageActivity;
import com.ss.android.evvidex.detail.controller.TagPageActivity;
import com.ss.android.evvidex.detail.model.EditPicBlogEvent;
import com.ss.android.evvidex.feed.model.BlogDeleteEvent;
import com.ss.android.evvidex.mine.model.EventHttpAgent;
import com.ss.android.evvidex.mine.model.UserEventAdapterNew;
import com.ss.android.evvidex.mine.model.UserEventResultModel;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.FailedResult;
import platform.http.result.IResult;
import platform.util.action.Action1;

@PageName("tab_me_event")
public class UserEventFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, HeaderScrollHelper.ScrollableContainer {

    private Activity mActivity;
    private View mRootView;
    private RecyclerView mEventRecyclerView;
    /**
     * Holds the view inflated from the empty-state stub; it stays null until showNoContent first
     * runs, and success hides it when rows come back.
     */
    private View mViewStub = null;

    private View mLoadingView;
    /**
     * User whose submissions are loaded; while it is null or empty, firstLoad and getUserEvent do
     * nothing.
     */
    private String mSiteId = "";
    private SwipeRefreshLayout mRefreshLayout;
    private UserEventAdapterNew mEventAdapter;

    /**
     * Paging state for load-more only; first-page requests use a fresh Pager, so this one changes
     * only after a request succeeds.
     */
    private Pager mPager = new Pager();
    private boolean mIsLoading;
    /**
     * True only when a user is signed in and mSiteId equals that user's id; it selects the
     * empty-state wording and the explore button.
     */
    private boolean mIsSelf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_user_event;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        mActivity = getActivity();
        mRootView = view;

        mRefreshLayout = mRootView.findViewById(R.id.refreshlayout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setProgressViewOffset(false, 0, 300);
        mRefreshLayout.setColorSchemeResources(R.color.theme_1);
        // Pull-to-refresh starts disabled, so the gesture cannot trigger onRefresh unless the
        // layout is enabled elsewhere.
        mRefreshLayout.setEnabled(false);

        mEventRecyclerView = (RecyclerView) mRootView.findViewById(R.id.user_event_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mEventRecyclerView.setLayoutManager(layoutManager);
        mEventRecyclerView.setHasFixedSize(true);
        mEventAdapter = new UserEventAdapterNew(this);
        mEventAdapter.addLoadMoreView(new LoadMoreView(mActivity));
        mEventAdapter.loadMoreAction = new Action1<String>() {
            @Override
            public void action(String s) {
                // Skips load-more while the list is empty, so the footer cannot request page two
                // before page one has arrived.
                if (mEventAdapter.getItems().size() != 0) {
                    onLoadMoreRequested();
                }
            }
        };

        mEventAdapter.itemClickAction = (BaseViewHolder<UserEventResultModel.Event> holder) -> {
            UserEventResultModel.Event event = holder.getItem();
            // isEvent picks the destination; both pages receive the numeric tagId as a string,
            // built by concatenation.
            if(event.isEvent()){
                Intent intent = EventPageActivity.makeIntent(getPageName(), event.tagId + "", event.tagName);
                intent.setClass(getActivity(), EventPageActivity.class);
                startActivity(intent);
            }else{
                Intent intent = TagPageActivity.makeIntent(getPageName(), event.tagId + "", event.tagName);
                intent.setClass(getActivity(), TagPageActivity.class);
                startActivity(intent);
            }
        };
        mEventRecyclerView.setAdapter(mEventAdapter);
        mEventRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 8dp of space on the left, right and bottom of every row and none on top, so
                // rows are separated by a single 8dp gap.
                outRect.set(UIUtils.dip2px(8, EvviDexApplication.instance()), 0, UIUtils.dip2px(8, EvviDexApplication.instance()), UIUtils.dip2px(8, EvviDexApplication.instance()));
            }
        });

        mLoadingView = mRootView.findViewById(R.id.loading_view);

        setLoadView(mLoadingView);
        Bundle bundle = getArguments();
        // getArguments must be non-null here. A missing "userid" leaves mSiteId null, which
        // firstLoad treats as empty and skips.
        mSiteId = bundle.getString("userid");
        if (AccountManager.instance().isLogin() && TextUtils.equals(mSiteId, AccountManager.instance().getUserId())) {
            mIsSelf = true;
        }
        firstLoad();
    }

    /**
     * Removes a deleted post from every row that contains it. If the row has other posts, only the
     * post is dropped: [A,B] minus A leaves [B]. A row whose only post was deleted is removed
     * entirely. The inner break only ends the scan of that row, so the outer loop goes on to check
     * the remaining rows.
     */
    public void onEventMainThread(BlogDeleteEvent deleteEvent) {
        if (mEventAdapter != null) {
            Iterator<UserEventResultModel.Event> iterator = mEventAdapter.getItems().iterator();
            while (iterator.hasNext()) {
                UserEventResultModel.Event event = iterator.next();
                Iterator<PostCard> iterator2 = event.postList.iterator();
                while (iterator2.hasNext()) {
                    PostCard postCard = iterator2.next();
                    if (TextUtils.equals(postCard.getPost_id(), deleteEvent.id)) {
                        if(event.postList.size() > 1) {
                            iterator2.remove();
                            break;
                        }else{
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            mEventAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies an edited post to the first row holding its id. If the edit removed that row's tag,
     * the post leaves the row, or the whole row goes if the post was its last. Otherwise title,
     * content and images are copied into the listed card.
     */
    public void onEventMainThread(EditPicBlogEvent event) {
        LogUtil.i("作品编辑callback");
        if (event.postCard == null || mEventAdapter == null) {
            return;
        }
        PostCard editingPostCard = event.postCard;
        List<TagEntity> tags = editingPostCard.getTags();

        List<UserEventResultModel.Event> list = mEventAdapter.getItems();
        PostCard remove = null;
        boolean isDelete = false;
        // The list is changed during this for-each, but the method returns right after the change,
        // so iteration never resumes on the modified list.
        for(UserEventResultModel.Event item: list){
            for(PostCard card: item.postList) {
                if (TextUtils.equals(card.getPost_id(), editingPostCard.getPost_id())) {
                    remove = card;
                    isDelete = !checkContainEventTag(item, editingPostCard);
                    break;
                }
            }
            if(remove != null){
                if(isDelete){
                    LogUtil.i("删除作品");
                    if(item.postList.size() <= 1){
                        list.remove(item);
                    }else{
                        item.postList.remove(remove);
                    }
                }else{
                    remove.setTitle(editingPostCard.getTitle());
                    remove.setContent(editingPostCard.getContent());
                    remove.setImages(editingPostCard.getImages());
                }
                mEventAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    public void onEventMainThread(CreatePicBlogEvent event) {
        firstLoad();
    }

    /**
     * Compares tag ids as strings, so a row with tagId 42 matches a tag whose id is "42".
     */
    private boolean checkContainEventTag(UserEventResultModel.Event event, PostCard postCard){
        for(TagEntity tag:postCard.getTags()){
            if(TextUtils.equals(tag.getTag_id(), ""+event.tagId)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void firstLoad() {
        if (TextUtils.isEmpty(mSiteId)) {
            return;
        }
        // Marks this as the first load, shows the loading view and scrolls back to the top before
        // the first page is requested.
        isFirstLoad = true;
        showLoading();
        mEventRecyclerView.scrollToPosition(0);
        getUserEvent(false);
    }

    /**
     * 更新user参数，user变化时重载data
     */
    public void updateUserIdAndReloadIfNeed(String userId) {
        LogcatUtils.i(getClass().getSimpleName() + " updateUserIdAndReloadIfNeed " + userId + " isViewCreated:" + isViewCreated());
        // When the view is not yet created, the id is neither stored nor loaded, and init later
        // uses whatever the arguments already hold.
        if (isViewCreated()) {
            boolean needReload = true;
            Bundle arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                arguments.putString("userid", userId);
                setArguments(arguments);
            } else {
                String oldId = arguments.getString("userid");
                // Reloads only when the id differs from the one stored in the arguments; a null
                // old id always counts as a change.
                if (oldId != null && oldId.equals(userId)) {
                    needReload = false;
                } else {
                    arguments.putString("userid", userId);
                }
            }
            // mSiteId is updated even when no reload follows.
            mSiteId = userId;
            if (needReload) {
                LogcatUtils.i(getClass().getSimpleName() + " updateUserIdAndReloadIfNeed " + userId + " needReload");
                firstLoad();
            }
        }

    }

    /**
     * 视图已创建时重载列表
     */
    public void reloadList() {
        if (isViewCreated()) {

            firstLoad();
        }
    }

    private void getUserEvent(final boolean isLoadMore) {
        if (TextUtils.isEmpty(mSiteId)) {
            LogcatUtils.i(getClass().getSimpleName() + " getUserEvent userId is empty");
            return;
        }
        // The flag is set in begin, so this check blocks a new request only once the previous one
        // has started.
        if (mIsLoading) {
            return;
        }
        // A first-page request gets its own Pager, so a failed refresh leaves the load-more
        // position unchanged.
        Pager pager = isLoadMore ? mPager : new Pager();
        EventHttpAgent.getUserEvent(mSiteId, pager, new JsonResponseHandler<UserEventResultModel>() {
            @Override
            public void begin() {
                mIsLoading = true;
            }

            @Override
            public void success(@NotNull UserEventResultModel data) {
                // A first page replaces the rows and resets the shared pager, and a later page is
                // appended and advances it.
                if (!isLoadMore) {
                    mEventAdapter.setItems(data.eventList);
                    mPager.reset(0);
                } else {
                    mEventAdapter.addItems(data.eventList);
                    mPager.next(0);
                }
                // The server's more flag drives the footer: more false means the adapter reports
                // no more data.
                mEventAdapter.setNoMoreData(!data.more);
                // Checks the whole list after the merge, so an empty extra page does not hide rows
                // that are already shown.
                if (mEventAdapter.getItems().size() == 0) {
                    showNoContent(mIsSelf);
                } else {
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    mEventRecyclerView.setVisibility(View.VISIBLE);
                    if (mViewStub != null) {
                        mViewStub.setVisibility(View.GONE);
                    }
                }
                mEventAdapter.notifyDataSetChanged();
            }

            @Override
            public void end(IResult result) {
                // Only first-page requests own the loading view and the refresh spinner;
                // mIsLoading is cleared for every request so paging can continue.
                if (!isLoadMore) {
                    loadingFinished();
                    mRefreshLayout.setRefreshing(false);
                }
                mIsLoading = false;
            }

            @Override
            public void failed(@NotNull FailedResult result) {
                // Flags the adapter's error state, and shows the empty view only when no rows are
                // displayed, so a failed later page keeps the existing list.
                mEventAdapter.setError(true);
                if (mEventAdapter.getItems().size() == 0) {
                    showNoContent(mIsSelf);
                }
                loadingFinished();
                // Marks the failure as handled by this callback.
                result.setIsHandled(true);
            }
        });
    }

    public void onLoadMoreRequested() {
        // Same guard as in getUserEvent, checked early so a busy request ignores load-more calls.
        if (mIsLoading) {
            return;
        }
        getUserEvent(true);
    }

    @Override
    public void onRefresh() {
        // Re-fetches the first page, which replaces the list when the request succeeds.
        mRefreshLayout.setRefreshing(true);
        getUserEvent(false);
        isFirstLoad = false;
    }

    public void showNoContent(boolean isMine) {
        mRefreshLayout.setVisibility(View.GONE);
        mEventRecyclerView.setVisibility(View.GONE);
        if (mRootView != null) {
            if (mViewStub == null) {
                // The stub is inflated at most once, and the inflated view is cached in mViewStub
                // because the stub itself is replaced in the layout after inflation.
                View view = mRootView.findViewById(R.id.user_event_empty_stub);
                if (view != null) {
                    mViewStub = ((ViewStub) view).inflate();
                }
            }
            if (mViewStub != null) {
                TextView tip = (TextView) mViewStub.findViewById(R.id.user_event_empty_tip);
                if (tip != null) {
                    // The wording differs for one's own profile and for someone else's.
                    tip.setText(isMine ? "还没有投稿，去看看最新的活动吧" : "还没有活动投稿");
                }
                View explore = mViewStub.findViewById(R.id.user_event_empty_explore);
                if (explore != null) {
                    explore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtils.startWebViewActivity(mActivity, Urls.TC_EVENT_WEB_URL, "热门活动", getPageName());
                        }
                    });
                    // The explore link, which opens the events web page, is shown only on one's
                    // own profile.
                    explore.setVisibility(isMine ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the handlers stop receiving events once the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View getScrollableView() {
        // Hands the list to HeaderScrollHelper as the view that scrolls under the header.
        return mEventRecyclerView;
    }

    @Override
    public boolean resumeActiveMemoryByBase() {
        return !(getParentFragment() instanceof UserPagerFragment);
    }
}
