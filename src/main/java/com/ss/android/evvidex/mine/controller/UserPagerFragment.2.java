package com.ss.android.evvidex.mine.controller;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent;
import com.ss.android.evvidex.common.app.AccountHelper;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AccountRedDotInfo;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.applog.ClickButtonMeLogHelper;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment;
import com.ss.android.evvidex.common.eventbus.HeaderFollowEvent;
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.helper.HeartShapeHelper;
import com.ss.android.evvidex.common.model.SiteModel;
import com.ss.android.evvidex.common.model.bean.ContributionModel;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.ScreenShotUtils;
import com.ss.android.evvidex.detail.controller.IHasContentId;
import com.ss.android.evvidex.dynamic.controller.DynamicActivity;
import com.ss.android.evvidex.main.controller.IMainActivityFragment;
import com.ss.android.evvidex.medal.controller.UserMedalActivity;
import com.ss.android.evvidex.mine.model.SiteResultModel;
import com.ss.android.evvidex.mine.view.UserBusinessCardView;
import com.ss.android.evvidex.mine.view.UserRecommendView;
import com.ss.android.evvidex.publish.func.TCUserFunctions;
import com.ss.android.evvidex.setting.controller.MineCollectActivity;
import com.ss.android.evvidex.setting.controller.SettingActivity;
import com.ss.android.evvidex.util.WeakHandler;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import platform.android.util.ToastUtils;
import platform.util.action.Action0;

import rx.functions.Action1;

@PageName("page_me")
public class UserPagerFragment extends BackHandledFragment implements View.OnClickListener, Refreshable, BaseDialogFragment.BaseDialogListener, IHasContentId, IMainActivityFragment, WeakHandler.IHandler {

    // UI
    private UserBusinessCardView mBusinessCardView;
    private LinearLayout mTabLayout;
    private CheckBox mTitleBarFollowCb;
    private CheckBox mHeaderFollowCb;
    private ImageView mAvatarImage;
    public final int MSG_WHAT_UPDATE_USERINFO = 10002;
    public final String TAB_NAME_PICBLOG = "作品";
    public final String TAB_NAME_LIKE = "喜欢";
    public final String TAB_NAME_CIRCLE = "圈子";
    public final String TAB_NAME_PAID_COURSE = "课程";
    public final String TAB_NAME_EVENT = "大赛";


    @Nullable
    private HeartShapeHelper mHeartShapeHelper;
    /**
     * This is the line count of the collapsed description. A tag above it means the text can
     * expand.
     */
    final int MAX_LINES_COUNT = 1;
    final String collapseText = "  收起";
    private final int MSG_WHAT_PAGE_RELOAD = 10003;
    private final int MSG_WHAT_SET_FOLLOW_STATE = 10004;
    private final int MSG_REFRESH_USER_WORKS = 10005;
    private final int MSG_WHAT_SHOW_UPLODING_DIALOG = 10010;
    private final int MSG_WHAT_HIDE_UPLODING_DIALOG = 10011;
    private final int MSG_WHAT_UPDATE_AVATAR_SUCCESS = 10012;
    private final int REQUEST_CODE_PULL_2_BLACKLIST = 1;
    private final int REQUEST_CODE_REPORT_USER = 0;
    private final int MSG_WHAT_SHOW_PUBLISH_TIP = 10019;
    private final int MSG_BG_VIEWPAGER_SET_DATA = 10020;
    private final int MSG_WHAT_SHOW_LORRIREN_GUID = 10021;
    private final int MSG_WHAT_SHOW_USER_CARD_VIEW = 10022;
    private final int NO_BG_PIC = 0;
    private final int HAS_DEFAULT_BG = 1;
    private final int HAS_BG_PIC = 2;
    private final long DEFAULT_COVER_POST_ID = -1L;
    private final int NO_NEED_UPDATE_USER_INFO_POS = -1;
    private final int NOT_MEASURED = -2;
    private final int USER_INFO_POS_UPDATED = 0;
    private final int TIMEOUT_TO_IDENTIFY_SCROLL_END = 1000;

    /**
     * The user card states. UNAVAILABLE is set after a follow and is never reset in this class.
     */
    private final int USER_CARD_STATUS_HIDE = 0;
    private final int USER_CARD_STATUS_SHOW_AFTER_STAY = 1;
    private final int USER_CARD_STATUS_SHOW_AFTER_SCROLL = 2;
    private final int USER_CARD_STATUS_SHOW_ONCE_RESUME = 3;
    private final int USER_CARD_STATUS_UNAVAILABLE = 4;

    private int tabSize = 5;

    private AccountHelper mAccountHelper;
    private String mAccountHelperType;
    private TextView mUserDesc;

    private LinearLayout mUserInfoLl;

    private TextView mUserDescMoreTv;

    private View mHeaderRewardView;
    private View mTitleRewardView;

    private String mDefaultSelectedTab = "";

    private ViewPager mViewPager;
    private TCUserFunctions mUserFunctions = new TCUserFunctions();


    /**
     * The list order is the tab order, and tabSize matches its length of 5. Arrays.asList gives a
     * fixed-size list, so add and remove throw.
     */
    private List<String> tabList = Arrays.asList(
            TAB_NAME_PICBLOG,
            TAB_NAME_LIKE,
            TAB_NAME_CIRCLE,
            TAB_NAME_PAID_COURSE,
            TAB_NAME_EVENT
    );


    /**
     * The handler is given this fragment as its IHandler.
     */
    protected WeakHandler mHandler = new WeakHandler(this);

    CustomListDialogFragment.ListDialogListener<SiteResultModel> mBlankDialogListener = new CustomListDialogFragment.ListDialogListener<SiteResultModel>() {
        @Override
        public void onCustomListDialogItemClicked(int position, @Nullable SiteResultModel siteResultModel) {
            // The position is ignored. The only item offered is the set-cover entry, and it opens
            // the history works page.
            startActivity(UserHistoryWorksActivity.makeIntent(UserPagerFragment.this));
        }
    };
    Action1<Void> mCollectAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            FragmentActivity activity = getActivity();
            if (activity instanceof PageRefer) {
                MineCollectActivity.startMyCollectActivity((PageRefer) activity, activity);
            }
        }
    };

    boolean mIsLoading = false;

    Action1<Void> mUserNameAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            IntentUtils.startUserInfoActivityForResult(UserPagerFragment.this, getPageName(), 100);
        }
    };

    //是否为用户的主页
    private boolean mIsMinePager = false;
    private boolean mSameUser = false;

    Action1<Void> mLikeCountAction = v -> {
        LogFacade.userTabClickAction("click_favorites", !mSameUser);
    };

    private boolean isFromMain = false;
    private boolean mIsInPagerAdapter = false;

    private boolean mIsMusicAlbum = false;

    private String debugPageTag = "";


    private ArrayList<TextView> mTabTextViewList = new ArrayList<>();

    private ArrayList<TextView> mTabCountTextViewList = new ArrayList<>();

    private String mSiteId = "";

    //关注
    Action1<Void> mFollowingAction = v -> {
        // This is the same call as mFollowerAction, except that the fourth argument is false here.
        getActivity().startActivity(FollowerAndFansActivity.make(getActivity(), getPageName(), mSiteId, false, !isSameUser()));
        getActivity().overridePendingTransition(
                getCompatInAnimResId(false), R.anim.out_from_stop);
    };
    //粉丝
    Action1<Void> mFollowerAction = v -> {
        getActivity().startActivity(FollowerAndFansActivity.make(getActivity(), getPageName(), mSiteId, true, !isSameUser()));
        getActivity().overridePendingTransition(
                getCompatInAnimResId(false), R.anim.out_from_stop);
    };
    //勋章
    Action1<Void> mUserMedalAction = v -> {
        ClickButtonMeLogHelper.clickBtnMe(getPageName(), getPageRefer(), "medal", null, null);
        // Other users' pages open medals only when there is at least one medal. The owner's page
        // always opens.
        if (mIsMinePager || getMedalCount() > 0) {//其他人需要有勋章方可进入
            startActivity(UserMedalActivity.makeIntent(getActivity(), this, mSiteId));
        }
    };

    private String mSiteName = "";

    private SiteResultModel siteResult = null;

    Action1<Void> mUserTextAction = v -> {
        String linkUrl;
        ClickButtonMeLogHelper.clickBtnMe(getPageName(), getPageRefer(), "class", null, null);
        linkUrl = siteResult.site.influenceDetail.linkUrl == null ? "evvidex://?type=link&link_url=${Urls.TC_APP_POINT}" : siteResult.site.influenceDetail.linkUrl;
        jumpByUrl(linkUrl);

    };

    platform.util.action.Action1<MotionEvent> mBlankClickAction = new platform.util.action.Action1<MotionEvent>() {
        @Override
        public void action(@NotNull MotionEvent event) {
            // Only the owner gets the cover dialog and the screenshot. A LinkedHashMap keeps the
            // four views in insertion order.
            if (mSameUser) {
                String[] titles = {"设置封面"};
                mDialogFactory.showUserPagerMoreListDialog(
                        "",
                        CustomListDialogFragment.construct(Arrays.asList(titles)),
                        mBlankDialogListener,
                        siteResult);
                LinkedHashMap map = new LinkedHashMap<View, String>();
                map.put(mUserInfoLl, "user_info.png");
                map.put(mTabLayout, "tab.png");
                map.put(mViewPager, "user_works.png");
                map.put(mAvatarImage, "avatar.png");
                ScreenShotUtils.getUserScreenShot(map, "user_page_screen_shot.png");
            }
        }
    };

    CustomListDialogFragment.ListDialogListener<SiteResultModel> mCustomListDialogListener = new CustomListDialogFragment.ListDialogListener<SiteResultModel>() {
        @Override
        public void onCustomListDialogItemClicked(int position, @Nullable SiteResultModel siteResultModel) {
            // A null model means the first-level menu: position 0 opens the report reasons, and
            // any other position blocks the user. The reason dialog reuses this listener and
            // passes siteResult, so a reason click reaches reportUser only when siteResult is
            // non-null.
            if (siteResultModel == null) {
                if (position == 0) { //举报
                    String[] titlesReport = getResources().getStringArray(R.array.report_choices);
                    mDialogFactory.showReportOperationListDialog("", CustomListDialogFragment.construct(Arrays.asList(titlesReport)), mCustomListDialogListener, siteResult);
                } else {                    //拉黑
                    pull2BlackList(mSiteId, mSiteName);
                }
            } else {
                reportUser(siteResultModel, position);
            }
        }
    };
    private ShareDialogFragment shareCardDialog;

    Action1<Void> mMoreAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            // Only the owner gets the more menu. On another user's page the same button calls
            // banUser.
            if (mSameUser) {
                String[] titles = {"分享", "设置", "意见反馈"};
                ArrayList<CustomListDialogFragment.CustomListDialogModel> customListDialogModelArrayList = CustomListDialogFragment.construct(Arrays.asList(titles));

                for (CustomListDialogFragment.CustomListDialogModel item : customListDialogModelArrayList) {
                    if (TextUtils.equals(item.getContent(), "设置")) {
                        // Settings gets a red dot when there is unread feedback or the privacy
                        // agreement flag is set.
                        item.setRedDot(
                                (AccountRedDotInfo.getInstance().feedbackTotal > 0)
                                        || (AppSettingManager.instance().getAppTipInfo().showPrivacyAgreement));
                    }
                }
                mDialogFactory.showUserPagerMoreListDialog("", customListDialogModelArrayList, mMoreDialogListener, siteResult);
            } else {
                banUser();
            }
        }
    };

    private OnUserBackClickedListener mOnUserBackClickedListener;

    private int mHasBgPic = -1;
    private int mCurrentY = 0;

    private boolean mVisibleToUser = false;
    private boolean isNoPost = false;
    private int tabPosition = 0;
    private TranslateAnimation noPostAnimation = null;
    private View.OnClickListener mOnVerifyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppSettingManager.instance().getVerificationApply()) {
                gotoApplyVerification();
            }
        }
    };


    /**
     * The chosen path reaches the handler under the key "path", so the
     * MSG_WHAT_SHOW_UPLODING_DIALOG handling must read that same key.
     */
    private AccountHelper.AccountHelperListener mAccountHelperListener = s -> {
        Bundle bundle = new Bundle();
        bundle.putString("path", s);
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = MSG_WHAT_SHOW_UPLODING_DIALOG;
        mHandler.sendMessage(message);
    };
    private ImageView mUserRecommendBtn;
    private UserRecommendView mUserRecommendV;

    // 设置头像操作
    Action1<Void> avatarAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            ClickButtonMeLogHelper.clickBtnMe(getPageName(), getPageRefer(), "head_photo", null, null);
            // Each tap builds a fresh AccountHelper of type "avatar" bound to mHandler.
            mAccountHelper = null;
            mAccountHelperType = "avatar";
            mAccountHelper = new AccountHelper(getActivity(), UserPagerFragment.this, mAccountHelperType, mHandler, mAccountHelperListener);
            mAccountHelper.onClickAvatarImage("请选择头像:");
        }
    };
    //为图片点赞
    private ArrayList<String> mPhotoPostLikeList = new ArrayList<String>();

    platform.util.action.Action1<MotionEvent> mLikeAction = new platform.util.action.Action1<MotionEvent>() {
        @Override
        public void action(@NotNull MotionEvent event) {

            // A guest is sent to login, and the like is not recorded.
            if (!AccountManager.instance().isLogin()) {
                Activity activity = getActivity();
                if (activity != null) {
                    IntentUtils.startLoginStartActivity(activity, getPageName());
                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                }
                return;
            }
            // A like needs a cover with at least one image; otherwise the tap falls through to the
            // blank-cover action. The heart shows on every tap, but each post id is fetched at
            // most once per fragment instance.
            if (siteResult != null && siteResult.cover != null && siteResult.cover.images != null && siteResult.cover.images.length > 0) {
                mHeartShapeHelper.showHeartView(event);

                String postId = String.valueOf(siteResult.cover.postId);

                if (!mPhotoPostLikeList.contains(postId)) {
                    mPhotoPostLikeList.add(postId);
                    getPostInfo(postId);
                }
            } else {
                mBlankClickAction.action(event);
            }
        }
    };

    private int mTabLargeTextSizeSp = 24;
    private int mTabMidTextSizeSp = 16;
    private int mTabSmallTextSizeSp = 12;
    private int mTabMiniTextSizeSp = 14;

    Action1<Void> mBackAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            // In music album mode, back is delegated to the listener and does nothing when none is
            // set. Otherwise the activity handles it.
            if (mIsMusicAlbum) {
                if (mOnUserBackClickedListener != null) {
                    mOnUserBackClickedListener.onBackPressed();
                }
            } else {
                getActivity().onBackPressed();
            }

        }
    };

    private Action1<Void> msgBtnAction = (action) -> {
        // The main tab and the owner's page open dynamics, using the page name when the refer is
        // empty. Other users' pages open private chat.
        if (isFromMain || mSameUser) {
            String refer = getPageRefer();
            DynamicActivity.startDynamicActivity(refer.equals("") ? getPageName() : refer, getActivity());
        } else {
            // 私信
            gotoChatMessageListActivity();
        }
    };

    private Action1<Void> titleRewardBtnAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            // The header and title-bar reward views lead to the same page. Each ignores taps while
            // fully transparent.
            if (isFullyTransparent(mTitleRewardView)) return;
            ClickButtonMeLogHelper.clickBtnMe(getPageName(), getPageRefer(), "sign_in_guide", null, null);
            gotoRewardActivity();
        }
    };

    private Action1<Void> rewardBtnAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            if (isFullyTransparent(mHeaderRewardView)) return;
            ClickButtonMeLogHelper.clickBtnMe(getPageName(), getPageRefer(), "sign_in_guide", null, null);
            gotoRewardActivity();
        }
    };

    private float mCurrentProgress = 1.0f;

    private int mInitialScrollDy = 0;

    public UserPagerFragment() {
        mIsSingleLandscape = false;

        // -1 stands for no cover post.
        mCoverPostId = DEFAULT_COVER_POST_ID;

        mShareListener = new ShareDialogFragment.ShareDialogListener() {
            @Override
            public void onShareItemClick(ShareDataInfo item) {
                // The cached reference can be null, for example when the fragment was created
                // after the dialog. In that case the dialog is looked up by class, and the click
                // is dropped if none is open.
                if (shareCardDialog == null) {
                    shareCardDialog = mDialogFactory.findDialogFragment(ShareDialogFragment.class);
                }
                if (shareCardDialog == null) return;
                // chooseIndex 0 is the long-image card, which needs photoPath to be ready. Any
                // other index shares the plain user home. Copy-link is checked first and works for
                // either index.
                final int chooseIndex = shareCardDialog.chooseIndex;
                if (item.shareBtnType.equals("btn_copy_link")) {
                    // Copying the link closes the dialog and skips the share itself.
                    EvviDexMethod.setTextToClipData("https://app.example/" + mSiteId + "/");
                    mDialogFactory.dismissShareDialog();
                    return;
                }
                if (chooseIndex == 0) {
                    // photoPath is captured before the thread hop so the posted runnable uses the
                    // path that was checked for emptiness here.
                    final String photoPath = shareCardDialog.photoPath;
                    if (TextUtils.isEmpty(photoPath)) {
                        ToastUtils.show("长图生成未完成，请稍候...");
                        return;
                    }
                    // In the card branch the site is checked before dismissing, so the dialog
                    // stays open when there is no site. The plain branch below dismisses first.
                    if (siteResult == null || siteResult.site == null) return;
                    // The pool thread only posts back to the main handler, so the dismiss and
                    // share calls run on the main thread. The try surrounds only the post call,
                    // not the posted code.
                    EvviDexMethod.getCachedThreadPool().execute(() -> {
                        try {
                            EvviDexMethod.getMainHandler().post(() -> {
                                mDialogFactory.dismissShareDialog();
                                SiteModel site = siteResult.site;
                                ShareUtils.shareUserHomeForCard(UserPagerFragment.this, site, photoPath, item.shareBtnType, "icon");
                            });
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
                } else {
                    mDialogFactory.dismissShareDialog();
                    if (siteResult == null || siteResult.site == null) return;
                    SiteModel site = siteResult.site;
                    ShareUtils.shareUserHome(UserPagerFragment.this, site, item.shareBtnType, site.isBlueprintSite() ? "blueprint" : "");
                }
            }
        };

        shareBtnAction = new Action1<Void>() {
            @Override
            public void call(Void o) {
                if (siteResult == null || siteResult.site == null) return;
                // The site id is passed in the cover post id slot of the share card dialog.
                String coverPostId = mSiteId;
                String coverPostImage = siteResult.site.getIconUrl();
                // Locale.ENGLISH keeps the %s substitution independent of the device locale.
                String coverPostTitle = String.format(Locale.ENGLISH, "摄影师【%s】正在图虫发作品，求围观！", mSiteName);
                shareCardDialog = mDialogFactory.UserPageShowShareCardDialog(mShareListener,
                        "dialog_share_card",
                        coverPostId,
                        coverPostImage,
                        coverPostTitle);
            }
        };

        mMoreDialogListener = new CustomListDialogFragment.ListDialogListener<SiteResultModel>() {
            @Override
            public void onCustomListDialogItemClicked(int position, @Nullable SiteResultModel siteResult) {
                // Positions must match the titles order in mMoreAction: share, settings, feedback.
                if (position == 0) {//分享（长图/卡片）
                    shareBtnAction.call(null);
                } else if (position == 1) {// 设置
                    Activity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent(activity, SettingActivity.class);
                        startActivityForResult(intent, 100);
                        activity.overridePendingTransition(
                                getCompatInAnimResId(false), R.anim.out_from_stop);
                    }
                } else if (position == 2) {// 意见反馈
                    if (getActivity() != null)
                        IntentUtils.startFeedbackWebPageActivity(getActivity(), null);
                }
            }
        };

        mGetSiteResultCall = null;

        mFollowFunction = new Function1<ContributionModel, Unit>() {
            @Override
            public Unit invoke(ContributionModel model) {
                if (model != null) {
                    // This is true only when both follow boxes are checked. If either box
                    // disagrees, the event and updateFollowChecked treat the user as not followed.
                    boolean isFollowed = mTitleBarFollowCb.isChecked() && mHeaderFollowCb.isChecked();
                    EventBus.getDefault().post(new UserFollowStateEvent(isFollowed, mSiteId, getPageName()));
                    EventBus.getDefault().post(new UserSiteUpdateEvent());
                    updateFollowChecked(isFollowed, isFollower());
                    ToastUtils.showCenter(model.isShowPoint());
                }
                return null;
            }
        };

        mFollowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a follow box that isFullyTransparent reports are ignored.
                if (isFullyTransparent(v)) return;
                if (v instanceof CheckBox) {
                    CheckBox cb = (CheckBox) v;
                    // A CheckBox has already toggled by the time onClick runs, so cb.isChecked()
                    // is the state the user just asked for. The callback then writes the server's
                    // result into both the title-bar box and the header box, so the two stay in
                    // step.
                    mUserFunctions.updateUserFollow(UserPagerFragment.this, "", "", mSiteId, cb.isChecked(), "", true, true, isFollow -> {
                        mTitleBarFollowCb.setChecked(isFollow);
                        mHeaderFollowCb.setChecked(isFollow);
                        mBusinessCardView.updateFollow(isFollow);
                        EventBus.getDefault().post(new HeaderFollowEvent(cb.isChecked()));
                        updateFollowChecked(isFollow, isFollower());
                        if (siteResult != null && siteResult.site != null) {
                            siteResult.site.isFollowing = isFollow;
                        }
                        // After a follow, the user card must not appear. The status becomes
                        // USER_CARD_STATUS_UNAVAILABLE, and any queued
                        // MSG_WHAT_SHOW_USER_CARD_VIEW is dropped so a delayed show cannot fire.
                        if (isFollow) {
                            if (mUserCardStatus != USER_CARD_STATUS_UNAVAILABLE) {
                                mUserCardStatus = USER_CARD_STATUS_UNAVAILABLE;
                            }
                            mHandler.removeMessages(MSG_WHAT_SHOW_USER_CARD_VIEW);
                            // The recommend view opens only if it is not already showing and the
                            // recommend switch is on.
                            if (mUserRecommendV.getVisibility() != View.VISIBLE) {
                                boolean open = PersonalProtectRecommendSwitchFragment.protectRecommendOpened();
                                if (open) {
                                    mUserRecommendV.show();
                                }
                            }
                        }
                        return null;
                    });
                }
            }
        };

        resumeTimestamp = System.currentTimeMillis();

        publishTipResult = null;
        filterDistanceLongClickHelper = null;

        mDescMoreAction = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (getActivity() == null) {
                    return;
                }
                if (siteResult == null) {
                    return;
                }
                final SiteModel site = siteResult.site;
                if (site == null) {
                    return;
                }
                // With no introduction, the text is cleared and the default hint is shown on a
                // single line.
                if (TextUtils.isEmpty(site.introduction)) {//无简介时不显示
                    mUserDesc.setText("");
                    mUserDesc.setHint(getString(R.string.user_desc_default_empty_content));
                    //简介单行显示
                    descSingleLine();
                } else { // 有简介时显示
                    //展开
                    int maxLines = mUserDesc.getTag() != null ? Integer.valueOf(mUserDesc.getTag().toString()) : 1;//默认显示为1
                    if (maxLines > MAX_LINES_COUNT) {
                        mUserDescMoreTv.setVisibility(View.GONE);
                        mUserDesc.setMaxLines(Integer.MAX_VALUE);
                        // This reads what the view shows now, not site.introduction. The collapse
                        // action sets the plain description before this runs, so the suffix is
                        // appended only once.
                        String text = mUserDesc.getText().toString();
                        SpannableStringBuilder sb = new SpannableStringBuilder(text + collapseText);
                        ForegroundColorSpan textSpan = new ForegroundColorSpan(mUserDesc.getContext().getResources().getColor(R.color.theme_1));
                        // The span colours only the appended collapseText. For example, with text
                        // "abc" (length 3) and collapseText of length 4, the span covers 3 to 7.
                        // INCLUSIVE_EXCLUSIVE means text inserted at the start of the span takes
                        // the colour, and text inserted at its end does not.
                        sb.setSpan(textSpan, text.length(), text.length() + collapseText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mUserDesc.setText(sb);
                    } else {
                        //简介单行显示
                        descSingleLine();
                    }
                }
            }
        };

        mDescCollapseAction = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // This one action toggles the description. While the "more" view is visible it
                // expands through mDescMoreAction; otherwise it collapses.
                if (mUserDescMoreTv.getVisibility() == View.VISIBLE) {
                    mDescMoreAction.call(null);
                } else {
                    if (siteResult == null) {
                        return;
                    }
                    SiteModel site = siteResult.site;
                    if (site == null) {
                        return;
                    }
                    String desc = site.introduction;
                    if (TextUtils.isEmpty(desc)) {//无简介时不显示
                        updateUserEmptyDesc();
                    } else { // 有简介时显示
                        //收起
                        int maxLines = mUserDesc.getTag() != null ? Integer.valueOf(mUserDesc.getTag().toString()) : 1;//默认显示为1
                        if (maxLines > MAX_LINES_COUNT) {
                            mUserDesc.setText(desc);
                            mUserDesc.setMaxLines(MAX_LINES_COUNT);
                            mUserDescMoreTv.setVisibility(View.VISIBLE);
                            // The early return skips descSingleLine, which keeps the collapsed
                            // multi-line state with the "more" view shown.
                            return;
                        } else {
                            mUserDesc.setText(desc);
                        }
                    }
                    //简介单行显示
                    descSingleLine();
                }
            }
        };

        mUserInfoYPos = 0;
        mTitlebarInnerHeight = 0;
        mUserNameLayoutYInParent = 0;
        mUserCardStatus = USER_CARD_STATUS_HIDE;

        mUserCardFollowAction = new Action0() {
            @Override
            public void action() {
                mUserFunctions.updateUserFollow(UserPagerFragment.this, "",
                        "",
                        mSiteId,
                        true,
                        "bottom_popup",
                        true,
                        true,
                        isFollow -> {
                            mTitleBarFollowCb.setChecked(isFollow);
                            mHeaderFollowCb.setChecked(isFollow);
                            mBusinessCardView.updateFollow(isFollow);
                            EventBus.getDefault().post(new HeaderFollowEvent(true));
                            updateFollowChecked(isFollow, isFollower());
                            // Following from the card hides it and marks it unavailable so it does
                            // not come back.
                            mBusinessCardView.hide(true);
                            mUserCardStatus = USER_CARD_STATUS_UNAVAILABLE;
                            if (mUserRecommendV.getVisibility() != View.VISIBLE) {
                                boolean open = PersonalProtectRecommendSwitchFragment.protectRecommendOpened();
                                if (open) {
                                    mUserRecommendV.show();
                                }
                            }
                            return null;
                        });
            }
        };

        //缓存池
        mUserRecommendPool = new RecyclerView.RecycledViewPool();

        mUserRecommendBtnClickAction = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The arrow flips to up at once when opening. When closing, it flips back only
                // after the hide callback runs.
                if (mUserRecommendV.getVisibility() == View.GONE) {
                    mUserRecommendBtn.setImageResource(R.drawable.ic_arrow_up_gray);
                    mUserRecommendV.show();
                } else {
                    mUserRecommendV.hide(() -> {
                        mUserRecommendBtn.setImageResource(R.drawable.ic_arrow_down_gray);
                        return null;
                    });
                }
            }
        };
    }

}
