package com.ss.android.evvidex.mine.controller;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.nineoldandroids.view.ViewHelper;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent;
import com.ss.android.evvidex.common.app.AccountHelper;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.SiteModel;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.view.HeaderViewPager;
import com.ss.android.evvidex.common.view.HeaderViewPagerTabFragmentPagerAdapter;
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.common.view.cycleview.CycleViewPager;
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate;
import com.ss.android.evvidex.detail.controller.IHasContentId;
import com.ss.android.evvidex.detail.model.LikePostEvent;
import com.ss.android.evvidex.feed.model.BlogDeleteEvent;
import com.ss.android.evvidex.main.controller.IMainActivityFragment;
import com.ss.android.evvidex.mine.model.BlacklistEvent;
import com.ss.android.evvidex.mine.model.NoPostEvent;
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent;
import com.ss.android.evvidex.mine.model.SiteResultModel;
import com.ss.android.evvidex.mine.view.UserBusinessCardView;
import com.ss.android.evvidex.mine.view.UserRecommendView;
import com.ss.android.evvidex.setting.model.UpdateAvatarSuccessEvent;
import com.ss.android.evvidex.util.WeakHandler;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import org.jetbrains.annotations.Nullable;

/**
 * 个人主页Fragment
 *
 */
@PageName("page_me")
public class UserPagerFragment extends BackHandledFragment implements View.OnClickListener, Refreshable,
        BaseDialogFragment.BaseDialogListener, IHasContentId, IMainActivityFragment, WeakHandler.IHandler {
    private int mInitialScrollDy;
    private String debugPageTag;
    private String mSiteId;
    private String mSiteName;
    private AccountHelper mAccountHelper;
    private String mAccountHelperType;

    private CheckBox mHeaderFollowCb;
    protected WeakHandler mHandler;

    private boolean mIsMinePager;
    boolean mIsLoading;
    private SiteResultModel siteResult;
    private BroadcastReceiver mReloadUserSiteReceiver;
    private Call mGetSiteResultCall;
    private HeaderViewPager mHeaderViewPager;
    private ViewPager mViewPager;

    private TextView mFollowing;
    private View mBlogTabView;
    private View mLikeTabView;
    private View mCircleTabView;
    private View mEventTabView;
    private View mCourseTabView;
    private ArrayList<String> mPhotoPostLikeList;
    private boolean isNoPost;

    private CheckBox mTitleBarFollowCb;
    private CycleViewPager mCycleViewPager;
    private boolean mIsSingleLandscape;
    private HeaderViewPagerTabFragmentPagerAdapter mPagerAdapter;
    private OnUserBackClickedListener mOnUserBackClickedListener;
    private int mUserCardStatus;
    private UserRecommendView mUserRecommendV;
    private ImageView mAvatarImage;
    private UserBusinessCardView mBusinessCardView;
    private AccountHelper.AccountHelperListener mAccountHelperListener;
    private List<String> tabList;
    private boolean isFromMain;
    private boolean mSameUser;

    public interface OnUserBackClickedListener {
        boolean onBackPressed();
    }

    public void setOnUserBackClickedListener(OnUserBackClickedListener onUserBackClickedListener) {
        mOnUserBackClickedListener = onUserBackClickedListener;
    }

    /**
     * Acts only when the site id changes, so repeated calls for the same user do nothing. Calls
     * with a null entity, an empty site id or no view yet are ignored.
     */
    public void updateSiteEntityInMusicAlbumList(@Nullable SiteEntity siteEntity) {
        if (siteEntity == null || TextUtils.isEmpty(siteEntity.site_id) || !isViewCreated()) {
            return;
        }
        String siteId = siteEntity.site_id;
        if (!siteId.equals(mSiteId)) {
            mSiteId = siteId;
            mSameUser = isSameUser();

            // Writes the new id back into the arguments, so anything that reads "userid" from them
            // later gets the current user.
            Bundle arguments = getArguments();
            if (arguments != null){
                arguments.putString("userid", mSiteId);
            }

            // The in-flight request is for the previous user, so it is cancelled. mIsLoading is
            // cleared with it so the flag is not left set for a request that was dropped.
            if (mGetSiteResultCall != null) {
                mGetSiteResultCall.cancel();
                mIsLoading = false;
            }

            // Fetches at once only if data was already fetched. Otherwise the normal first load
            // picks up the new mSiteId.
            if(isDataFetched()){
                getUserSitesData(true);
            }
            updateUserInfo(siteEntity.getIcon(), siteEntity.name, siteEntity.userMedal.getWearMedalMode(), siteEntity.verified, siteEntity.verification_list, siteEntity.following, siteEntity.followers, siteEntity.favorites, siteEntity.is_following, siteEntity.has_permission);
            LogcatUtils.e("updateMusicAlbumUserPager " + siteId + " debugPageTag:" + debugPageTag);
            updateMusicAlbumUserPager();
            // Goes back to the first tab without animation and scrolls the header to the top, so
            // the new user's page does not open at the old position.
            if (mViewPager.getCurrentItem() != 0) {
                mViewPager.setCurrentItem(0, false);
            }
            if (mHeaderViewPager != null) {
                mHeaderViewPager.scrollTo(0, 0);
            }
        }
    }

    private void gotoRewardActivity() {
        LogFacade.clickTaskViewAction(false, "", "page_me");
        // Any failure while parsing the check-in URL or opening the page is only printed. The page
        // opens only when parsing gives an entity.
        try {
            ReferenceEntity entity = BridgeUtil.parseWebViewUrl(AppSettingManager.getCheckinUrl());
            if (entity != null) {
                BridgeUtil.openPageFromType(getActivity(), null, entity, getPageName());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void gotoApplyVerification() {
        // A logged-out user is sent to login instead of the verification page.
        if (AccountManager.instance().isLogin()) {
            ButtonClickLogHelper.clickEnterVerifyApply("page_user_certification", getPageName(), getPageRefer());
            IntentUtils.startVerifyWebActivity(getActivity());
        } else {
            IntentUtils.startLoginStartActivity(getActivity(), getPageName());
        }
    }

    /**
     * A missing view counts as fully transparent.
     */
    private boolean isFullyTransparent(@Nullable View view) {
        if (view == null) {
            return true;
        }
        return ViewHelper.getAlpha(view) == 0f;
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 10003:
                refresh();
                break;
            case 10005:
                if (isViewCreated()) {
                    Fragment fragment = mPagerAdapter.getFragment(0);
                    if (fragment instanceof UserWorksFragment) {
                        UserWorksFragment userWorksFragment = (UserWorksFragment) fragment;
                        if (userWorksFragment.isViewCreated() && !userWorksFragment.isDestroyed()) {
                            userWorksFragment.firstLoad();
                        }
                    }
                }
                break;
            case 10022:
                LogcatUtils.e("UserPagerFragment handle showUserCardView - status: " + mUserCardStatus);
                if (siteResult.site == null) {
                    return;
                }
                // 自动隐藏状态且页面不可见时，延后展示名片
                if ((mUserCardStatus == 2 || mUserCardStatus == 1) && !isActive()) {
                    mUserCardStatus = 3;
                    return;
                }
                mUserCardStatus = 4;
                FeedCard data = new FeedCard();
                data.siteModel = siteResult.site;
                mBusinessCardView.init(this, data);
                mBusinessCardView.show();
                break;
            // Copies name, icon and introduction from the account into the cached site. The avatar
            // view is reloaded only when the icon URL actually changed.
            case 10002: {
                if (siteResult != null && siteResult.site != null) {
                    SiteModel site = siteResult.site;
                    site.name = AccountManager.instance().getUserName();
                    String icon = AccountManager.instance().getIcon();
                    if(!TextUtils.equals(site.getIconUrl(), icon)){
                        site.icon = icon;
                        updateAvatar(icon);
                    }
                    site.introduction = AccountManager.instance().getExtraInfo().desc;
                    site.name = AccountManager.instance().getUserName();
                }

                onSiteUpdate();

                break;
            }
            case 10010:
                String path = msg.getData().getString("path");
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                LogcatUtils.i("path:" + path + " debugPageTag:" + debugPageTag);
                // The path is uploaded only when the helper was created for "avatar". Other types,
                // such as "cover", are ignored here.
                String type = mAccountHelper.getFileType();
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                LogcatUtils.i("type:" + type + " debugPageTag:" + debugPageTag);
                if ("avatar".equals(type)) {
                    mDialogFactory.showProgressDialog("正在上传图片", true);
                    uploadAvatar(path);
                }
                break;
            case 10011:
                mDialogFactory.dissProgressDialog();
                break;
            case 10012:
                if (mAvatarImage != null) {
                    String icon = AccountManager.instance().getIcon();
                    if(siteResult != null && siteResult.site != null){
                        siteResult.site.icon = icon;
                    }
                    updateAvatar(icon);
                }
                break;
            case 10020:
                if (isViewCreated() && msg.obj instanceof List) {
                    mCycleViewPager.setDataSource(UserPagerFragment.this, (List) msg.obj);
                }
                break;
            case 10004:
                // arg1 carries the follow state: 1 means followed, any other value means not
                // followed. Both checkboxes are kept in step.
                boolean followed = msg.arg1 == 1;
                mTitleBarFollowCb.setChecked(followed);
                mHeaderFollowCb.setChecked(followed);
                updateFollowChecked(followed, isFollower());
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.user_pager_upload_btn) {
            // Remembers the type "cover" so onActivityResult can build a helper of the same type
            // again.
            mAccountHelper = null;
            mAccountHelperType = "cover";
            mAccountHelper = new AccountHelper(getActivity(), UserPagerFragment.this, mAccountHelperType, mHandler, mAccountHelperListener);
            mAccountHelper.onClickAvatarImage("设置个人主页封面:");
        } else if (id == R.id.user_pager_tag_btn) {
                IntentUtils.startWebViewActivity(getActivity(), Urls.TC_MYTAG_WEB_URL, "我喜欢的标签");
                getActivity().overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogcatUtils.i("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " debugPageTag:" + debugPageTag);
        // Forwards the result to the tab fragment currently shown.
        if (mPagerAdapter != null && mViewPager != null && mPagerAdapter.getFragment(mViewPager.getCurrentItem()) != null) {
            mPagerAdapter.getFragment(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
        // Builds a new helper from the stored type before asking whether it handles the result. A
        // result the helper consumes stops all further handling here.
        if (mAccountHelperType != null) {
            mAccountHelper = new AccountHelper(getActivity(), this, mAccountHelperType, mHandler, mAccountHelperListener);
        }
        if(mAccountHelper != null){
            if(mAccountHelper.onActivityResult(requestCode, resultCode, data)){
                return;
            }
        }
        // A resultCode of -1 is Activity.RESULT_OK. When it comes with request 100 and the user is
        // logged in, the site data is synced from the account.
        if (resultCode == -1 && requestCode == 100) {
            if (AccountManager.instance().isLogin()) {
                mHandler.sendEmptyMessage(10002);
            }
        }
        // A resultCode of 378 marks the shown user as followed.
        if(resultCode == 378){
            updateFollowChecked(true, isFollower());
        }
    }

    /**
     * 刷新各tab页面数据
     */
    private void refreshTabs() {
        // Tabs whose fragment is not created yet are skipped. They load fresh when they are
        // created.
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Fragment fragment = mPagerAdapter.getFragment(i);
            if (fragment != null) {
                LogcatUtils.i("RefreshMinePageEvent " + i + " " + fragment.getClass().getSimpleName() + " debugPageTag:" + debugPageTag);
                // The type checks run in this order, and each fragment is reloaded by the first
                // type that matches.
                if (fragment instanceof UserWorksBaseFragment) {
                    UserWorksBaseFragment userWorksBaseFragment = (UserWorksBaseFragment) fragment;
                    userWorksBaseFragment.reloadList();
                } else if (fragment instanceof UserEventFragment) {
                    UserEventFragment userEventFragment = (UserEventFragment) fragment;
                    userEventFragment.reloadList();
                } else if (fragment instanceof UserCircleListFragment) {
                    UserCircleListFragment userCircleListFragment = (UserCircleListFragment) fragment;
                    userCircleListFragment.reLoad("", "");
                } else if (fragment instanceof UserPaidCourseFragment) {
                    UserPaidCourseFragment userPaidCourseFragment = (UserPaidCourseFragment) fragment;
                    userPaidCourseFragment.reLoad("", "");
                }
            }
        }
    }

    /**
     * 刷新当前页面
     */
    public void onEventMainThread(RefreshMinePageEvent event) {
        // Applies only to the user's own page, with a view and a known site id.
        if (!mIsMinePager || !isViewCreated() || TextUtils.isEmpty(mSiteId)) {
            return;
        }
        // In single landscape layout the header goes fully to the top. Otherwise it goes back to
        // mInitialScrollDy.
        mHeaderViewPager.scrollTo(0, mIsSingleLandscape ? 0 : mInitialScrollDy);
        getUserSitesData(false);
        refreshTabs();
    }

    /**
     * 修改动态点赞缓存数据
     */
    public void onEventMainThread(LikePostEvent event) {
        if (event.post == null) return;
        String authorId = event.post.getAuthor_id();
        if (TextUtils.isEmpty(authorId)) return;
        // Only likes on posts by the shown user are tracked. A post id is never added twice.
        if (siteResult != null && siteResult.site != null && authorId.equals(siteResult.site.siteId)) {
            if (event.liked) {
                if (!mPhotoPostLikeList.contains(event.postId)) mPhotoPostLikeList.add(event.postId);
            } else {
                mPhotoPostLikeList.remove(event.postId);
            }
        }
    }

    public void onEventMainThread(UpdateAvatarSuccessEvent event) {
        if (AccountManager.instance().isLogin()) {
            mHandler.sendEmptyMessage(10002);
        }
    }

    public void onEventMainThread(BlacklistEvent event) {
        getUserSitesData(false);
    }

    public void onEventMainThread(NoPostEvent event) {
        // Only the own page reacts, and only when there are no posts. The list reload is delayed
        // unless the event came from the list interface itself.
        if (!mIsMinePager) return;
        isNoPost = event.noPost;
        if (!isNoPost) return;
        refreshAndReloadUserBlogList(!event.isFromListInterface);
    }

    private boolean isFollower() {
        if (siteResult == null || siteResult.site == null) {
            return false;
        }
        return siteResult.site.isFollower;
    }

    public void onEventMainThread(UserFollowStateEvent event) {
        // On the own page, following or unfollowing someone changes the own following count by
        // one.
        if (mSameUser) {
            if (siteResult != null && siteResult.site != null) {
                if (event.followState) {
                    siteResult.site.following++;
                    setFollowText(mFollowing, R.string.followers, "" + siteResult.site.following);
                } else {
                    siteResult.site.following--;
                    setFollowText(mFollowing, R.string.following, "" + siteResult.site.following);
                }
            }
        }
        // When the event is about the shown user, the checkboxes are updated through message
        // 10004, with arg1 set to 1 for followed.
        if (!mSameUser && event.UserId.equals(mSiteId)) {
            updateFollowChecked(event.followState, isFollower());
            Message msg = Message.obtain(mHandler, 10004);
            msg.arg1 = event.followState ? 1 : 0;
            msg.sendToTarget();
        }
        // When the event is about some other user on another user's page, only the recommendation
        // list is corrected.
        if (!mSameUser && !event.UserId.equals(mSiteId)) {
            mUserRecommendV.rectifyRecommendFollowState(event.UserId);
        }
    }

    public void onEventMainThread(CreatePicBlogEvent event) {
        if (!event.isSuccess) return;
        // A successful new post means the page is no longer empty.
        if (isNoPost) {
            isNoPost = false;
        }
        refreshAndReloadUserBlogList(false);
    }

    public void onEventMainThread(BlogDeleteEvent event) {
        refreshAndReloadUserBlogList(false);
    }

    /**
     * Does nothing unless this is the own page. With delayReload, any pending 10005 is removed
     * first, so repeated calls give one works reload 500 ms after the last call.
     */
    private void refreshAndReloadUserBlogList(boolean delayReload) {
        if(!mSameUser){
            return;
        }
        getUserSitesData(false);
        if(delayReload){
            mHandler.removeMessages(10005);
            mHandler.sendEmptyMessageDelayed(10005, 500);
        }
    }

    /**
     * 注册刷新用户主页数据的广播
     */
    private void registerReceiver() {
        mReloadUserSiteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The refresh is not run in the receiver. It is posted to the handler as 10003.
                if ("android.intent.action.RELOAD_MINE_SITE".equals(action)) {
                    mHandler.sendEmptyMessage(10003);
                }
            }
        };
        IntentUtils.registerReceiverForUserPager(getActivity(), mReloadUserSiteReceiver);
    }

    @Override
    public void firstLoad() {
        LogcatUtils.i(this.getClass().getSimpleName() + " firstLoad " + debugPageTag);
        refresh();
    }

    @Override
    public void refresh() {
        LogcatUtils.i(this.getClass().getSimpleName() + " refresh " + debugPageTag);
        getUserSitesData(false);
    }

    /**
     * Builds one delegate per entry of tabList, in list order. Each delegate gets its own Bundle,
     * so tabs never share arguments.
     */
    private void addFragments() {
        List<TabFragmentDelegate> delegates = new ArrayList<>();
        for (String tab : tabList) {

            Bundle bundle = new Bundle();
            bundle.putString("referer", mReferer);
            bundle.putString("userid", mSiteId);
            bundle.putBoolean("is_from_main", isFromMain);
            bundle.putString("page_tag", debugPageTag);

            Class cls = null;
            View tabView = null;
            switch (tab){
                case "作品":
                    bundle.putString("page_type", "work");
                    cls = UserWorksFragment.class;
                    tabView = mBlogTabView;
                    break;
                case "喜欢":
                    bundle.putString("page_type", "like");
                    cls = UserWorksLikeFragment.class;
                    tabView = mLikeTabView;
                    break;
                // Circle and course tabs carry fixed positions 3 and 4.
                case "圈子":
                    bundle.putInt("position", 3);
                    cls = UserCircleListFragment.class;
                    tabView = mCircleTabView;
                    break;
                case "课程":
                    bundle.putInt("position", 4);
                    cls = UserPaidCourseFragment.class;
                    tabView = mCourseTabView;
                    break;
                case "大赛":
                    // The contest tab takes position 5 when a course tab exists and position 4
                    // otherwise. For example, ["作品","喜欢","圈子","大赛"] gives contest position 4.
                    if (tabList.contains("课程")) {
                        bundle.putInt("position", 5);
                    } else {
                        bundle.putInt("position", 4);
                    }
                    cls = UserEventFragment.class;
                    tabView = mEventTabView;
                    break;
            }
            PagerSlidingTabStrip.Tab pagerTab = new PagerSlidingTabStrip.Tab(tab, tabView);
            delegates.add(new TabFragmentDelegate(pagerTab, cls, bundle));
        }
        mPagerAdapter.setFragments(delegates);
    }

    public String getUserName(){
        return mSiteName;
    }
}
