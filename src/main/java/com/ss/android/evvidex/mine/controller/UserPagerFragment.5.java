package com.ss.android.evvidex.mine.controller;

import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.nineoldandroids.view.ViewHelper;
import com.ss.android.glide.GlideApp;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountExtraInfo;
import com.ss.android.evvidex.common.app.AccountGalleryInfo;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppSettingConsts;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.model.SiteModel;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.model.bean.Verification;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.util.ScreenUtil;
import com.ss.android.evvidex.common.view.HeaderViewPager;
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.common.view.cycleview.CycleViewPager;
import com.ss.android.evvidex.detail.controller.IHasContentId;
import com.ss.android.evvidex.main.controller.IMainActivityFragment;
import com.ss.android.evvidex.medal.model.CameraMedalModel;
import com.ss.android.evvidex.mine.model.SiteResultModel;
import com.ss.android.evvidex.mine.view.UserRecommendView;
import com.ss.android.evvidex.util.WeakHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的--主页
 */
@PageName("page_me")
public class UserPagerFragment extends BackHandledFragment implements
        View.OnClickListener, Refreshable, BaseDialogFragment.BaseDialogListener, IHasContentId, IMainActivityFragment, WeakHandler.IHandler {

    private TextView mBlogTabTextView;
    private TextView mBlogTabCountTextView;
    private TextView mLikeTabTextView;
    private TextView mLikeTabCountTextView;
    private TextView mCircleTabTextView;
    private TextView mCircleTabCountTextView;
    private TextView mCourseTabTextView;
    private TextView mCourseTabCountTextView;
    private TextView mEventTabTextView;
    private TextView mEventTabCountTextView;
    private LinearLayout mCircleTabLl;
    private LinearLayout mCourseTabLl;
    private int tabSize;
    private ArrayList<TextView> mTabTextViewList;
    private ArrayList<TextView> mTabCountTextViewList;
    private ProgressBar mProgressBar;
    private CycleViewPager mCycleViewPager;
    private TextView mUserName;
    private TextView mFollowers;
    private TextView mFollowing;
    private LinearLayout mVipLinearLayout1;
    private ImageView mVipImageView;
    private TextView mVipMark_1;
    private TextView mUserDesc;
    private TextView tvLikeCount;
    private View mHeaderRewardView;
    private CheckBox mHeaderFollowCb;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerTabs;
    private List<String> tabList;
    private String mDefaultSelectedTab;

    protected WeakHandler mHandler;

    private String debugPageTag;

    private String mSiteName;
    private SiteResultModel siteResult;

    private HeaderViewPager mHeaderViewPager;
    private View mTitleRewardView;
    private ImageView mTitleBarAvatarImage;
    private ImageView mAvatarNoPicIv;
    private boolean mIsMinePager;
    private boolean mSameUser;
    private boolean mIsInPagerAdapter;
    private ImageView mAvatarImage;
    private int mTitlebarInnerHeight;
    private int mUserInfoYPos;
    private int mUserNameLayoutYInParent;
    private float mAvatarNoPicLeftX;
    private float mAvatarNoPicTopY;
    private float mAvatarNoPicRadius;
    private float mUserHeadLeftX;
    private float mUserHeadTopY;
    private float mUserHeadRadius;
    private float mTitlebarHeadLeftX;
    private float mTitlebarHeadTopY;
    private float mTitlebarHeadRadius;
    private CheckBox mTitleBarFollowCb;
    private View mTitleBarSendMsg;
    private View mTitleBarOpen;
    private View mTitleBarClose;
    private ImageView mBackIv;
    private UserRecommendView mUserRecommendV;
    private final RecyclerView.RecycledViewPool mUserRecommendPool = new RecyclerView.RecycledViewPool();
    private float mCurrentProgress;
    private ImageView mWearMedalImg;
    private boolean mIsMusicAlbum;

    /**
     * 头部动画
     */
    private void updateHeaderAnimation(float progress) {
        mCurrentProgress = progress;
        int curY = mHeaderViewPager.getCurY();
        float alpha;
        if (hasBgPic()) {
            if (mTitlebarInnerHeight == 0) {
                // With no title bar inner height yet, the switch is abrupt at mUserInfoYPos, and
                // the division below is never reached with zero.
                alpha = mHeaderViewPager.getCurY() < mUserInfoYPos ? 1f : 0f;
            } else {
                if (curY > (mUserInfoYPos - mUserNameLayoutYInParent + mTitlebarInnerHeight)) {
                    alpha = 0f;
                } else if (curY < (mUserInfoYPos - mUserNameLayoutYInParent)) {
                    alpha = 1f;
                } else {
                    // Linear fade between the two bounds. Example: mUserInfoYPos 300,
                    // mUserNameLayoutYInParent 40 and mTitlebarInnerHeight 100 give a fade from
                    // curY 260 to 360, so curY 310 gives alpha 0.5.
                    alpha = 1f - (float) (curY - (mUserInfoYPos - mUserNameLayoutYInParent)) / mTitlebarInnerHeight;
                }
            }
        } else {
            // Without a background picture, alpha stays 0 until progress 0.5, then rises linearly
            // to 1. Example: progress 0.75 gives 0.5.
            alpha = Math.max((progress - 0.5f) * 2, 0f);
        }
        ViewHelper.setAlpha(mTitleRewardView, 1f - alpha);
        // On a user's own page the header follow box is left at its current alpha here.
        if (!mSameUser) {
            ViewHelper.setAlpha(mHeaderFollowCb, alpha);
        }

        if (hasBgPic()) {
            // Offset between the header avatar centre and the title bar avatar's left edge. The
            // call below subtracts the title radius again so the centres line up.
            float translationX = mUserHeadLeftX + mUserHeadRadius - mTitlebarHeadLeftX;
            float translationY = mUserHeadTopY + mUserHeadRadius - mTitlebarHeadTopY - mTitlebarHeadRadius;
            avatarAnim(mAvatarImage, translationX - mTitlebarHeadRadius, translationY, mUserHeadRadius);
            ViewHelper.setAlpha(mHeaderRewardView, alpha);
            ViewHelper.setAlpha(mTitleBarFollowCb, 1f - alpha);
            ViewHelper.setAlpha(mTitleBarSendMsg, 1f - alpha);
            ViewHelper.setAlpha(mBackIv, 1f - alpha);
            ViewHelper.setAlpha(mTitleBarOpen, alpha);
            ViewHelper.setAlpha(mTitleBarClose, 1f - alpha);
            // Progress bar alpha follows scroll progress directly.
            ViewHelper.setAlpha(mProgressBar, progress);
        } else {
            float translationX = mAvatarNoPicLeftX + mAvatarNoPicRadius - mTitlebarHeadLeftX;
            float translationY = mAvatarNoPicTopY + mAvatarNoPicRadius - mTitlebarHeadTopY - mTitlebarHeadRadius;
            avatarAnim(mAvatarNoPicIv, translationX - mTitlebarHeadRadius, translationY, mAvatarNoPicRadius);
            ViewHelper.setAlpha(mTitleBarFollowCb, 1f - alpha);
            ViewHelper.setAlpha(mTitleBarSendMsg, 1f - alpha);
            ViewHelper.setAlpha(mHeaderFollowCb, alpha);
            ViewHelper.setAlpha(mHeaderRewardView, alpha);
            // Without a background picture, back and close stay fully visible and open stays
            // hidden.
            ViewHelper.setAlpha(mBackIv, 1f);
            ViewHelper.setAlpha(mTitleBarOpen, 0f);
            ViewHelper.setAlpha(mTitleBarClose, 1f);
        }
    }

    /**
     * Moves and shrinks the header avatar toward the title bar avatar as the header scrolls, with
     * curY / translationY as the fraction.
     */
    private void avatarAnim(ImageView anim, float translationX, float translationY, float NormalRadius) {
        if (mHeaderViewPager == null) {
            return;
        }
        int curY = mHeaderViewPager.getCurY();
        // Guard against dividing by zero when computing fromPercent.
        if (translationY == 0) {
            return;
        }
        float fromPercent = curY / translationY;
        if (mTitlebarHeadRadius == 0) {
            return;
        }
        float mTitleSmallerScale = mTitlebarHeadRadius / NormalRadius;
        // Past the travel distance, the moving avatar is hidden and the title bar avatar takes its
        // place at full alpha.
        if (curY > translationY) {
            anim.setVisibility(View.INVISIBLE);
            ViewHelper.setAlpha(mTitleBarAvatarImage, 1f);
            mTitleBarAvatarImage.setVisibility(View.VISIBLE);
        } else {
            mTitleBarAvatarImage.setVisibility(View.INVISIBLE);
            anim.setVisibility(View.VISIBLE);
            ViewHelper.setTranslationX(anim, -translationX * fromPercent);

            // Scale runs from 1 at curY 0 down to the title bar size at curY equal to
            // translationY. Example: title radius 20 and normal radius 40 give 0.5, so fromPercent
            // 0.5 gives 0.75.
            float scaleFraction = 1 - (1 - mTitleSmallerScale) * fromPercent;
            ViewHelper.setScaleX(anim, scaleFraction);
            ViewHelper.setScaleY(anim, scaleFraction);
        }
    }

    private void updateTitlebar(float progress) {
        if (isVisible()) {
            // Zero while progress is 0.4 or more, rising to 1 at progress 0. Example: progress 0.2
            // gives (0.8 - 0.6) * 2.5 = 0.5, so a = 127 after the int cast truncates 127.5.
            float v = Math.max((1 - progress - 0.6f) * 2.5f, 0f);
            int a = (int) (255 * v);
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                ScreenUtil.updateTitleBarAnimation(activity, a);
            }
        }
    }

    /**
     * 更新标题文案的颜色，字间距
     *
     * @param color
     */
    private void updateTabTextColor(@ColorInt int color) {
        // setLetterSpacing exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float tabNameLetterSpace = getResources().getDimension(R.dimen.user_pager_tab_name_letter_spacing);
            mBlogTabTextView.setLetterSpacing(tabNameLetterSpace);
            mLikeTabTextView.setLetterSpacing(tabNameLetterSpace);
            mCircleTabTextView.setLetterSpacing(tabNameLetterSpace);
            mCourseTabTextView.setLetterSpacing(tabNameLetterSpace);
            mEventTabTextView.setLetterSpacing(tabNameLetterSpace);
        }

        mBlogTabTextView.setTextColor(color);
        mBlogTabCountTextView.setTextColor(color);
        mLikeTabTextView.setTextColor(color);
        mLikeTabCountTextView.setTextColor(color);
        mCircleTabTextView.setTextColor(color);
        mCircleTabCountTextView.setTextColor(color);
        mCourseTabTextView.setTextColor(color);
        mCourseTabCountTextView.setTextColor(color);
        mEventTabTextView.setTextColor(color);
        mEventTabCountTextView.setTextColor(color);
    }


    /**
     * 处理获取到的头像数据
     *
     * @param icon
     */
    private void updateAvatar(String icon) {
        // All three avatar views get the same image, so whichever one the scroll animation shows
        // matches.
        ImageLoaderUtils.displayImage(this, icon, mAvatarImage, R.drawable.all_head88);
        ImageLoaderUtils.displayImage(this, icon, mTitleBarAvatarImage, R.drawable.all_head88);
        ImageLoaderUtils.displayImage(this, icon, mAvatarNoPicIv, R.drawable.all_head88);
    }

    private void updateUserInfo(String icon, String siteName, CameraMedalModel cameraMedalModel, boolean verified, List<Verification> verificationList, int following, int followers, int favorites, boolean isFollowing, boolean hasPermission) {
        updateFollowViews();
        // An empty icon skips loading, so the avatars keep their current images.
        if (!TextUtils.isEmpty(icon)) {
            updateAvatar(icon);
        }
        mSiteName = siteName;
        //标题颜色
        if (!isSameUser()) {
            mUserName.setTextColor(Color.parseColor(hasPermission ? "#FF1866" : "#222222"));
        } else {
            AccountGalleryInfo accountGalleryInfo = AccountManager.instance().getGalleryInfo();
            // On the user's own page, the permission colour comes from the account's gallery info
            // instead of the hasPermission argument.
            mUserName.setTextColor(Color.parseColor(!accountGalleryInfo.hasPermission ? "#222222" : "#FF1866"));
        }
        mUserName.setText(siteName);
        // Only the first verification entry is shown. Types not listed leave the icon unchanged.
        if (verified && verificationList.size() > 0) {
            mVipMark_1.setText(verificationList.get(0).verification_reason);
            switch (verificationList.get(0).verification_type) {
                case 0:
                case 1:
                    mVipImageView.setImageResource(R.drawable.vip_icon_v);
                    break;
                case 11:
                    mVipImageView.setImageResource(R.drawable.vip_icon_v);
                    break;
                case 2:
                case 12:
                case 13:
                case 14:
                    mVipImageView.setImageResource(R.drawable.vip_icon_p);
                    break;
            }
        } else {
            // This method never makes the layout visible again.
            mVipLinearLayout1.setVisibility(View.GONE);
        }
        // 关注
        setFollowText(mFollowing, R.string.following, String.valueOf(following));
        // 粉丝
        setFollowText(mFollowers, R.string.followers, String.valueOf(followers));
        //获赞数量 仅在有数量的时候显示
        if (favorites > 0) {
            tvLikeCount.setVisibility(View.VISIBLE);
            setFollowText(tvLikeCount, R.string.like_count, String.valueOf(favorites));
        } else {
            // INVISIBLE keeps the layout space, so the surrounding views do not shift.
            tvLikeCount.setVisibility(View.INVISIBLE);
        }

        // On other users' pages the follow state goes to mHandler as message 10004, with arg1 1
        // for following and 0 otherwise.
        if (!mIsMinePager) {
            Message message = Message.obtain();
            message.what = 10004;
            message.arg1 = isFollowing ? 1 : 0;
            mHandler.sendMessage(message);
        }
    }

    private boolean isSingleLandScape() {
        boolean isSingleLandScape = false;
        // True only for exactly one cover image whose first size is wider than tall, with height >
        // 0.
        if (siteResult != null && siteResult.cover != null && siteResult.cover.images != null && siteResult.cover.images.length == 1) {
            if (siteResult.cover.sizeModels != null && siteResult.cover.sizeModels.length > 0) {
                SiteResultModel.SizeModel sizeModel = siteResult.cover.sizeModels[0];
                if (sizeModel != null && sizeModel.height > 0 && sizeModel.width > sizeModel.height) {
                    isSingleLandScape = true;
                }
            }
        }
        return isSingleLandScape;
    }

    private void onSiteUpdate() {
        LogcatUtils.i("onSiteUpdate debugPageTag:" + debugPageTag);
        // Updates before the view exists are dropped, since every step below touches views.
        if (!isViewCreated()) {
            return;
        }
        boolean changePic = false;
        List<String> list = new ArrayList<>();
        if (siteResult != null && siteResult.cover != null && siteResult.cover.images != null && siteResult.cover.images.length > 0) {
            // Arrays.asList returns a fixed-size list. The add below runs only in the other
            // branch, on the ArrayList.
            list = Arrays.asList(siteResult.cover.images);
            changePic = updateHasBgPic(2, isSingleLandScape(), siteResult.cover.postId);
        } else if (mIsMinePager) {
            // Own page with no cover shows one built-in entry and passes mode 1, where other
            // users' pages pass mode 0.
            list.add("res_id2131232141");
            changePic = updateHasBgPic(1, false, -1);
        } else {
            changePic = updateHasBgPic(0, false, -1);
        }

        // The progress bar is shown only when there is more than one cover image to cycle.
        if (list.size() > 1) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }

        // The data source is reset only when the background state changed, or always for a music
        // album.
        if (changePic || mIsMusicAlbum) {
            mCycleViewPager.setDataSource(this, list);
            if (isActive()) {
                // Scrolling resumes only while active, and inside a pager adapter only when the
                // page is visible to the user.
                if (!mIsInPagerAdapter || isVisibleToUser()) {
                    mCycleViewPager.resumeScroll();
                }
            }
        }

        // 会员信息
        if (siteResult == null) {
            return;
        }

        if (siteResult.site != null) {
            SiteModel site = siteResult.site;
            updateUserInfo(site.getIconUrl(), site.name, site.userMedal.getWearMedalMode(), site.verified, site.verificationList, site.following, site.followers, site.favorites, site.isFollowing, site.hasPermission);

            if (mIsMinePager) {
                AccountExtraInfo accountExtraInfo = AccountManager.instance().getExtraInfo();
                // Only the user's own page writes these values back to the account extra info.
                accountExtraInfo.rewardSwitchVisible = site.rewards != null;
                // Short-circuit && means site.rewards is read only when it is non-null, and
                // rewardState is false when rewards are absent.
                accountExtraInfo.rewardState = accountExtraInfo.rewardSwitchVisible && site.rewards.getReward();
                accountExtraInfo.cover = site.coverUrl;
                accountExtraInfo.desc = site.introduction;
                AccountManager.instance().modifyExtraInfo(accountExtraInfo);
            } else {
                // Other users' pages fill the recommendation view, reusing one view pool across
                // re-inits.
                FeedCard feedCard = new FeedCard();
                feedCard.siteModel = site;
                mUserRecommendV.init(this, feedCard);
                mUserRecommendV.setRecyclerViewPool(mUserRecommendPool);
            }
            if (site.userMedalModel != null && site.userMedalModel.getWearMedalModel() != null && !TextUtils.isEmpty(site.userMedalModel.getWearMedalModel().getIconActiveUrl())) {
                String iconUrl = site.userMedalModel.getWearMedalModel().getIconActiveUrl();

                if (getActivity() != null) {
                    GlideApp.with(getActivity())
                            .load(iconUrl)
                            .into(mWearMedalImg);
                }
            }
        }

        if (siteResult.statics != null) {
            mBlogTabCountTextView.setText(String.valueOf(siteResult.statics.works));
            mLikeTabCountTextView.setText(String.valueOf(siteResult.statics.favorites));
            mCircleTabCountTextView.setText(String.valueOf(siteResult.statics.tags));
            mCourseTabCountTextView.setText(String.valueOf(siteResult.statics.courses));
            mEventTabCountTextView.setText(String.valueOf(siteResult.statics.events));
            // Tab count is 3 base tabs, plus courses when the paid switch is on and courses > 0,
            // plus events when events != 0. The tabs are rebuilt only when the cached tabSize
            // differs.
            if (siteResult.statics.events == 0) {
                if (AppSettingConsts.INSTANCE.getPaidCoursesSwitch() && siteResult.statics.courses > 0) {
                    if (tabSize != 4) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCourseTabLl.getLayoutParams();
                        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.rightMargin = 0;
                        mCourseTabLl.setGravity(Gravity.NO_GRAVITY);

                        // The text view lists must follow the same order and membership as
                        // tabList, so they are updated before generateTabList and addFragments.
                        mTabTextViewList.remove(mEventTabTextView);
                        mTabCountTextViewList.remove(mEventTabCountTextView);
                        // The contains check stops the course views from being added twice on
                        // repeated updates.
                        if (!mTabTextViewList.contains(mCourseTabTextView)) {
                            mTabTextViewList.add(mCourseTabTextView);
                            mTabCountTextViewList.add(mCourseTabCountTextView);
                        }
                        tabList = generateTabList(4);
                        addFragments();
                        mPagerTabs.notifyDataSetChanged();
                    }
                    tabSize = 4;
                } else {
                    if (tabSize != 3) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCircleTabLl.getLayoutParams();
                        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.rightMargin = 0;
                        mCircleTabLl.setGravity(Gravity.NO_GRAVITY);

                        mTabTextViewList.remove(mEventTabTextView);
                        mTabCountTextViewList.remove(mEventTabCountTextView);

                        mTabTextViewList.remove(mCourseTabTextView);
                        mTabCountTextViewList.remove(mCourseTabCountTextView);

                        tabList = generateTabList(3);
                        addFragments();
                        mPagerTabs.notifyDataSetChanged();
                    }
                    tabSize = 3;
                }
            } else {
                if (AppSettingConsts.INSTANCE.getPaidCoursesSwitch() && siteResult.statics.courses > 0) {
                    if (tabSize != 5) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCourseTabLl.getLayoutParams();
                        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.rightMargin = 0;
                        mCourseTabLl.setGravity(Gravity.NO_GRAVITY);

                        if (!mTabTextViewList.contains(mEventTabTextView)) {
                            mTabTextViewList.add(mEventTabTextView);
                            mTabCountTextViewList.add(mEventTabCountTextView);
                        }
                        if (!mTabTextViewList.contains(mCourseTabTextView)) {
                            mTabTextViewList.add(mCourseTabTextView);
                            mTabCountTextViewList.add(mCourseTabCountTextView);
                        }
                        tabList = generateTabList(5);
                        addFragments();
                        mPagerTabs.notifyDataSetChanged();
                    }
                    tabSize = 5;
                } else {
                    if (tabSize != 4) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCircleTabLl.getLayoutParams();
                        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.rightMargin = 0;
                        mCircleTabLl.setGravity(Gravity.NO_GRAVITY);

                        if (!mTabTextViewList.contains(mEventTabTextView)) {
                            mTabTextViewList.add(mEventTabTextView);
                            mTabCountTextViewList.add(mEventTabCountTextView);
                        }
                        mTabTextViewList.remove(mCourseTabTextView);
                        mTabCountTextViewList.remove(mCourseTabCountTextView);

                        tabList = generateTabList(4);
                        addFragments();
                        mPagerTabs.notifyDataSetChanged();
                    }
                    tabSize = 4;
                }
            }
        }
        updateUserDescView();
        updateUserTitle();
        updateIPLocation();

        if (!TextUtils.isEmpty(mDefaultSelectedTab)) {
            for (int i = 0; i < tabList.size(); i++) {
                if (TextUtils.equals(mDefaultSelectedTab, tabList.get(i))) {
                    mViewPager.setCurrentItem(i);
                    // The delay lets the pager switch and lay out before the header scrolls to the
                    // tab strip's on-screen y.
                    mViewPager.postDelayed(() -> {
                        int[] location = new int[2];
                        mPagerTabs.getLocationOnScreen(location);
                        mHeaderViewPager.scrollTo(0, location[1]);
                    }, 500);
                    break;
                }
            }
            // Cleared so the requested tab is applied once, not on every later site update.
            mDefaultSelectedTab = "";
        }
    }

    /**
     * Builds tab names in the fixed order works, likes, circles, courses, events. Courses appear
     * only when the paid courses switch is on and courses > 0. Events then need tabSize 5; without
     * courses, events need tabSize 4.
     */
    private List<String> generateTabList(int tabSize) {
        List<String> list = new ArrayList<>();

        list.add("作品");
        list.add("喜欢");
        list.add("圈子");
        if (AppSettingConsts.INSTANCE.getPaidCoursesSwitch()) {
            if (siteResult != null && siteResult.statics != null) {
                if (siteResult.statics.courses > 0) {
                    list.add("课程");
                    if (tabSize == 5) {
                        list.add("大赛");
                    }
                    return list;
                }
            }
        }
        if (tabSize == 4) {
            list.add("大赛");
        }
        return list;
    }

    /**
     * Empty text with a hint, so the placeholder shows and the view stays visible.
     */
    private void updateUserEmptyDesc() {
        mUserDesc.setText("");
        mUserDesc.setHint(R.string.user_desc_default_empty_content);
        mUserDesc.setVisibility(View.VISIBLE);
    }

}
