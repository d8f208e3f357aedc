package com.ss.android.evvidex.mine.controller;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppSettingConsts;
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper;
import com.ss.android.evvidex.common.applog.StayPageLogHelper;
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment;
import com.ss.android.evvidex.common.dialog.model.DialogHttpAgent;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.helper.FilterDistanceLongClickHelper;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.http.patch.UploadImageAgent;
import com.ss.android.evvidex.common.model.SiteModel;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.util.MemoryRecycleUtils;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.view.HeaderViewPager;
import com.ss.android.evvidex.common.view.HeaderViewPagerTabFragmentPagerAdapter;
import com.ss.android.evvidex.common.view.cycleview.CycleViewPager;
import com.ss.android.evvidex.detail.controller.IHasContentId;
import com.ss.android.evvidex.detail.model.BlackListHttpAgent;
import com.ss.android.evvidex.main.controller.IMainActivityFragment;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.mine.model.AvatarResultModel;
import com.ss.android.evvidex.mine.model.BlacklistEvent;
import com.ss.android.evvidex.mine.model.MineHttpAgent;
import com.ss.android.evvidex.mine.model.SiteResultModel;
import com.ss.android.evvidex.mine.view.HeaderRefreshLayout;
import com.ss.android.evvidex.setting.model.FeedbackHttpAgent;
import com.ss.android.evvidex.util.WeakHandler;

import de.greenrobot.event.EventBus;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import platform.android.extension.ViewKt;
import platform.android.util.ToastUtils;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.IResult;

import rx.functions.Action1;

@PageName("page_me")
public class UserPagerFragment extends BackHandledFragment implements View.OnClickListener,
        Refreshable, BaseDialogFragment.BaseDialogListener, IHasContentId, IMainActivityFragment, WeakHandler.IHandler {

    private HeaderViewPager mHeaderViewPager;
    private CycleViewPager mCycleViewPager;
    private View mUserMedalLayout;
    private View mUserLevelLayout;
    private TextView mUserLevelTv;
    private TextView mUserMedalTv;
    private TextView mUserDesc;
    private TextView mIPLocationTv;
    private TextView mUserDescMoreTv;
    private HeaderViewPagerTabFragmentPagerAdapter mPagerAdapter;

    protected WeakHandler mHandler;
    boolean mIsLoading;
    private HeaderRefreshLayout mRefreshLayout;
    private boolean mIsMinePager;
    private ViewPager mViewPager;
    private CheckBox mTitleBarFollowCb;
    private CheckBox mHeaderFollowCb;
    private boolean mSameUser;
    private boolean mIsMusicAlbum;
    private String debugPageTag;
    private boolean mIsInPagerAdapter;
    /**
     * 用户站点id
     */
    private String mSiteId;
    private SiteResultModel siteResult;
    private boolean mVisibleToUser;

    private Call mGetSiteResultCall;
    /**
     * 记录此次Pager生命周期内，曾经resume的时间戳，用于在页面退出时做页面停留时长计算
     */
    private long resumeTimestamp;
    private FilterDistanceLongClickHelper filterDistanceLongClickHelper;
    private ViewPagerLogHelper vpLogHelper;

    Action1<Void> mDescMoreAction;

    Action1<Void> mDescCollapseAction;

    private int mUserCardStatus;


    /**
     * Returns 0 when any link in the chain is null. updateUserTitle treats 0 as having no medals.
     */
    private int getMedalCount() {
        if (siteResult != null
                && siteResult.site != null
                && siteResult.site.userMedalModel != null
                && siteResult.site.userMedalModel.getObtainedMedalCount() != null) {
            return siteResult.site.userMedalModel.getObtainedMedalCount();
        }
        return 0;
    }

    /**
     * Returns an empty string, not null, so callers can append to it and take its length.
     */
    private String getWearMedal() {
        if (siteResult != null
                && siteResult.site != null
                && siteResult.site.userMedalModel != null
                && siteResult.site.userMedalModel.getWearMedalModel() != null
                && siteResult.site.userMedalModel.getWearMedalModel().getMedalName() != null) {
            return siteResult.site.userMedalModel.getWearMedalModel().getMedalName();
        }
        return "";
    }

    private void updateUserTitle() {
        mUserMedalLayout.setVisibility(View.VISIBLE);
        int medalCount = getMedalCount();
        // 没有勋章
        if (medalCount == 0) {
            mUserMedalTv.setText("勋章");
        } else {
            String wearMedal = getWearMedal();
            // "等" is added only when a worn medal name exists and there is more than one medal.
            // With no worn medal the text starts directly with the count.
            if (!TextUtils.isEmpty(wearMedal) && medalCount > 1) {
                wearMedal += "等";
            }
            String content = wearMedal + medalCount + "个勋章";
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // bold count
            builder.setSpan(new StyleSpan(Typeface.BOLD), wearMedal.length(),
                    wearMedal.length() + String.valueOf(medalCount).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mUserMedalTv.setText(builder);
        }

        // The level row is hidden when the influence data is missing or the showInfluenceLevel
        // setting is off.
        if (siteResult == null || siteResult.site == null || siteResult.site.influenceDetail == null || !AppSettingConsts.showInfluenceLevel) {
            mUserLevelLayout.setVisibility(View.GONE);
        } else {
            mUserLevelLayout.setVisibility(View.VISIBLE);
            int level = siteResult.site.influenceDetail.level;
            String influenceLevelSuffix = siteResult.site.influenceDetail.text;
            StringBuilder levelText = new StringBuilder();
            // Example: level 5 with a suffix text gives "LV5" followed by that text. A null suffix
            // would be appended as "null".
            levelText.append("LV").append(level + influenceLevelSuffix);
            SpannableStringBuilder builder = new SpannableStringBuilder(levelText);
            mUserLevelTv.setText(builder);
        }
    }

    private boolean isSelf() {
        if (!AccountManager.instance().isLogin()) {
            return false;
        }
        // Logged-out users are never treated as the owner. Otherwise the logged-in user id must
        // equal the site id.
        return AccountManager.instance().getUserId().equals(mSiteId);
    }

    private void updateUserDescView() {
        if (siteResult == null) return;
        SiteModel site = siteResult.site;
        if (site == null) return;
        String desc = site.introduction;
        String oldDesc = mUserDesc.getText().toString();
        if (TextUtils.isEmpty(desc)) {
            updateUserEmptyDesc();
            descSingleLine();
        } else if (!oldDesc.equals(desc) && !oldDesc.equals(desc + "  收起")) {
            mUserDesc.setVisibility(View.VISIBLE);
            mUserDesc.setText(desc);
            // maxLines is lifted first so getLineCount() counts the full intro. That count is
            // stored in the tag and then the view is clamped to one line.
            mUserDesc.setMaxLines(Integer.MAX_VALUE);
            int maxLine = mUserDesc.getLineCount();
            if (maxLine > 1) {
                mUserDesc.setTag(maxLine);
                mUserDesc.setMaxLines(1);
                mUserDescMoreTv.setVisibility(View.VISIBLE);
                mUserDescMoreTv.setClickable(true);
                ViewKt.noDoubleClick(mUserDescMoreTv, mDescMoreAction);
                if (null != filterDistanceLongClickHelper) {
                    filterDistanceLongClickHelper.setSingleClickAction(mDescCollapseAction);
                }
            } else {
                descSingleLine();
            }
        }
    }

    private void updateIPLocation() {
        if (siteResult != null && siteResult.site != null && !TextUtils.isEmpty(siteResult.site.location)) {
            mIPLocationTv.setVisibility(View.VISIBLE);
            mIPLocationTv.setText(String.format(EvviDexApplication.instance().getString(R.string.tc_ip_location), siteResult.site.location));
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the header layout does not
            // shift when the location is missing.
            mIPLocationTv.setVisibility(View.INVISIBLE);
        }
    }

    private void descSingleLine() {
        // A tag of 1 records a one-line intro. No more link is shown and the long-click helper
        // gets no single-click action.
        mUserDesc.setTag(1);
        mUserDesc.setMaxLines(Integer.MAX_VALUE);
        mUserDescMoreTv.setVisibility(View.GONE);
        mUserDescMoreTv.setClickable(false);
        if (null != filterDistanceLongClickHelper) {
            filterDistanceLongClickHelper.setSingleClickAction(null);
        }
    }


    private void pull2BlackList(final String userId, final String userName) {
        ButtonClickLogHelper.clickToBlackList("blacklist", getPageName());
        mDialogFactory.showConfirmDialog(getString(R.string.pull_blacklist_title),
                getString(R.string.pull_blacklist_tip), true, new ConfirmDialogFragment.ConfirmDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is sent only for the positive button. Other listeners learn
                        // of success through BlacklistEvent.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            BlackListHttpAgent.pull2BlackList(userId, new SimpleJsonResponseHandler() {

                                @Nullable
                                @Override
                                public PageLifecycle lifecycle() {
                                    return UserPagerFragment.this;
                                }

                                @Override
                                public void success() {
                                    ToastUtils.show(getString(R.string.pull_blacklist_success, userName));
                                    LogFacade.push2Blacklist("user_page", userId, userId);
                                    EventBus.getDefault().post(new BlacklistEvent(true, userId));
                                }
                            }, null);
                        }
                    }
                });
    }

    private void reportUser(final SiteResultModel site, int which) {
        if (site == null || site.site == null) {
            return;
        }
        String[] reportChoices = EvviDexApplication.instance().getResources().getStringArray(R.array.report_choices);
        String[] reportLog = EvviDexApplication.instance().getResources().getStringArray(R.array.report_choices_logv3);
        // `which` indexes both report arrays, so the two resources must have the same length and
        // order.
        DialogHttpAgent.postReportUser(site.site.siteId, reportChoices[which],
                new SimpleJsonResponseHandler() {

                    @Nullable
                    @Override
                    public PageLifecycle lifecycle() {
                        return UserPagerFragment.this;
                    }

                    @Override
                    public void success() {
                        ToastUtils.show("您已成功举报用户【" + site.site.name + "】");
                        LogFacade.report(getPageName(), getPageRefer(), "user", reportLog[which], site.site.siteId);
                    }
                });
    }

    private void setFollowText(TextView textView, @StringRes int idRes, String followCount) {
        // An empty count is shown as "0".
        if (TextUtils.isEmpty(followCount) || textView == null) {
            followCount = "0";
        }
        Context context = EvviDexApplication.instance();
        String followText = context.getResources().getString(idRes, followCount);
        int color = context.getResources().getColor(R.color.sezhi_8);
        // The count is assumed to be at the end of the formatted string. Example: a 7-character
        // text with count "128" colours and resizes characters 4 to 7.
        int start = followText.length() - followCount.length();
        int end = followText.length();
        SpannableStringBuilder builder = Utils.setTextColor(context, followText, start, end, color);
        builder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.font_20)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        textView.invalidate();
    }

    private void getUserSitesData(final boolean showDialog) {
        if (TextUtils.isEmpty(mSiteId))
            return;

        // A load already in flight blocks silent reloads from onResume and the visibility hint.
        // Passing showDialog as true skips this guard and starts a second request.
        if (mIsLoading && !showDialog)
            return;
        mIsLoading = true;
        // The id is captured before the request so the success callback can compare it with
        // mSiteId at the time it runs.
        final String requestSiteId = mSiteId;

        mGetSiteResultCall = MineHttpAgent.getSiteResult(requestSiteId, new JsonResponseHandler<SiteResultModel>() {

            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return UserPagerFragment.this;
            }

            @Override
            public void success(@NotNull SiteResultModel entity) {
                // Only the site id current when the response arrives may overwrite siteResult. A
                // reply for an id that mSiteId has since moved away from is dropped, so an older
                // request can never show the wrong user.
                if (requestSiteId == null || requestSiteId.equals(mSiteId)) {
                        siteResult = entity;
                        onSiteUpdate();
                    if (canShowUserCardDialog()) {
                        LogcatUtils.e("UserPagerFragment site update");
                        // The card message is only scheduled after fresh site data shows a
                        // non-followed other user. Status 1 marks it as scheduled and status 4
                        // marks it as not applicable. onResume sends the message right away only
                        // while the status is 3.
                        mHandler.sendEmptyMessageDelayed(10022, 8000L);
                        mUserCardStatus = 1;
                    } else {
                        mUserCardStatus = 4;
                    }
                }
            }

            @Override
            public void errNoFailed(@NotNull ErrNoFailedResult failedResult) {
                // An error number of 2 returns before the default failure handling runs. end()
                // still runs afterwards, so the loading flag and refresh spinner are still reset.
                if (failedResult.errNo == 2) {
                    return;
                }
                super.errNoFailed(failedResult);
            }

            @Override
            public void end(IResult jsonResult) {
                // end() runs after both success and failure. It is the single place where
                // mIsLoading goes back to false, so any new early exit must not bypass it.
                BaseFragment.handleDetailResult(jsonResult, mLoadStateManager);
                initTitleBarBgColor();
                mIsLoading = false;
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * This runs only after siteResult has been assigned in the success callback, so only
     * siteResult.site needs a null check here.
     */
    private boolean canShowUserCardDialog() {
        // 非自己，未关注：展示对话框
        boolean canShow = !mIsMinePager && siteResult.site != null && !siteResult.site.isFollowing;
        LogcatUtils.e("UserPagerFragment canShowUserCardDialog - " + canShow);
        return canShow;
    }

    private void updateFollowChecked(boolean isFollow, boolean isFriend) {
        String followText = Utils.getFollowText(isFollow, isFriend);
        // Both follow checkboxes always get the same text, colour and background.
        if (isFollow) {
            mTitleBarFollowCb.setText(followText);
            mHeaderFollowCb.setText(followText);
            mTitleBarFollowCb.setTextColor(EvviDexApplication.instance().getResources().getColor(R.color.gray_c6));
            mHeaderFollowCb.setTextColor(EvviDexApplication.instance().getResources().getColor(R.color.gray_c6));
            mTitleBarFollowCb.setBackgroundResource(R.drawable.bg_f8f8f8_corner_15dp);
            mHeaderFollowCb.setBackgroundResource(R.drawable.bg_f8f8f8_corner_15dp);
        } else {
            mTitleBarFollowCb.setText("关注");
            mHeaderFollowCb.setText("关注");
            mTitleBarFollowCb.setBackgroundResource(R.drawable.bg_fd2866_corner_15dp);
            mHeaderFollowCb.setBackgroundResource(R.drawable.bg_fd2866_corner_15dp);
            mTitleBarFollowCb.setTextColor(EvviDexApplication.instance().getResources().getColor(R.color.white));
            mHeaderFollowCb.setTextColor(EvviDexApplication.instance().getResources().getColor(R.color.white));
        }
    }

    private void uploadAvatar(String filePath) {
        UploadImageAgent.uploadImage(String.format(Urls.TC_USER_PATCH_UPDATE_AVATAR, mSiteId), "logo", filePath,
                new JsonResponseHandler<AvatarResultModel>() {

                    @Override
                    public void success(@NotNull AvatarResultModel entity) {
                        if (entity.site != null && entity.site.logo != null) {
                            String middle = entity.site.logo.middle;
                            if (!TextUtils.isEmpty(middle)) {
                                AccountManager.instance().modify("user_icon", middle);
                                // Upload callbacks declare no lifecycle, so each one checks
                                // isDestroyed() before posting to the handler.
                                if (!UserPagerFragment.this.isDestroyed()) {
                                    mHandler.sendEmptyMessage(10012);
                                }
                            }
                        } else {
                            ToastUtils.show("上传失败");
                        }
                    }

                    @Override
                    public void end(IResult jsonResult) {
                        // 10011 is posted after every upload, whether it succeeded or failed.
                        // 10012 is posted only when a new avatar URL was saved.
                        if (!UserPagerFragment.this.isDestroyed()) {
                            mHandler.sendEmptyMessage(10011);
                        }
                    }
                });
    }

    private void updateMusicAlbumUserPager() {
        if (mIsMusicAlbum && isViewCreated() && !TextUtils.isEmpty(mSiteId)) {
            int count = mPagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // Child pages that already exist reload with the new id. Pages not yet created get
                // the id through their arguments under "userid".
                Fragment fragment = mPagerAdapter.getFragment(i);
                if (fragment != null) {
                    LogcatUtils.i("updateViewPagerFragment " + i + " " + fragment.getClass().getSimpleName()
                            + " debugPageTag:" + debugPageTag);
                    if (!TextUtils.isEmpty(mSiteId)) {
                        if (fragment instanceof UserWorksBaseFragment) {
                            ((UserWorksBaseFragment) fragment).updateUserIdAndReloadIfNeed(mSiteId);
                        } else if (fragment instanceof UserEventFragment) {
                            ((UserEventFragment) fragment).updateUserIdAndReloadIfNeed(mSiteId);
                        } else if (fragment instanceof UserCircleListFragment) {
                            ((UserCircleListFragment) fragment).updateUserIdAndReloadIfNeed(mSiteId);
                        }
                    }
                } else {
                    // 页面尚未创建时，更新其参数中的用户id
                    Bundle fragmentArgs = mPagerAdapter.getFragmentArgs(i);
                    if (fragmentArgs != null) {
                        LogcatUtils.i("i:" + i + " bundle setSiteId:" + mSiteId + " debugPageTag:" + debugPageTag);
                        fragmentArgs.putString("userid", mSiteId);
                        mPagerAdapter.setFragmentArgs(i, fragmentArgs);
                    }
                }
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The carousel stops scrolling while this page's menu is hidden. On the mine pager the
        // whole root view is also hidden.
        if (!menuVisible && isViewCreated()) {
            mCycleViewPager.pauseScroll();
        }
        if (mIsMinePager && getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }

        if (menuVisible && isViewCreated()) {
            mCycleViewPager.resumeScroll();
            if (mIsMinePager) {
                checkIfShouldShowBubble();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisibleToUser = isVisibleToUser;
        if (mVisibleToUser) {
            initTitleBarBgColor();

            if (mSameUser && isViewCreated()) {
                getUserSitesData(false);
            }
        }
        // Under memory pressure the visibility hint is passed to the current child page so it can
        // release or restore its own content.
        if (MemoryRecycleUtils.needRecycleActiveMemory() && isViewCreated()) {
            Fragment fragment = mPagerAdapter.getFragment(mViewPager.getCurrentItem());
            if (fragment != null) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimestamp = System.currentTimeMillis();
        if (!mIsInPagerAdapter && vpLogHelper != null) {
            vpLogHelper.onResume();
        }
        LogcatUtils.i("isInMain:" + (getActivity() instanceof MainActivity) + " mIsInPagerAdapter:" + mIsInPagerAdapter + " isMinePager:" + mIsMinePager +
                " isVisible:"+isVisible()+" mSiteId:" + (mSiteId == null ? "empty" : mSiteId) + " debugPageTag:" + debugPageTag);
        // When hosted in a pager adapter, loading and scrolling resume only for the page the user
        // can see.
        if (!mIsInPagerAdapter || getUserVisibleHint()) {
            if (mSameUser) {
                getUserSitesData(false);
            }
            mCycleViewPager.resumeScroll();
            if (mIsMinePager) {
                checkIfShouldShowBubble();
            }
        }

        FeedbackHttpAgent.requestFeedbackUnreadMessages(this);
        // Status 3 is the only value that re-sends the card message on resume. Statuses 1 and 4
        // set in getUserSitesData do not.
        if (mUserCardStatus == 3) {
            mHandler.sendEmptyMessage(10022);
        }
    }

    private void initTitleBarBgColor() {
        // The title bar is only updated when the page is active, visible and has its view. Without
        // a header pager it is fully opaque if there is a background picture and transparent
        // otherwise.
        if (isActive() && getUserVisibleHint() && isViewCreated()) {
            if (mHeaderViewPager != null) {
                updateTitleBarBg(mHeaderViewPager.getCurY());
            } else if (hasBgPic()) {
                updateTitlebar(1.0f);
            } else {
                updateTitlebar(0f);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stay time is logged here only outside a pager adapter. Inside MainActivity the
        // onMainActivityPause path logs it instead.
        if (!mIsInPagerAdapter) {
            if (vpLogHelper != null) {
                vpLogHelper.onPause();
            }
            if (isSelf()) {
                StayPageLogHelper.INSTANCE.stayPageFragment(this, resumeTimestamp, getPageRefer(), getReferContentId());
            } else {
                // For other users' pages the log also carries the viewer's id and the viewed site
                // id.
                StayPageLogHelper.INSTANCE.stayPageFragment(this, resumeTimestamp, getPageRefer(), getReferContentId(),
                        "", null, null,
                        AccountManager.instance().getUserId(), mSiteId);
            }
        }
        mCycleViewPager.pauseScroll();
    }

    @Override
    public void onMainActivityResume(@NotNull String pageRefer) {
        if (vpLogHelper != null) {
            vpLogHelper.onResume();
        }
        resumeTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onMainActivityPause(@NotNull String pageRefer) {
        if (vpLogHelper != null) {
            vpLogHelper.onPause();
        }
        if (mIsMinePager) {
            // A timestamp of 0 means this page was never resumed, so no stay time is logged.
            if (resumeTimestamp == 0) {
                return;
            }
            StayPageLogHelper.INSTANCE.stayPageFragment(this, resumeTimestamp, pageRefer, "");
        }
    }
}
