package com.ss.android.evvidex.mine.controller;

import android.content.BroadcastReceiver;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.helper.FilterDistanceLongClickHelper;
import com.ss.android.evvidex.common.helper.HeartShapeHelper;
import com.ss.android.evvidex.common.util.ScreenUtil;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.view.HeaderViewPager;
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.common.view.cycleview.CycleViewPager;
import com.ss.android.evvidex.common.view.explore.HeaderUtils;
import com.ss.android.evvidex.detail.controller.IHasContentId;
import com.ss.android.evvidex.main.controller.IMainActivityFragment;
import com.ss.android.evvidex.mine.model.SiteResultModel;
import com.ss.android.evvidex.util.WeakHandler;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.extension.ActivityKt;
import platform.android.extension.ViewKt;
import platform.android.util.ToastUtils;

import rx.functions.Action1;

@PageName("page_me")
public class UserPagerFragment extends BackHandledFragment implements View.OnClickListener, Refreshable, BaseDialogFragment.BaseDialogListener,
        IHasContentId, IMainActivityFragment, WeakHandler.IHandler {

    protected WeakHandler mHandler;
    private String mSiteId;
    private ViewGroup mRootView;
    private ImageView mAvatarImage;
    private TextView mUserName;
    private TextView tvLikeCount;
    private ViewGroup mUserNameContainer;

    private TextView mIPLocationTv;
    private TextView tvSendMsg;
    private View mTitleBarSendMsg;
    private TextView mUserDesc;
    private TextView mUserLevelTv;
    private TextView mUserMedalTv;
    private View mUserLevelLayout,mUserMedalLayout;
    private TextView mUserDescMoreTv;
    private ImageView mAvatarNoPicIv;
    private LinearLayout mUserDescLl,mUserNameLl,mUserInfoLl;
    private ImageView mMsgBlackIv,mMsgWhiteIv,mTitleBarMoreIv,mTitleBarMoreBlackIv;
    private LinearLayout mTabLayout;
    private View mTabTopLineDivider;
    private FrameLayout mBlankFrameLayout;
    private View mHeaderRewardView,mTitleRewardView;
    private boolean mSameUser;


    private FilterDistanceLongClickHelper filterDistanceLongClickHelper;
    private TextView mFollowing;
    private TextView mFollowers;
    private PagerSlidingTabStrip mPagerTabs;
    private BroadcastReceiver mReloadUserSiteReceiver;
    private ImageView mVipImageView;
    private TextView mVipMark_1;
    private LinearLayout mVipLinearLayout1;
    private View.OnClickListener mOnVerifyClick;
    private View mTitleBarOpen;
    private View mTitleBarClose;
    private View mTitleBarLayout;
    private HeaderViewPager mHeaderViewPager;
    private View mHeaderContainer;
    private CycleViewPager mCycleViewPager;
    private ViewPager mViewPager;
    private ImageView mBackIv,mBackWhiteIv;
    private ProgressBar mProgressBar;
    private ImageView mEmptyIconIv;

    private SiteResultModel siteResult;
    private String mAccountHelperType;
    private View mTitleBarInnerLayout;
    private ImageView mTitleBarAvatarImage;
    @Nullable
    private HeartShapeHelper mHeartShapeHelper;
    private LinearLayout mBlogTabLl, mLikeTabLl, mCircleTabLl, mCourseTabLl, mEventTabLl;
    private TextView mBlogTabTextView, mBlogTabCountTextView;
    private TextView mLikeTabTextView, mLikeTabCountTextView;
    private TextView mCircleTabTextView, mCircleTabCountTextView;
    private TextView mCourseTabTextView, mCourseTabCountTextView;
    private TextView mEventTabTextView, mEventTabCountTextView;

    private View mBlogTabView;
    private View mLikeTabView;
    private View mCircleTabView;
    private View mCourseTabView;
    private View mEventTabView;
    private ArrayList<TextView> mTabTextViewList;
    private ArrayList<TextView> mTabCountTextViewList;
    private int tabSize;
    private int tabPosition;
    Action1<Void> mUserMedalAction;
    Action1<Void> mUserTextAction;
    private int mTabLargeTextSizeSp;
    private int mTabMidTextSizeSp;
    private RelativeLayout ivTipFirstPost;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is optional and may never have been created.
        if (mHeartShapeHelper != null) {
            mHeartShapeHelper.clear();
        }
        // Unregistration happens only if a receiver was created.
        if (mReloadUserSiteReceiver != null) {
            LocalBroadcastManager.getInstance(EvviDexApplication.instance()).unregisterReceiver(mReloadUserSiteReceiver);
        }
    }


    @Override
    public void onDestroyView() {
        // Only these five message codes are dropped from the handler; any other queued message
        // still runs after the view is gone.
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            mHandler.removeMessages(10002);
            mHandler.removeMessages(10003);
            mHandler.removeMessages(10005);
            mHandler.removeMessages(10020);
            mHandler.removeMessages(10021);
        }
        // The listener is detached before super, while the header pager reference is still set.
        mHeaderViewPager.setOnScrollListener(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();


        try {
            // Clears the framework's private child fragment manager field after detach. If the
            // field is missing under this name or cannot be written, both exceptions are ignored
            // and detach finishes as usual.
            Field childFragmentManager =  Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when a type is set, so the restoring side must handle its
        // absence.
        if (null != mAccountHelperType) {
            outState.putString("account_helper_type", mAccountHelperType);
        }
    }

    @NotNull
    @Override
    public String getPageName() {
        // Chosen at call time from mSameUser, so the same fragment reports a different page for
        // one's own profile and for another user's.
        return mSameUser
                ? "page_me"
                : "page_user";
    }

    private void showUserRecommendDialog(View v, String userId) {
        FragmentActivity context = getActivity();
        // A detached fragment has no activity to host the dialog, so nothing is shown.
        if (context == null) {
            return;
        }

        int gapPadding = HeaderUtils.dp2px(EvviDexApplication.instance(), 6.0F);
        UserRecommendDialogFragment dialog = new UserRecommendDialogFragment.Builder(mSiteId, v, UserRecommendDialogFragment.ControlPoint.Bottom,
                0, gapPadding, getPageRefer(), getPageName(), ActivityKt.isFullScreen(context))
                .build();

        mDialogFactory.showUserRecommendDialog(dialog);
    }



    private void initView() {
        View loadingView = mRootView.findViewById(R.id.loading_view);
        ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
        // The loading view is pushed below the status bar. Only RelativeLayout and FrameLayout
        // params are adjusted; any other parent type keeps its margin.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).topMargin =  ScreenUtil.getStatusBarHeight(EvviDexApplication.instance());
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).topMargin =  ScreenUtil.getStatusBarHeight(EvviDexApplication.instance());
        }

        setLoadView(loadingView);
        mTitleBarOpen = mRootView.findViewById(R.id.user_pager_titlebar_open);
        mTitleBarClose = mRootView.findViewById(R.id.user_pager_titlebar_close);
        mTitleBarLayout = mRootView.findViewById(R.id.user_pager_titlebar);
        mTitleBarInnerLayout = mRootView.findViewById(R.id.titlebar_user_pager_inner_fl);
        // Returning true consumes every touch on the inner title bar, so touches never fall
        // through to the header beneath it.
        mTitleBarInnerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mHeaderViewPager = (HeaderViewPager) mRootView.findViewById(R.id.header_view_pager);
        Resources resources = mRootView.getContext().getResources();
        // The header stops scrolling at the combined title bar and status bar height, keeping the
        // tabs just below the title bar.
        mHeaderViewPager.setTopOffset(resources.getDimensionPixelOffset(R.dimen.title_bar_height)
                + resources.getDimensionPixelOffset(R.dimen.status_bar_view_height));
        mBackIv = (ImageView) mRootView.findViewById(R.id.titlebar_black_back);
        mBackWhiteIv = (ImageView) mRootView.findViewById(R.id.titlebar_back);
        mAvatarNoPicIv = (ImageView) mRootView.findViewById(R.id.user_avartar_no_pic);
        mUserNameLl = (LinearLayout) mRootView.findViewById(R.id.user_name_linear_layout);
        mUserDescLl = (LinearLayout) mRootView.findViewById(R.id.user_desc_layout);
        mMsgBlackIv = (ImageView) mRootView.findViewById(R.id.titlebar_black_msg);
        mMsgWhiteIv = (ImageView) mRootView.findViewById(R.id.titlebar_msg);
        mTitleBarMoreIv = (ImageView) mRootView.findViewById(R.id.titlebar_more);
        mTitleBarMoreBlackIv = (ImageView) mRootView.findViewById(R.id.titlebar_black_more);
        mTabLayout = (LinearLayout) mRootView.findViewById(R.id.tab_layout);
        mTabTopLineDivider = mRootView.findViewById(R.id.tab_layout_top_line);
        mBlankFrameLayout = (FrameLayout) mRootView.findViewById(R.id.fl_blank_view);
        mUserInfoLl = (LinearLayout) mRootView.findViewById(R.id.user_info_layout);
        mHeaderContainer = mRootView.findViewById(R.id.user_pager_header_layout);
        mAvatarImage = (ImageView) mRootView.findViewById(R.id.user_avartar);
        mTitleBarAvatarImage = (ImageView) mRootView.findViewById(R.id.title_bar_user_avartar);
        mUserName = (TextView) mRootView.findViewById(R.id.user_name);
        mUserNameContainer = (ViewGroup) mRootView.findViewById(R.id.user_name_container);
        mVipLinearLayout1 = (LinearLayout) mRootView.findViewById(R.id.ll_vip_mark_1);
        mVipImageView = (ImageView) mRootView.findViewById(R.id.iv_vip_mark_1);
        mVipMark_1 = (TextView) mRootView.findViewById(R.id.vip_mark_1);
        mUserDesc = (TextView) mRootView.findViewById(R.id.user_desc);
        mUserLevelTv = (TextView) mRootView.findViewById(R.id.user_level_text);
        mUserMedalTv = (TextView) mRootView.findViewById(R.id.user_medal_entry_count);
        mUserLevelLayout = mRootView.findViewById(R.id.user_level_layout);
        mUserMedalLayout = mRootView.findViewById(R.id.user_medal_entry_layout);
        tvSendMsg = (TextView) mRootView.findViewById(R.id.user_info_send_message);
        mTitleBarSendMsg = mRootView.findViewById(R.id.titlebar_msg_black_layout);
        // The listener and actions are read at this point, so mOnVerifyClick, mUserMedalAction and
        // mUserTextAction must be assigned before initView runs.
        mVipLinearLayout1.setOnClickListener(mOnVerifyClick);
        mUserDesc.setClickable(true);
        filterDistanceLongClickHelper = new FilterDistanceLongClickHelper(mUserDesc.getContext(), mUserDesc);
        filterDistanceLongClickHelper.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean result = false;
                String text = null;
                // With no site loaded, text stays null and result false, so the copy-failed toast
                // is still shown and the long click is still consumed.
                if (siteResult == null || siteResult.site == null) {

                } else if (TextUtils.isEmpty(siteResult.site.introduction)) {
                    text = getString(R.string.user_desc_default_empty_content);
                    result = Utils.clipCopy(text);
                } else {
                    text = siteResult.site.introduction;
                    result = Utils.clipCopy(text);
                }
                int[] xy = new int[2];
                mUserDesc.getLocationInWindow(xy);
                // Vertical distance of the description's top from the screen centre, so the toast
                // appears near it. A top at 300 px on a 1920 px screen gives -660.
                int offset = (int) xy[1] - ScreenUtil.getScreenHeight(mUserDesc.getContext()) / 2;
                ToastUtils.showCenterVerticalWithOffset(mUserDesc.getContext().getString(result ? R.string.copy_ok : R.string.copy_fail), offset);
                return true;
            }
        });
        ViewKt.noDoubleClick(mUserMedalLayout, mUserMedalAction);
        // The level text gets its click action only when viewing one's own profile.
        if(isSelf()){
            ViewKt.noDoubleClick(mUserLevelTv, mUserTextAction);
        }
        mUserDescMoreTv = (TextView) mRootView.findViewById(R.id.user_desc_more);
        mIPLocationTv = (TextView) mRootView.findViewById(R.id.user_ip_location);
        mFollowing = (TextView) mRootView.findViewById(R.id.following);
        mFollowers = (TextView) mRootView.findViewById(R.id.followers);
        tvLikeCount = (TextView) mRootView.findViewById(R.id.tv_user_like_count);
        mPagerTabs = (PagerSlidingTabStrip) mRootView.findViewById(R.id.pagertabs);
        mPagerTabs.setSideSplit(false);
        mPagerTabs.setMaxWidthByIndicator(true,10);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
        ivTipFirstPost =  (RelativeLayout) mRootView.findViewById(R.id.iv_tip_first_post);
        mCycleViewPager = (CycleViewPager) mRootView.findViewById(R.id.user_pager_cycle_viewpager);
        mCycleViewPager.setCanScrollHorizontally(false);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.user_pager_header_photo_progressbar);
        mHeaderRewardView = mRootView.findViewById(R.id.header_ll_reward);
        ((TextView) ((ViewGroup)mHeaderRewardView).getChildAt(1)).setText("每日福利");
        mTitleRewardView =  mRootView.findViewById(R.id.titlebar_ll_reward);
        ((TextView)((ViewGroup)mTitleRewardView).getChildAt(0)).setText("每日福利");
        mEmptyIconIv = (ImageView) mRootView.findViewById(R.id.user_pager_empty_title);


        // Inflated without a parent, so each tab root has no layout params. The inner layout keeps
        // the params of its RelativeLayout parent, which the cast needs.
        mBlogTabView = getActivity().getLayoutInflater().inflate(R.layout.tab_user_pager_count_view, null);
        mBlogTabLl = (LinearLayout) mBlogTabView.findViewById(R.id.tab_user_pager_ll);
        ((RelativeLayout.LayoutParams) mBlogTabLl.getLayoutParams()).addRule((RelativeLayout.CENTER_HORIZONTAL));
        mBlogTabTextView = (TextView) mBlogTabView.findViewById(R.id.tab_text);
        mBlogTabCountTextView = (TextView) mBlogTabView.findViewById(R.id.tab_count);

        mLikeTabView = getActivity().getLayoutInflater().inflate(R.layout.tab_user_pager_count_view, null);
        mLikeTabLl = (LinearLayout) mLikeTabView.findViewById(R.id.tab_user_pager_ll);
        ((RelativeLayout.LayoutParams) mLikeTabLl.getLayoutParams()).addRule((RelativeLayout.CENTER_HORIZONTAL));
        mLikeTabTextView = (TextView) mLikeTabView.findViewById(R.id.tab_text);
        mLikeTabCountTextView = (TextView) mLikeTabView.findViewById(R.id.tab_count);

        mCircleTabView = getActivity().getLayoutInflater().inflate(R.layout.tab_user_pager_count_view, null);
        mCircleTabLl = (LinearLayout) mCircleTabView.findViewById(R.id.tab_user_pager_ll);
        ((RelativeLayout.LayoutParams) mCircleTabLl.getLayoutParams()).addRule((RelativeLayout.CENTER_HORIZONTAL));
        mCircleTabTextView = (TextView) mCircleTabView.findViewById(R.id.tab_text);
        mCircleTabCountTextView = (TextView) mCircleTabView.findViewById(R.id.tab_count);

        mCourseTabView = getActivity().getLayoutInflater().inflate(R.layout.tab_user_pager_count_view, null);
        mCourseTabLl = (LinearLayout) mCourseTabView.findViewById(R.id.tab_user_pager_ll);
        ((RelativeLayout.LayoutParams) mCourseTabLl.getLayoutParams()).addRule((RelativeLayout.CENTER_HORIZONTAL));
        mCourseTabTextView = (TextView) mCourseTabView.findViewById(R.id.tab_text);
        mCourseTabCountTextView = (TextView) mCourseTabView.findViewById(R.id.tab_count);

        mEventTabView = getActivity().getLayoutInflater().inflate(R.layout.tab_user_pager_count_view, null);
        mEventTabLl = (LinearLayout) mEventTabView.findViewById(R.id.tab_user_pager_ll);
        mEventTabTextView = (TextView) mEventTabView.findViewById(R.id.tab_text);
        mEventTabCountTextView = (TextView) mEventTabView.findViewById(R.id.tab_count);
        RelativeLayout.LayoutParams eventTabLayoutParams = (RelativeLayout.LayoutParams) mEventTabLl.getLayoutParams();
        // Only the last tab aligns its content to the end.
        mEventTabLl.setGravity(Gravity.END);
        eventTabLayoutParams.addRule((RelativeLayout.CENTER_HORIZONTAL));

        // Insertion order fixes the tab index used by tabPosition: 0 works, 1 likes, 2 circles, 3
        // courses, 4 events. Both lists must keep the same order and be created before initView.
        mTabTextViewList.add(mBlogTabTextView);
        mTabTextViewList.add(mLikeTabTextView);
        mTabTextViewList.add(mCircleTabTextView);
        mTabTextViewList.add(mCourseTabTextView);
        mTabTextViewList.add(mEventTabTextView);

        mTabCountTextViewList.add(mBlogTabCountTextView);
        mTabCountTextViewList.add(mLikeTabCountTextView);
        mTabCountTextViewList.add(mCircleTabCountTextView);
        mTabCountTextViewList.add(mCourseTabCountTextView);
        mTabCountTextViewList.add(mEventTabCountTextView);


        updateTabTextColor(getResources().getColor(R.color.sezhi_7));

        mBlogTabTextView.setText("作品");
        mLikeTabTextView.setText("喜欢");
        mCircleTabTextView.setText("圈子");
        mCourseTabTextView.setText("课程");
        mEventTabTextView.setText("大赛");



        registerReceiver();
        mCycleViewPager.setCyclePageChangeListener(new CycleViewPager.CyclePageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int count = mCycleViewPager.getDataCount();
                // With no data there is nothing to map, and this check also keeps the modulo and
                // division away from zero.
                if (count != 0) {
                    // Maps the pager position onto a data index: position 1 is item 0 and position
                    // 0 wraps to the last item, since adding count keeps the operand non-negative.
                    // With count 4, position 0 gives 3 and position 2 gives 1.
                    int currentItem = (position - 1 + count) % count;
                    // The offset is a float, so the fraction of the scroll adds to progress before
                    // truncation. With count 4, item 1 and offset 0.5, progress is 1.5 * 100 / 4 =
                    // 37.
                    int progress = (int) ((currentItem + positionOffset) * 100 / count);
                    mProgressBar.setProgress(progress);
                }
            }
        });
    }


    /**
     * tabPosition must be a valid index into the tab lists.
     */
    private void tabTitleScaleAnim(boolean isTabClicked) {

        TextView tabTextView = mTabTextViewList.get(tabPosition);
        TextView tabCountTextView = mTabCountTextViewList.get(tabPosition);

        // A clicked tab hides its count before growing from mid to large size. Otherwise it
        // shrinks back and only then shows the count again.
        if(isTabClicked){
            tabCountTextView.setVisibility(View.GONE);
            scaleTextViewAnim(tabTextView,mTabMidTextSizeSp,mTabLargeTextSizeSp,getNeedChangeMarginByPos(tabPosition));
        }else{
            scaleTextViewAnim(tabTextView,mTabLargeTextSizeSp,mTabMidTextSizeSp,getNeedChangeMarginByPos(tabPosition));
            tabCountTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns -1 for the first tab, 1 for the last and 0 for the rest. With a single tab the first
     * check wins and gives -1.
     */
    private int getNeedChangeMarginByPos(int position){
        if(position == 0){
            return -1;
        }
        if(position == tabSize-1){
            return 1;
        }

        return 0;
    }




}
