/*
 * Shows a paged, pull-to-refresh list of users for one user id taken from the launching intent:
 * that user's followers, the users they follow, the users who liked a post, or a picker of
 * followed users that returns the tapped user to the caller. postFollower picks the request by
 * page type and sends the reply to mFollowSitesHandler or mFavoriteHandler, which fill mSiteList,
 * the list the adapter shows. mRefreshType tells those handlers whether a reply replaces the rows
 * (pull or first load) or appends a next page (scroll to bottom), and mIsLoading keeps a second
 * next-page request from starting while one runs. Follow toggles on rows are applied at once and
 * undone if the server call fails, and EventBus events from other screens edit rows in place;
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.ss.android.evvidex.mine.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.applog.LogUtil;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.base.TCIntentBuilder;
import com.ss.android.evvidex.common.entity.FavoriteUsersResult;
import com.ss.android.evvidex.common.entity.FollowersEntity;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent;
import com.ss.android.evvidex.common.model.bean.ContributionModel;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.view.ListFooter;
import com.ss.android.evvidex.medal.controller.UserMedalActivity;
import com.ss.android.evvidex.mine.model.BlacklistEvent;
import com.ss.android.evvidex.mine.model.UserHttpAgent;
import com.ss.android.ui.tools.ViewInflater;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.util.ToastUtils;
import platform.android.util.ToolUtils;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;
import platform.http.result.IResult;

public class FollowListActivity extends BaseSwipeActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener, FollowAdapter.Callback {

    /**
     * Values of the "type" extra; onCreate falls back to PAGE_TYPE_FOLLOWER when the extra is
     * absent, and the type chooses the title, the request, the page name and the empty-state text.
     */
    public static final int PAGE_TYPE_FOLLOWER = 1;
    public static final int PAGE_TYPE_FOLLOWING = 2;
    public static final int PAGE_TYPE_POST_LIKE_USERS = 3; //图片喜欢用户列表（点赞的用户）
    /**
     * Picker mode hides follow buttons and loads the following list, and tapping a row returns
     * that user as the "user" extra with RESULT_OK.
     */
    public static final int PAGE_TYPE_FOR_AT = 4;

    private String mPagerUserId;
    private int mPageType;

    private List<SiteEntity> mSiteList;
    /**
     * Page number of the last page appended; reset to 1 on a non-empty refresh reply and raised by
     * one on each non-empty next-page reply, so the next scroll asks for mCurrentPage + 1.
     */
    private int mCurrentPage = 1;
    /**
     * 0 means the pending request is a refresh whose rows replace the list; 1 means a next-page
     * request whose rows are appended. It is set just before each postFollower call and read by
     * the handlers when the reply arrives.
     */
    private int mRefreshType = 0;
    /**
     * Set only by the scroll listener when it starts a next-page request and cleared in the
     * handlers' end callbacks, so at most one next-page request runs at a time and pull-to-refresh
     * is refused meanwhile.
     */
    private boolean mIsLoading = false;
    private FollowAdapter mFollowerAdapter;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private View mFooterView;
    private ListFooter mListFooter;
    /**
     * Total count from the likers reply; only mFavoriteHandler sets it, so for the other page
     * types it stays 0.
     */
    private int followListTotelCount = 0;
    /**
     * Cursor from the last reply, sent back with the next-page request; refreshes send "" instead.
     */
    private String mBefore_timestamp;
    /**
     * Cover layer made visible when a reply leaves the list empty and hidden once rows exist.
     */
    private RelativeLayout mMaskView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPagerUserId = bundle.getString("id");
            mPageType = bundle.getInt("type", 1);
        }
        TextView lt = (TextView) findViewById(R.id.left_btn);
        lt.setOnClickListener(this);
        setLoadView(findViewById(R.id.loading_view));

        TextView title = (TextView) findViewById(R.id.page_title);
        if (PAGE_TYPE_FOLLOWER == mPageType) {
            title.setText(getString(R.string.title_followers));
        } else if (PAGE_TYPE_FOLLOWING == mPageType) {
            title.setText(getResources().getString(R.string.title_following));
        } else if (PAGE_TYPE_POST_LIKE_USERS == mPageType) {
            title.setText(getResources().getString(R.string.title_likers));
        } else if (PAGE_TYPE_FOR_AT == mPageType) {
            // Picker mode shows a close icon instead of back, matching the slide-to-bottom exit
            // set in finish.
            title.setText(R.string.tc_my_following_person);
            lt.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.titlebar_close, 0, 0, 0);
        }

        //pulltorefresh listview
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.follow_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        mFooterView = ViewInflater.inflate(this, R.layout.list_footer);
        // The footer's own load-more only shows a spinner; the next page itself is requested by
        // the scroll listener below.
        mListFooter = new ListFooter(mFooterView) {
            @Override
            public void loadMore() {
                mListFooter.showLoading();
            }
        };
        mListFooter.hide();
        mListView.addFooterView(mFooterView);
        mPullToRefreshListView.setOnRefreshListener(this);

        mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 判断是否滚动到底部
                // 如果下一页没有任何内容，不进行加载页面
                int itemsLastIndex = mFollowerAdapter.getCount();
                // Loads the next page only when the last row is visible and the row count is a
                // non-zero multiple of 10, taken as a sign the last page was full: with 20 rows it
                // asks for page mCurrentPage + 1, with 23 rows it asks for nothing.
                if (visibleItemCount + firstVisibleItem == totalItemCount && itemsLastIndex > 0 && itemsLastIndex % 10 == 0) {
                    if (!mIsLoading) {
                        mListFooter.showLoading();
                        mRefreshType = 1;
                        mIsLoading = true;
                        postFollower(mCurrentPage + 1, mBefore_timestamp);
                    }
                } else if (itemsLastIndex != 0 && itemsLastIndex == followListTotelCount) {
                    mListFooter.showNoMore("没有更多了");
                }

            }
        });
        mFollowerAdapter = new FollowAdapter(this, this, this);
        mFollowerAdapter.setHideFollowBtn(mPageType == PAGE_TYPE_FOR_AT);
        mFollowerAdapter.medalClickAction = (String uid) -> {
            startActivity(UserMedalActivity.Companion.makeIntent(this, this, uid));
            return null;
        };
        mSiteList = new ArrayList<SiteEntity>();
        mFollowerAdapter.setList(mSiteList);
        mListView.setAdapter(mFollowerAdapter);

        mMaskView = (RelativeLayout) findViewById(R.id.follow_cover_layout);

        mListView.setOnItemClickListener(this);

        firstLoad();
    }

    @Override
    public void firstLoad() {
        // Without a user id no request is sent and the loading view is not shown.
        if (!TextUtils.isEmpty(mPagerUserId)) {
            mRefreshType = 0;
            postFollower(1, "");
            showLoading();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (mIsLoading) {
            // While a next-page request runs, the pull is cancelled instead of starting a refresh
            // that would overlap it; onRefreshComplete is posted so it runs after this callback
            // returns.
            mPullToRefreshListView.post(() -> mPullToRefreshListView.onRefreshComplete());
            return;
        }
        mRefreshType = 0;
        postFollower(1, "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListAdapter adapter = (ListAdapter) parent.getAdapter();
        Object obj = adapter.getItem(position);
        if (obj instanceof SiteEntity) {
            SiteEntity u = (SiteEntity) obj;
            // In picker mode the tap ends the screen with the chosen user; otherwise it opens that
            // user's page.
            if (mPageType == PAGE_TYPE_FOR_AT) {
                setResult(Activity.RESULT_OK, new TCIntentBuilder().appendObject("user", u).build());
                finish();
            } else {
                IntentUtils.startUserPageActivity(FollowListActivity.this, u.site_id, getPageName());
                overridePendingTransition(getCompatInAnimResId(false), R.anim.in_from_left);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.follow_set:
                // The adapter stores each follow box's row position in its tag, and that position
                // indexes mSiteList.
                final int position = (Integer) v.getTag();
                if (v instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) v;
                    if (!AccountManager.instance().isLogin()) {
                        // The click has already toggled the box, so it is flipped back before a
                        // logged-out user is sent to login.
                        checkBox.setChecked(!checkBox.isChecked());
                        IntentUtils.startLoginStartActivity(this, getPageName(), getPageName(), null);
                        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                        return;
                    }
                    SiteEntity siteEntity = mSiteList.get(position);
                    // The entity and label are updated before the request returns; updateFollowing
                    // undoes the entity's change and redraws the rows if the call fails.
                    siteEntity.is_following = checkBox.isChecked();
                    checkBox.setText(Utils.getFollowText(siteEntity.is_following, siteEntity.is_follower));
                    if (checkBox.isChecked()) {
                        updateFollowing(true, siteEntity.site_id, siteEntity.is_follower);
                        LogFacade.follow(siteEntity.site_id, "Y", "", getPageName(), "page_detail_circle_list");
                    } else {
                        updateFollowing(false, siteEntity.site_id, siteEntity.is_follower);
                        LogFacade.follow(siteEntity.site_id, "N", "", getPageName(), "page_detail_circle_list");
                    }
                }
                break;
        }
    }

    /**
     * Follower pages and following or picker pages both reply to mFollowSitesHandler; only the
     * likers page uses mFavoriteHandler, and any other type sends nothing.
     */
    private void postFollower(int page, String timeStamp) {
        if (PAGE_TYPE_FOLLOWER == mPageType) {
            UserHttpAgent.getFollowerList(page, timeStamp, mPagerUserId, mFollowSitesHandler);
        } else if (PAGE_TYPE_FOLLOWING == mPageType || mPageType == PAGE_TYPE_FOR_AT) {
            UserHttpAgent.getFollowingList(page, timeStamp, mPagerUserId, mFollowSitesHandler);
        } else if (PAGE_TYPE_POST_LIKE_USERS == mPageType) {
            UserHttpAgent.getFavoriteUserList(page, timeStamp, mPagerUserId, mFavoriteHandler);
        }
    }

    private JsonResponseHandler<FollowersEntity> mFollowSitesHandler = new JsonResponseHandler<FollowersEntity>() {
        @Nullable
        @Override
        public PageLifecycle lifecycle() {
            return FollowListActivity.this;
        }

        @Override
        public void success(@NotNull FollowersEntity result) {
            loadingFinished();
            mBefore_timestamp = result.before_timestamp;
            if (result.sites != null) {
                int length = result.sites.size();
                List<SiteEntity> siteList = mFollowerAdapter.getList();
                // An empty page leaves the current rows untouched; a non-empty refresh page
                // replaces them and a non-empty next page is appended to them.
                if (length > 0) {
                    if (mRefreshType == 0) { // refreshing
                        mCurrentPage = 1;
                        siteList.clear();
                        mSiteList.clear();
                        mSiteList.addAll(result.sites);
                    } else { // append more following
                        mCurrentPage += 1;
                        mSiteList.addAll(result.sites);
                    }
                    mFollowerAdapter.setList(mSiteList);
                }

                mPullToRefreshListView.onRefreshComplete();

                // The empty state appears only when no rows remain after the reply, e.g. the first
                // load for a user with no followers.
                if (mFollowerAdapter.getList().size() <= 0) {
                    showNoContent();
                    mMaskView.setVisibility(View.VISIBLE);
                } else {
                    mMaskView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void end(IResult result) {
            // Only next-page requests set mIsLoading, so only they clear it and hide the footer
            // spinner here.
            if (mRefreshType == 1) {
                mIsLoading = false;
                mListFooter.hide();
            }
        }

        @Override
        public void failed(@NotNull FailedResult result) {
            super.failed(result);
            mPullToRefreshListView.onRefreshComplete();
            // If rows are already on screen a failed request keeps them and only hides the loading
            // view; an empty list shows the error page.
            if (mFollowerAdapter.getList() == null || mFollowerAdapter.getList().size() <= 0) {
                showError();
            } else {
                loadingFinished();
            }
        }
    };


    // refreshType is 0 when refreshing, 1 when loading more
    private JsonResponseHandler<FavoriteUsersResult> mFavoriteHandler = new JsonResponseHandler<FavoriteUsersResult>() {
        @Nullable
        @Override
        public PageLifecycle lifecycle() {
            return FollowListActivity.this;
        }

        @Override
        public void success(@NotNull FavoriteUsersResult result) {
            // before_timestamp arrives as a number here and is turned into the string cursor
            // postFollower sends.
            mBefore_timestamp = String.valueOf(result.before_timestamp);
            if (result.users != null) {
                followListTotelCount = result.favorites;
                int length = result.users.size();
                List<SiteEntity> siteList = mFollowerAdapter.getList();

                if (length > 0) {
                    if (mRefreshType == 0) { // refreshing
                        mCurrentPage = 1;
                        siteList.clear();
                        mSiteList.clear();
                        mSiteList.addAll(result.users);
                    } else {
                        mCurrentPage += 1;
                        mSiteList.addAll(result.users);
                    }
                    mFollowerAdapter.setList(mSiteList);
                }

                mPullToRefreshListView.onRefreshComplete();
                if (mFollowerAdapter.getList().size() <= 0) {
                    showNoContent();
                    mMaskView.setVisibility(View.VISIBLE);
                } else {
                    mMaskView.setVisibility(View.GONE);
                }
            }
        }

        // Errors reported by the server show a message dialog, in addition to the error page when
        // the list is empty.
        @Override
        public void errNoFailed(@NotNull ErrNoFailedResult result) {
            if (mFollowerAdapter.getList().size() <= 0) {
                showError();
            }
            showMessageDialog(result.errNo, result.errMsg);
        }

        @Override
        public void failed(@NotNull FailedResult result) {
            if (mFollowerAdapter.getList().size() <= 0) {
                showError();
            } else {
                // With rows present the failure shows in the footer, so the loaded rows stay
                // visible.
                mListFooter.showError();
            }
        }

        @Override
        public void end(IResult result) {
            // This handler ends loading and the pull header in end, so success and failure paths
            // both clear them.
            loadingFinished();
            mPullToRefreshListView.onRefreshComplete();
            if (mRefreshType == 1) {
                mIsLoading = false;
                mListFooter.hide();
            }
        }
    };

    /**
     * Sends the follow or unfollow request for one site and applies the reply to the row data; an
     * empty site id sends nothing.
     */
    private void updateFollowing(boolean bFollowing, String siteId, boolean isFollower) {
        if (TextUtils.isEmpty(siteId)) {
            return;
        }

        UserHttpAgent.updateUserFollowState(this, bFollowing, siteId, getPageName(), new Function1<ContributionModel, Unit>() {
            @Override
            public Unit invoke(ContributionModel contributionModel) {
                // A null result means the request failed. The site gets back its state before the
                // tap, and its row is redrawn with it.
                if (contributionModel == null) {
                    for (SiteEntity site : mSiteList) {
                        if (siteId.equals(site.site_id)) {
                            site.is_following = !bFollowing;
                        }
                    }
                    mFollowerAdapter.setList(mSiteList);
                } else {
                    // On success a toast is shown from the returned model, and UserSiteUpdateEvent
                    // tells other screens that followed sites changed.
                    ToastUtils.showCenter(contributionModel.isShowPoint());
                    EventBus.getDefault().post(new UserSiteUpdateEvent());
                }

                return null;
            }
        });
    }


    /**
     * Sends the ACTION_RELOAD_MINE_SITE action through LocalBroadcastManager, so only receivers in
     * this app process get it.
     */
    private void sendBroadcastUpdateMine() {
        Intent intent = new Intent();
        intent.setAction(IntentUtils.ACTION_RELOAD_MINE_SITE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Picker mode slides out to the bottom; it is set after super.finish so the transition
        // applies to this exit.
        if (mPageType == PAGE_TYPE_FOR_AT) {
            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom);
        }
    }

    @Override
    public void onBackPressed() {
        // Ignores a back press while the screen is already finishing.
        if (isFinishing()) {
            return;
        }
        Intent intent = null;
        // When this screen is the only one in its task, the app's launch activity is started first
        // so leaving here lands in the app rather than outside it.
        if (isTaskRoot()) {
            intent = ToolUtils.getLaunchIntentForPackage(this, getPackageName());
        }
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }


    @Override
    public String getPageName() {
        // Picker mode reports the same page name as the following list; any other type gives "".
        return mPageType == PAGE_TYPE_POST_LIKE_USERS ? "page_like_user"
                : (mPageType == PAGE_TYPE_FOLLOWER ? "page_user_fans"
                : (mPageType == PAGE_TYPE_FOLLOWING ? "page_user_attention" :
                mPageType == PAGE_TYPE_FOR_AT ? "page_user_attention" : ""));
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_follower_list;
    }

    /**
     * Runs on the main thread for blacklist events and removes the row of a user who was put on
     * the blacklist.
     */
    public void onEventMainThread(BlacklistEvent event) {
        if (mSiteList == null || event == null || !event.isInBlacklist) {
            return;
        }

        for (SiteEntity item : mSiteList) {
            if (TextUtils.equals(item.site_id, event.userId)) {
                // The loop breaks right after the removal, since continuing a for-each over a list
                // changed this way would throw ConcurrentModificationException.
                mSiteList.remove(item);
                mFollowerAdapter.setList(mSiteList);
                mFollowerAdapter.notifyDataSetChanged();
                LogUtil.i("FollowList: removed");
                break;
            }
        }
    }

    /**
     * Mirrors a follow change made on another screen onto the matching row and redraws; only the
     * first matching row is updated.
     */
    public void onEventMainThread(UserFollowStateEvent event) {
        if (mSiteList == null || event == null) {
            return;
        }

        for (SiteEntity item : mSiteList) {
            if (TextUtils.equals(item.site_id, event.UserId)) {
                item.is_following = event.followState;
                mFollowerAdapter.notifyDataSetChanged();

                break;
            }
        }
    }

    @Override
    public void showNoContent() {
        super.showNoContent();
        // Picker mode uses its own empty image and centered tip text.
        if (mPageType == PAGE_TYPE_FOR_AT) {
            TextView tv = (TextView) findViewById(R.id.state_tip);
            tv.setGravity(Gravity.CENTER);
            tv.setText(R.string.comment_at_following_people_empty_string);
            ImageView iv = (ImageView) findViewById(R.id.state_img);
            iv.setImageResource(R.drawable.comment_at_empty_body_image);
        } else if (mPageType == PAGE_TYPE_FOLLOWER && mPagerUserId != null) {
            // 粉丝个人 为空
            if (AccountManager.instance().isLogin() && AccountManager.instance().getUserId().equals(mPagerUserId)) {
                TextView tv = (TextView) findViewById(R.id.state_tip);
                tv.setText(R.string.tc_no_following);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
