package com.ss.android.evvidex.mine.controller;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.controller.TCLoginDelegate;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.chat.ChatMessageListActivity;
import com.ss.android.evvidex.common.app.AccountGalleryInfo;
import com.ss.android.evvidex.common.app.AccountIdentityInfo;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.TestingEnvManager;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.security.AESUtil;
import com.ss.android.evvidex.common.util.DataUtil;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.util.ScreenUtil;
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper;
import com.ss.android.evvidex.common.view.HeaderViewPager;
import com.ss.android.evvidex.common.view.cycleview.CycleViewPager;
import com.ss.android.evvidex.detail.controller.IHasContentId;
import com.ss.android.evvidex.main.controller.IMainActivityFragment;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.main.model.MainHttpAgent;
import com.ss.android.evvidex.mine.model.SetMainTabMinePagerDrawableEvent;
import com.ss.android.evvidex.mine.model.SiteResultModel;
import com.ss.android.evvidex.mine.view.HeaderRefreshLayout;
import com.ss.android.evvidex.photomovie.controller.MusicAlbumTabFragment;
import com.ss.android.evvidex.util.WeakHandler;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import platform.android.util.ToastUtils;
import platform.android.util.UiUtils;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonSecureResponseHandler;
import platform.http.result.IResult;

@PageName("page_me")
public class UserPagerFragment extends BackHandledFragment implements
        View.OnClickListener,
        Refreshable,
        BaseDialogFragment.BaseDialogListener,
        IHasContentId,
        WeakHandler.IHandler,
        IMainActivityFragment {

    protected WeakHandler mHandler;

    private HeaderRefreshLayout mRefreshLayout;
    private HeaderViewPager mHeaderViewPager;
    private CycleViewPager mCycleViewPager;
    private ProgressBar mProgressBar;
    private View mTitleBarInnerLayout;
    private View mTitleBarLayout;
    private View mTitleBarOpen;
    private View mTitleBarClose;
    View titleBarBlackBack;

    private ImageView mTitleBarAvatarImage;   // 头像
    private ImageView mTitleBarMoreBlackIv;
    private ImageView mTitleBarMoreIv;
    private ImageView mAvatarNoPicIv;
    private ImageView mAvatarImage;
    private ImageView mEmptyIconIv;
    private FrameLayout mBlankFrameLayout;
    private LinearLayout mUserNameLl;

    private int mHasBgPic;
    private int mInitialScrollDy;
    private int mUserInfoYPos;
    private int mTitlebarInnerHeight;
    private int mUserNameLayoutYInParent;
    private boolean mIsSingleLandscape;
    private long mCoverPostId;
    private int mUserCardStatus;

    private int mCurrentY;
    private float mCurrentProgress;
    private float mUserHeadLeftX, mAvatarNoPicLeftX;
    private float mUserHeadTopY, mAvatarNoPicTopY;
    private float mUserHeadRadius, mAvatarNoPicRadius;
    private float mTitlebarHeadLeftX, mTitlebarHeadTopY;
    private float mTitlebarHeadRadius;

    private String debugPageTag;
    private String mSiteId;
    private String mSiteName;
    private boolean mIsMinePager;
    private boolean mSameUser;
    CustomListDialogFragment.ListDialogListener<SiteResultModel> mCustomListDialogListener;
    @Nullable
    private UserPagerFragment.OnUserBackClickedListener mOnUserBackClickedListener;

    @Override
    public boolean needStayPage() {
        return false;
    }

    private void scaleTextViewAnim(final TextView textView, final int originTextSize, final int destTextSize, int originTextViewWidth) {
        View navLayout = null;
        ViewParent viewParentLinearLayout = textView.getParent();
        if (viewParentLinearLayout instanceof ViewGroup) {
            ViewGroup linearLayout = (ViewGroup) viewParentLinearLayout;
            ViewParent viewParentNavLayout = linearLayout.getParent();
            navLayout = (viewParentNavLayout instanceof View) ? (View) viewParentNavLayout : null;
        }
        getResources().getDimension(R.dimen.text_margin_10);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, "", 0f, 1F).setDuration(200);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // Interpolates linearly over 200ms and truncates to whole sp. For example, going
                // from 14 to 18 gives 16 at the halfway point.
                int textSize = (int) (originTextSize + (destTextSize - originTextSize) * animatedValue);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        });
        objectAnimator.start();
    }

    class UserPagerOnUiUpdateListener extends HeaderViewPager.OnUiUpdateListener {
        UserPagerOnUiUpdateListener(long duration) {
            super(duration);
        }

        @Override
        public void onScrollForUpdateUi(int curY, int maxY) {
            // A maxY of 0 or less is ignored, which keeps the division from dividing by zero.
            if (maxY > 0) {
                mCurrentY = curY;
                // Progress runs from 1 at the top to 0 when fully collapsed. For example, curY 150
                // with maxY 600 gives 0.75.
                float percent = 1.0f - Math.abs(curY) / (float) maxY;
                float progress = percent;

                if (curY == maxY)
                    progress = 0f;

                // 进入或离开完全收起的状态时切换标题动画
                if (mCurrentProgress != 0 && curY == maxY) {
                    tabTitleScaleAnim(true);
                } else if (mCurrentProgress == 0 && curY != maxY) {
                    tabTitleScaleAnim(false);
                }
                updateHeaderAnimation(progress);
            }
        }
    }

    /**
     * Returns false without touching any view when the picture flag, aspect and cover id are
     * unchanged and the user info position is already known; it returns true after re-laying out
     * the header.
     */
    private boolean updateHasBgPic(int hasBgPicNew, boolean isSingleLandscapeNew, long coverPostId) {
        if (hasBgPicNew == mHasBgPic && mUserInfoYPos > 0 && mIsSingleLandscape == isSingleLandscapeNew && coverPostId == mCoverPostId) {
            return false;
        }
        mCoverPostId = coverPostId;
        mHasBgPic = hasBgPicNew;
        int originBlankFrameLayoutVisible = mBlankFrameLayout.getVisibility();
        boolean singleLandscapeChanged = mIsSingleLandscape != isSingleLandscapeNew;
        if (hasBgPic()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mTitleBarAvatarImage.setVisibility(View.VISIBLE);
            mAvatarNoPicIv.setVisibility(View.GONE);
            mAvatarImage.setVisibility(View.VISIBLE);
            mBlankFrameLayout.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) mUserNameLl.getLayoutParams()).topMargin = EvviDexApplication.instance().getResources().getDimensionPixelOffset(R.dimen.user_pager_user_name_margin_top);


            // The empty-cover icon shows only on the viewer's own page when no custom background
            // is set.
            if (hasCustomBgPic() || !mSameUser) {
                mEmptyIconIv.setVisibility(View.GONE);
            } else {
                mEmptyIconIv.setVisibility(View.VISIBLE);
            }
            if (singleLandscapeChanged) {
                mIsSingleLandscape = isSingleLandscapeNew;
                ViewGroup.LayoutParams params = mBlankFrameLayout.getLayoutParams();
                if (isSingleLandscapeNew) {
                    // The cover height follows the screen width. At 1080px width, landscape gives
                    // 720px and portrait gives 1620px. The cycle pager is set to the same height
                    // so it fills the frame.
                    params.height = ScreenUtil.getScreen_width() * 2 / 3;
                } else {
                    params.height = ScreenUtil.getScreen_width() * 3 / 2;
                }
                mCycleViewPager.getLayoutParams().height = params.height;
            }
        } else {
            mTitleBarMoreBlackIv.setVisibility(View.VISIBLE);
            mTitleBarMoreIv.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mAvatarNoPicIv.setVisibility(View.VISIBLE);
            mAvatarImage.setVisibility(View.GONE);
            mBlankFrameLayout.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) mUserNameLl.getLayoutParams()).topMargin = EvviDexApplication.instance().getResources().getDimensionPixelOffset(R.dimen.user_pager_user_name_margin_top_no_pic);
        }
        // A header that appears, disappears or changes aspect moves every offset below it. The
        // pager goes back to the top, and the cached position is cleared so it is recomputed for
        // the new layout.
        if (mBlankFrameLayout.getVisibility() != originBlankFrameLayoutVisible || singleLandscapeChanged) {
            if (mHeaderViewPager.getOnScrollListener() != null) {
                LogcatUtils.e("updateHasBgPic scrollTo 0");
                mHeaderViewPager.scrollTo(0, 0);
            }
            mUserInfoYPos = 0;
        }
        // A null scroll listener marks the first layout, so the initial scroll and the listeners
        // are set up only once per pager.
        if (mHeaderViewPager.getOnScrollListener() == null) {
            boolean initShowTop = true;
            if (mIsMinePager) {
                // The own page starts scrolled down by 243dp, past the cover. It starts at the top
                // only when the cover is single landscape or the aspect has just changed.
                mInitialScrollDy = (int) UiUtils.dip2Px(EvviDexApplication.instance(), 243.0F);
                initShowTop = mIsSingleLandscape || singleLandscapeChanged;
            }
            int scrollYNeeded = 0;
            if (!initShowTop) {
                scrollYNeeded = mInitialScrollDy;
            }
            mHeaderViewPager.scrollTo(0, scrollYNeeded);
            LogcatUtils.e("updateHasBgPic scrollTo " + scrollYNeeded);
            // 绑定滚动监听
            mHeaderViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
                @Override
                public void onScroll(int curY, final int maxY) {

                    updateTitleBarBg(curY);

                    if (mIsMinePager) {
                        EventBus.getDefault().post(new SetMainTabMinePagerDrawableEvent(curY >= maxY));
                    }
                    // 卡片状态：0、1 为等待中，2 为滚动中，4 为不展示；10022 为检查卡片状态的消息
                    if (canShowUserCardDialog()) {
                        // Any scroll cancels a pending card check. The check is posted again 100ms
                        // after the vertical scroll ends. Once the status is 4, it does not go
                        // back to waiting.
                        if (mUserCardStatus == 0 || mUserCardStatus == 1) {
                            mHandler.removeMessages(10022);
                            mUserCardStatus = 2;
                        }
                    } else {
                        mUserCardStatus = 4;
                    }
                }

                @Override
                public void onVerticalScrollEnd() {
                    LogcatUtils.e("HeaderViewPager onVerticalScrollEnd!");
                    if (mUserCardStatus == 2) {
                        mHandler.sendEmptyMessageDelayed(10022, 100L);
                    }
                }
            });
            mHeaderViewPager.setOnUiUpdateListener(new UserPagerOnUiUpdateListener(16L));
            if (mIsMinePager)
                mRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
                    @Override
                    public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                        // Pull-to-refresh starts only when the header is scrolled fully to the
                        // top.
                        return mHeaderViewPager.getCurY() > 0;
                    }
                });
        }

        // Setting mUserInfoYPos to 0 matters: updateUserInfoPos can stop with -2 after it has
        // already stored a positive value. Without the reset, the pre-draw pass would get -1 and
        // skip the title bar avatar measurements. The listener removes itself, so the retry runs
        // only once.
        if (updateUserInfoPos() == -2) {  // 布局未完成，等到下次绘制前再计算
            mUserInfoYPos = 0;
            mHeaderViewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mHeaderViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                    updateUserInfoPos();
                    updateDefaultScrollUi();
                    return true;
                }
            });
        } else {
            updateDefaultScrollUi();
        }
        return true;
    }

    /**
     * Replays the pager's current position through both listeners, so the title bar and header
     * match the layout without waiting for a user scroll.
     */
    private void updateDefaultScrollUi() {
        if (mHeaderViewPager.getOnScrollListener() != null) {
            mHeaderViewPager.getOnScrollListener().onScroll(mHeaderViewPager.getCurY(), mHeaderViewPager.getMaxY());
        }
        if (mHeaderViewPager.getOnUiUpdateListener() != null) {
            mHeaderViewPager.getOnUiUpdateListener().onScrollForUpdateUi(mHeaderViewPager.getCurY(),
                    mHeaderViewPager.getMaxY());
        }
    }

    /**
     * @return -1 已计算过，-2 布局尚未测量完成，0 计算成功
     */
    private int updateUserInfoPos() {
        LogcatUtils.e("updateUserInfoPos " + mUserInfoYPos + " scrollY:" + mHeaderViewPager.getScrollY() + " curY:" + mHeaderViewPager.getCurY());
        // A positive value means the positions are already computed. It is cleared to 0 whenever
        // the layout changes.
        if (mUserInfoYPos > 0) {
            return -1;
        }

        Resources resources = mHeaderViewPager.getContext().getResources();
        if (hasBgPic()) {
            mUserNameLayoutYInParent = resources.getDimensionPixelSize(R.dimen.user_pager_user_name_margin_top);
            // With a cover, the position is the cover height minus the avatar bottom margin. For
            // example, a 1080px-wide landscape cover gives 720px minus that margin.
            mUserInfoYPos = (mIsSingleLandscape ?
                    ScreenUtil.getScreen_width() * 2 / 3 : ScreenUtil.getScreen_width() * 3 / 2)
                    - resources.getDimensionPixelSize(R.dimen.user_pager_avatar_bottom_margin);
        } else {
            // A measured height of 0 means the avatar has not been laid out yet. The caller then
            // retries before the next draw.
            if (mAvatarNoPicIv.getMeasuredHeight() == 0) return -2;
            mUserNameLayoutYInParent = mAvatarNoPicIv.getMeasuredHeight()
                    + resources.getDimensionPixelSize(R.dimen.user_avatar_no_pic_top_margin)
                    + resources.getDimensionPixelSize(R.dimen.user_pager_user_name_margin_top);
            mUserInfoYPos = mAvatarNoPicIv.getMeasuredHeight() + resources
                    .getDimensionPixelSize(R.dimen.user_pager_user_name_margin_top_no_pic);
        }                           // 距离Y为0点的距离

        mTitlebarInnerHeight = mTitleBarOpen.getHeight();
        LogcatUtils.e("mUserInfoYPos set:"  + mUserInfoYPos + " mUserNameLayoutYInParent:" + mUserNameLayoutYInParent
                + " mTitlebarInnerHeight:" + mTitlebarInnerHeight + " debugPageTag:" + debugPageTag);

        if (titleBarBlackBack.getVisibility() == View.GONE) {
            mTitlebarHeadLeftX = resources.getDimensionPixelSize(R.dimen.title_bar_avatar_back_gone_left_margin);
        } else {
            if (titleBarBlackBack.getMeasuredWidth() == 0) return -2;
            mTitlebarHeadLeftX = titleBarBlackBack.getMeasuredWidth() + resources.getDimensionPixelSize(R.dimen.user_pager_title_back_left_margin);
        }
        if (mTitleBarClose.getMeasuredHeight() == 0) return -2;
        mTitlebarHeadTopY = resources.getDimensionPixelSize(R.dimen.titlebar_user_pager_top_padding)
                + (mTitleBarClose.getMeasuredHeight() - mTitleBarAvatarImage.getMeasuredHeight()) / 2;

        // Measured sizes are ints, so halving them truncates before the float store. A 45px width
        // gives a radius of 22.
        mTitlebarHeadRadius = mTitleBarAvatarImage.getMeasuredWidth() / 2;
        mAvatarNoPicLeftX = resources.getDimensionPixelSize(R.dimen.user_pager_avatar_left_margin);
        mAvatarNoPicTopY = resources.getDimensionPixelSize(R.dimen.user_avatar_no_pic_top_margin)
                - resources.getDimensionPixelSize(R.dimen.user_pager_avatar_bottom_margin);
        mAvatarNoPicRadius = mAvatarNoPicIv.getMeasuredWidth() / 2;

        mUserHeadLeftX = resources.getDimensionPixelSize(R.dimen.user_avatar_left_margin);
        // This is derived from mUserInfoYPos, so it must run after that value is set in either
        // branch above.
        mUserHeadTopY = mUserInfoYPos + resources.getDimensionPixelSize(R.dimen.user_pager_avatar_bottom_margin)
                - resources.getDimensionPixelSize(R.dimen.user_pager_avatar_top_trans)
                + resources.getDimensionPixelSize(R.dimen.user_pager_avatar_top_margin);
        mUserHeadRadius = mAvatarImage.getMeasuredWidth() / 2;

        LogcatUtils.e("titleBar avatar left:" + mTitlebarHeadLeftX + " top:" + mTitlebarHeadTopY
                + " mTitleBarHeadRadius:" + mTitlebarHeadRadius + " debugPageTag:" + debugPageTag);
        LogcatUtils.e("userHead left:" + mUserHeadLeftX + " top:" + mUserHeadTopY
                + " mUserHeadRadius:" + mUserHeadRadius  + " debugPageTag:" + debugPageTag);
        return 0;
    }

    /**
     * 根据位移curY更新TitleBar背景色
     *
     * @param curY Y轴偏移量
     */
    private void updateTitleBarBg(int curY) {
        // Once the scroll passes the user info position, the inner bar becomes solid and the outer
        // gradient is dropped. Before that, a cover page keeps the gradient over the image.
        if (mUserInfoYPos > 0 && Math.abs(curY) > mUserInfoYPos) {
            mTitleBarInnerLayout.setBackgroundResource(R.color.sezhi_1);
            mTitleBarLayout.setBackgroundResource(R.color.transparent);
            updateTitlebar(0);
        } else if (hasBgPic()) {
            mTitleBarInnerLayout.setBackgroundResource(R.color.transparent);
            mTitleBarLayout.setBackgroundResource(R.drawable.bg_top_blank_gradient);
            updateTitlebar(1);
        } else {
            mTitleBarLayout.setBackgroundResource(R.color.transparent);
            mTitleBarInnerLayout.setBackgroundResource(R.color.transparent);
            updateTitlebar(0);
        }
    }

    private void banUser() {
        ArrayList<CustomListDialogFragment.CustomListDialogModel> customListDialogModelList = new ArrayList<>();
        customListDialogModelList.add(new CustomListDialogFragment.CustomListDialogModel("举报此用户", 0));
        customListDialogModelList.add(new CustomListDialogFragment.CustomListDialogModel("拉黑此用户", 1));
        mDialogFactory.showReportOperationListDialog("", customListDialogModelList, mCustomListDialogListener, null);
    }

    private void gotoChatMessageListActivity() {
        // The chat screen opens only after login is confirmed. A cancelled login does nothing.
        TCLoginDelegate.checkLogin(this, (isLogin) -> {
            if (isLogin) {
                startActivity(ChatMessageListActivity.makeIntent(UserPagerFragment.this, mSiteId, mSiteName));
            }
            return null;
        });
    }

    @Override
    public boolean resumeActiveMemoryByBase() {
        // The base memory resume is turned off when this page sits under MusicAlbumTabFragment or
        // is hosted in MainActivity. Everywhere else it returns true.
        boolean parentFragment = !(getParentFragment() instanceof MusicAlbumTabFragment);
        if (parentFragment == false) {
            return false;
        }

        return !(getActivity() instanceof MainActivity);
    }

    private void checkIfShouldShowBubble() {
        // The flag is cleared right after the bubble is scheduled, so the bubble appears once per
        // install. The testing switch can force it every time.
        if (SharedPrefHelper.getInstance().getSp().getBoolean("show_lorriren_entry_bubble", true)
                || TestingEnvManager.INSTANCE.isBubbleAlways()) {
            // 10021：延迟显示气泡的消息
            mHandler.sendEmptyMessageDelayed(10021, 600L);
            SharedPrefHelper.getInstance().getSp().edit().putBoolean("show_lorriren_entry_bubble", false).apply();
        }
    }

    public interface OnUserBackClickedListener {
        boolean onBackPressed();
    }

    public interface Callback {
        void onClick(View view);
    }

    @Override
    public boolean onBackPressed() {
        // Back handling goes to the listener when one is set. Otherwise false is returned.
        if (mOnUserBackClickedListener != null) {
            return mOnUserBackClickedListener.onBackPressed();
        }
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_user_pager;
    }

    private void jumpByUrl(String url) {
        // Any exception while parsing or opening the page shows the same unsupported-feature toast
        // as an unparsable URL.
        try {
            // 解析目标URL
            ReferenceEntity entity = BridgeUtil.parseWebViewUrl(url);
            // Nothing happens if the fragment is detached, even for a valid URL.
            if (getActivity() != null) {
                // 对目标URL进行处理并跳转
                if (entity != null) {
                    BridgeUtil.openPageFromType(getActivity(), UserPagerFragment.this, entity, getPageName());
                } else {
                    ToastUtils.show(R.string.tc_this_func_not_supported_please_update);
                }
            }

        } catch (Throwable throwable) {
            ToastUtils.show(R.string.tc_this_func_not_supported_please_update);
        }
    }

    private void updateUserInfo() {
        // Account details are refreshed only when the page belongs to the signed-in user.
        if (isSameUser()) {
            MainHttpAgent.getPhotoGalleryUserInfo(new JsonSecureResponseHandler<AccountGalleryInfo>(AppSettingManager.instance().isSensitiveInfoEncrypted()) {
                @Nullable
                @Override
                public PageLifecycle lifecycle() {
                    // Ties the request to this fragment's lifecycle.
                    return UserPagerFragment.this;
                }

                @Override
                public void onDecryptFailed() {
                    ToastUtils.show("数据请求失败");
                }

                @Override
                public void onDecryptSuccess(@NotNull AccountGalleryInfo accountGalleryInfo) {
                    // Authorized results replace the stored gallery info. Otherwise only the
                    // mobile number and zone are copied onto the existing identity.
                    if (accountGalleryInfo.authorized) {
                        AccountManager.instance().modifyPhotoGalleryInfo(accountGalleryInfo);
                    } else {
                        AccountIdentityInfo identityInfo = AccountManager.instance().getIdentityInfo();
                        identityInfo.setUserMobile(accountGalleryInfo.userInfo.getMobileNumber());
                        identityInfo.setZone(accountGalleryInfo.userInfo.getZone());
                        AccountManager.instance().modifyIdentityInfo(identityInfo);
                    }
                }

                @org.jetbrains.annotations.Nullable
                @Override
                public AccountGalleryInfo decrypt(@NotNull AccountGalleryInfo accountGalleryInfo) {
                    // An empty mobile number passes through unchanged. A non-empty one must
                    // decrypt to a valid phone number. Otherwise null is returned instead of the
                    // still-encrypted value.
                    if (accountGalleryInfo.userInfo.getMobileNumber().length() > 0) {
                        String content = AESUtil.decryptMessage(accountGalleryInfo.userInfo.getMobileNumber(), AESUtil.getEvvidexPassword());
                        if (content != null && DataUtil.isPhoneNumberValid(content)) {
                            accountGalleryInfo.userInfo.setMobileNumber(content);
                            return accountGalleryInfo;
                        }
                    } else {
                        return accountGalleryInfo;
                    }
                    return null;
                }

                @Override
                public void end(@NotNull IResult result) {
                    // The base handling runs first. The no-network toast is only added on top of
                    // it.
                    super.end(result);
                    // 2：无网络
                    if (result.type() == 2) {
                        ToastUtils.show("没有网络了，请稍候重试");
                    }
                }
            });
        }
    }
}
