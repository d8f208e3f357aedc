/*
 * Runs a user's profile page: a collapsing header holds a cover carousel, avatar, name,
 * verification, counts, medal and level, and sits above a pager of per-user tabs (works, likes,
 * circles, courses, events). onCreate reads the target user id and flags from the arguments.
 * onCreateView and initView find and prepare the views. onViewCreated wires click actions, which
 * differ between the logged-in user's own page and another user's page, and builds the tab
 * adapter. getUserSitesData fetches the profile into siteResult, and onSiteUpdate renders it: it
 * picks the tab set and, through updateHasBgPic, installs the header scroll listeners that drive
 * updateTitleBarBg and updateHeaderAnimation. Follow, upload, card and reload steps go as messages
 * to mHandler and through handleMsg, while EventBus events, a local broadcast and activity results
 * trigger reloads.
 */
package com.ss.android.evvidex.mine.controller;

import android.content.BroadcastReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.ss.android.evvidex.common.app.AccountHelper;
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.helper.FilterDistanceLongClickHelper;
import com.ss.android.evvidex.common.helper.HeartShapeHelper;
import com.ss.android.evvidex.common.model.bean.ContributionModel;
import com.ss.android.evvidex.common.view.HeaderViewPager;
import com.ss.android.evvidex.common.view.HeaderViewPagerTabFragmentPagerAdapter;
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.common.view.cycleview.CycleViewPager;
import com.ss.android.evvidex.detail.controller.IHasContentId;
import com.ss.android.evvidex.main.controller.IMainActivityFragment;
import com.ss.android.evvidex.main.model.MainPublishTipResultModel;
import com.ss.android.evvidex.mine.model.SiteResultModel;
import com.ss.android.evvidex.mine.view.HeaderRefreshLayout;
import com.ss.android.evvidex.mine.view.UserBusinessCardView;
import com.ss.android.evvidex.mine.view.UserRecommendView;
import com.ss.android.evvidex.publish.func.TCUserFunctions;
import com.ss.android.evvidex.util.WeakHandler;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.Call;
import org.jetbrains.annotations.Nullable;
import platform.util.action.Action0;
import rx.functions.Action1;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import androidx.fragment.app.FragmentActivity;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AccountRedDotInfo;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.applog.ClickButtonMeLogHelper;
import com.ss.android.evvidex.common.eventbus.HeaderFollowEvent;
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent;
import com.ss.android.evvidex.common.model.SiteModel;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.ScreenShotUtils;
import com.ss.android.evvidex.dynamic.controller.DynamicActivity;
import com.ss.android.evvidex.medal.controller.UserMedalActivity;
import com.ss.android.evvidex.setting.controller.MineCollectActivity;
import com.ss.android.evvidex.setting.controller.SettingActivity;
import de.greenrobot.event.EventBus;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import org.jetbrains.annotations.NotNull;
import platform.android.util.ToastUtils;
import static platform.android.extension.ViewKt.noDoubleClick;
import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.nineoldandroids.view.ViewHelper;
import com.ss.android.evvidex.common.helper.HeartShapeRecycleListener;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.SiteBase;
import com.ss.android.evvidex.common.model.entity.BlogDetailResult;
import com.ss.android.evvidex.common.util.ScreenUtil;
import com.ss.android.evvidex.detail.model.DetailHttpAgent;
import com.ss.android.evvidex.detail.model.LikePostEvent;
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel;
import com.ss.android.evvidex.mine.model.ClickTipFirstPostEvent;
import com.ss.android.ui.tools.RecycleBin;
import javax.annotation.Nonnull;
import kotlin.jvm.functions.Function2;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.FailedResult;
import android.content.Context;
import androidx.fragment.app.Fragment;
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate;
import com.ss.android.evvidex.feed.model.BlogDeleteEvent;
import com.ss.android.evvidex.mine.model.BlacklistEvent;
import com.ss.android.evvidex.mine.model.NoPostEvent;
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent;
import com.ss.android.evvidex.setting.model.UpdateAvatarSuccessEvent;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import androidx.annotation.ColorInt;
import com.ss.android.glide.GlideApp;
import com.ss.android.evvidex.common.app.AccountExtraInfo;
import com.ss.android.evvidex.common.app.AccountGalleryInfo;
import com.ss.android.evvidex.common.app.AppSettingConsts;
import com.ss.android.evvidex.common.model.bean.Verification;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.medal.model.CameraMedalModel;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import androidx.annotation.StringRes;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.applog.StayPageLogHelper;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment;
import com.ss.android.evvidex.common.dialog.model.DialogHttpAgent;
import com.ss.android.evvidex.common.http.patch.UploadImageAgent;
import com.ss.android.evvidex.common.util.MemoryRecycleUtils;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.detail.model.BlackListHttpAgent;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.mine.model.AvatarResultModel;
import com.ss.android.evvidex.mine.model.MineHttpAgent;
import com.ss.android.evvidex.setting.model.FeedbackHttpAgent;
import platform.android.extension.ViewKt;
import platform.http.responsehandler.SimpleJsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.IResult;
import android.content.res.Resources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ss.android.evvidex.common.view.explore.HeaderUtils;
import java.lang.reflect.Field;
import platform.android.extension.ActivityKt;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import androidx.annotation.NonNull;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ss.android.evvidex.account.controller.TCLoginDelegate;
import com.ss.android.evvidex.chat.ChatMessageListActivity;
import com.ss.android.evvidex.common.app.AccountIdentityInfo;
import com.ss.android.evvidex.common.app.TestingEnvManager;
import com.ss.android.evvidex.common.security.AESUtil;
import com.ss.android.evvidex.common.util.DataUtil;
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper;
import com.ss.android.evvidex.main.model.MainHttpAgent;
import com.ss.android.evvidex.mine.model.SetMainTabMinePagerDrawableEvent;
import com.ss.android.evvidex.photomovie.controller.MusicAlbumTabFragment;
import platform.android.util.UiUtils;
import platform.http.responsehandler.JsonSecureResponseHandler;

/**
 * Besides being a page fragment, the class acts as the message target of its own WeakHandler
 * (handleMsg), a Refreshable (firstLoad/refresh both call getUserSitesData), a dialog listener,
 * and a main-activity tab that gets onMainActivityResume/onMainActivityPause for stay-time
 * logging.
 */
@PageName("page_me")
public class UserPagerFragment extends BackHandledFragment implements View.OnClickListener, Refreshable, BaseDialogFragment.BaseDialogListener, IHasContentId, IMainActivityFragment, WeakHandler.IHandler {
    public static final float ALPHA_FULLY_OPAGE = 1.0F;
    public static final float ALPHA_FULLY_TRANSPARENT = 0.0F;
    /**
     * Argument keys written by instantiation and read in onCreate. KEY_PAGER_TAG holds the same
     * string as the private KEY_PAGE_TAG, and KEY_USER_ID is rewritten by
     * updateSiteEntityInMusicAlbumList when the shown user changes.
     */
    public static final String KEY_IS_FROM_MAIN = "is_from_main";
    public static final String KEY_IS_IN_PAGER_ADAPTER = "is_in_pager_adapter";
    public static final String KEY_IS_MUSIC_ALBUM = "is_music_album";
    public static final String KEY_PAGER_TAG = "page_tag";
    public static final String KEY_USER_ID = "userid";
    /**
     * Tab titles. addFragments switches on these same literal strings, generateTabList builds
     * lists from them, and mDefaultSelectedTab is matched against them in onSiteUpdate, so a
     * change here has to be made in all of those places together.
     */
    public final String TAB_NAME_PICBLOG = "作品";
    public final String TAB_NAME_LIKE = "喜欢";
    public final String TAB_NAME_CIRCLE = "圈子";
    public final String TAB_NAME_EVENT = "大赛";
    public final String TAB_NAME_PAID_COURSE = "课程";
    /**
     * All deferred UI work (uploads, follow state, card display, reloads) is posted here and
     * handled in handleMsg on the main thread. onDestroyView removes only some message kinds from
     * it.
     */
    protected WeakHandler mHandler = new WeakHandler(this);
    private static final String noDesc = "";
    private ViewGroup mRootView;
    private ImageView mAvatarImage;
    private TextView mUserName;
    private LinearLayout mUserNameLl;
    private TCUserFunctions mUserFunctions = new TCUserFunctions();
    private TextView mUserDesc;
    private TextView mFollowing;
    private TextView mFollowers;
    private ImageView mUserRecommendBtn;
    private TextView tvSendMsg;
    private ViewPager mViewPager;
    private HeaderRefreshLayout mRefreshLayout;
    /**
     * Views taken from the five inflated tab layouts in initView. The count views show the numbers
     * from siteResult.statics.
     */
    private TextView mBlogTabTextView, mCircleTabTextView, mCourseTabTextView, mLikeTabTextView, mEventTabTextView;
    private TextView mBlogTabCountTextView, mCircleTabCountTextView, mCourseTabCountTextView, mLikeTabCountTextView, mEventTabCountTextView;
    private View mBlogTabView, mCircleTabView, mCourseTabView, mLikeTabView, mEventTabView;
    private View mMorePoint;
    /**
     * Two follow checkboxes, one in the title bar and one in the header. Every follow callback
     * sets both to the same checked state so they never disagree.
     */
    private CheckBox mHeaderFollowCb, mTitleBarFollowCb;
    /**
     * Parallel lists indexed by tab position. updateTabStyle and tabTitleScaleAnim read entry i of
     * both lists for tab i, so onSiteUpdate removes and adds text and count views in pairs to keep
     * them the same length.
     */
    private ArrayList<TextView> mTabTextViewList = new ArrayList<>();
    private ArrayList<TextView> mTabCountTextViewList = new ArrayList<>();
    private TextView mIPLocationTv;
    private HeaderViewPager mHeaderViewPager;
    private View mHeaderContainer;
    private LinearLayout mBlogTabLl, mCircleTabLl, mCourseTabLl, mLikeTabLl, mEventTabLl; //选项卡
    private CycleViewPager mCycleViewPager;
    private UserBusinessCardView mBusinessCardView;
    /**
     * Header expansion: 1 when fully open, 0 once the header is fully collapsed (curY equals
     * maxY). updateHeaderAnimation stores it, and updateTabStyle checks for exactly 0 to pick the
     * large animated tab title.
     */
    private float mCurrentProgress = 1.0f;
    private FrameLayout mBlankFrameLayout;
    private PagerSlidingTabStrip mPagerTabs;
    private ImageView mBackIv, mBackWhiteIv;
    private TextView tvLikeCount;
    /**
     * The description shows one line when collapsed. collapseText is the suffix appended when it
     * is expanded, and updateUserDescView compares against the same literal to detect the expanded
     * state.
     */
    final int MAX_LINES_COUNT = 1;
    final String collapseText = "  收起";
    /**
     * Message codes for handleMsg. MSG_WHAT_SHOW_USER_CARD_VIEW also doubles as the timer for the
     * follow card, so removing it cancels a pending card display.
     */
    private final int MSG_WHAT_PAGE_RELOAD = 10003;
    private final int MSG_WHAT_SET_FOLLOW_STATE = 10004;
    private final int MSG_REFRESH_USER_WORKS = 10005;
    private final int MSG_WHAT_SHOW_UPLODING_DIALOG = 10010;
    private final int MSG_WHAT_HIDE_UPLODING_DIALOG = 10011;
    private final int MSG_WHAT_UPDATE_AVATAR_SUCCESS = 10012;
    private final int REQUEST_CODE_PULL_2_BLACKLIST = 1;
    private final int REQUEST_CODE_REPORT_USER = 0;
    private final int MSG_WHAT_SHOW_PUBLISH_TIP = 10019;
    public final int MSG_WHAT_UPDATE_USERINFO = 10002;
    private final int MSG_BG_VIEWPAGER_SET_DATA = 10020;
    private final int MSG_WHAT_SHOW_LORRIREN_GUID = 10021;
    private final int MSG_WHAT_SHOW_USER_CARD_VIEW = 10022;
    /**
     * Values stored in mHasBgPic by updateHasBgPic: 0 no cover, 1 the default background on the
     * own main page, 2 real cover images. hasBgPic() is true for 1 and 2, hasCustomBgPic() only
     * for 2.
     */
    private final int NO_BG_PIC = 0;
    private final int HAS_DEFAULT_BG = 1;
    private final int HAS_BG_PIC = 2;
    private static final String KEY_ACCOUNT_HELPER_TYPE = "account_helper_type";
    //用户封面默认帖子id
    private final long DEFAULT_COVER_POST_ID = -1L;
    /**
     * Return codes of updateUserInfoPos: -1 when the positions are already known, -2 when a view
     * still has zero measured size, 0 when the positions were just computed.
     */
    private final int NO_NEED_UPDATE_USER_INFO_POS = -1;
    private final int NOT_MEASURED = -2;
    private final int USER_INFO_POS_UPDATED = 0;
    private int tabPosition = 0;
    private final int TIMEOUT_TO_IDENTIFY_SCROLL_END = 1000;
    /**
     * Follow-card states in mUserCardStatus. HIDE is the start. STAY is set after a profile load
     * with an 8 s timer. SCROLL is set when the user scrolls while waiting. ONCE_RESUME is set
     * when the timer fires while the page is not active, so onResume shows the card. UNAVAILABLE
     * means the card is never shown again.
     */
    private final int USER_CARD_STATUS_HIDE = 0;
    private final int USER_CARD_STATUS_SHOW_AFTER_STAY = 1;
    private final int USER_CARD_STATUS_SHOW_AFTER_SCROLL = 2;
    private final int USER_CARD_STATUS_SHOW_ONCE_RESUME = 3;
    private final int USER_CARD_STATUS_UNAVAILABLE = 4;
    private ImageView mTitleBarAvatarImage;
    private LinearLayout mTabLayout;
    private LinearLayout mUserInfoLl;
    private View mTitleBarLayout, mTitleBarInnerLayout;
    private View mHeaderRewardView, mTitleRewardView;
    private View mTitleBarOpen, mTitleBarClose;
    /**
     * Last header scroll offset seen by UserPagerOnUiUpdateListener.
     */
    private int mCurrentY = 0;
    private View mTabTopLineDivider;
    private OnUserBackClickedListener mOnUserBackClickedListener;
    private HeaderViewPagerTabFragmentPagerAdapter mPagerAdapter;
    /**
     * AccountHelper calls this with the picked file path. The path travels to handleMsg in the
     * message's data bundle under "path", where MSG_WHAT_SHOW_UPLODING_DIALOG starts the upload.
     */
    private AccountHelper.AccountHelperListener mAccountHelperListener = s -> {
        Bundle bundle = new Bundle();
        bundle.putString("path", s);
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = MSG_WHAT_SHOW_UPLODING_DIALOG;
        mHandler.sendMessage(message);
    };
    /**
     * Either "avatar" or "cover", the kind of image being picked. It is saved in
     * onSaveInstanceState and restored in onCreate, so onActivityResult can rebuild an
     * AccountHelper of the same kind after the fragment is recreated.
     */
    private String mAccountHelperType;
    private RelativeLayout ivTipFirstPost;
    private AccountHelper mAccountHelper;
    private ImageView mAvatarNoPicIv;
    /**
     * Geometry of the avatar used when there is no cover. updateUserInfoPos fills these, and
     * updateHeaderAnimation uses them to move that avatar toward the title bar avatar.
     */
    private float mAvatarNoPicLeftX;
    private float mAvatarNoPicRadius;
    private float mAvatarNoPicTopY;
    private ImageView mEmptyIconIv;
    @Nullable
    private HeartShapeHelper mHeartShapeHelper;
    private View mMorePointBlack;
    private ImageView mMsgBlackIv, mMsgWhiteIv;
    private ProgressBar mProgressBar;
    private BroadcastReceiver mReloadUserSiteReceiver;
    private ImageView mTitleBarMoreBlackIv, mTitleBarMoreIv;
    private View mTitleBarSendMsg;
    /**
     * Position and radius of the small title bar avatar, measured in updateUserInfoPos. While
     * mTitlebarHeadRadius is 0, avatarAnim does nothing.
     */
    private float mTitlebarHeadLeftX;
    private float mTitlebarHeadRadius;
    private float mTitlebarHeadTopY;
    private LinearLayout mUserDescLl;
    private TextView mUserDescMoreTv;
    /**
     * Geometry of the large avatar that is shown over a cover image. updateUserInfoPos derives it
     * from mUserInfoYPos and dimension resources.
     */
    private float mUserHeadLeftX;
    private float mUserHeadRadius;
    private float mUserHeadTopY;
    private View mUserLevelLayout;
    private TextView mUserLevelTv;
    private View mUserMedalLayout;
    private TextView mUserMedalTv;
    private ViewGroup mUserNameContainer;
    private UserRecommendView mUserRecommendV;
    private ImageView mVipImageView;
    private LinearLayout mVipLinearLayout1;
    private TextView mVipMark_1;
    private ImageView mWearMedalImg;
    private ShareDialogFragment shareCardDialog;
    View titleBarBlackBack;
    private ViewPagerLogHelper vpLogHelper;
    /**
     * Number of tabs currently in the adapter; starts at 5 to match the initial tabList.
     * onSiteUpdate rebuilds the tabs only when the wanted count differs from this value.
     */
    private int tabSize = 5;
    /**
     * Tab title to select once after the first profile render, taken from the arguments in
     * parseArguments. onSiteUpdate clears it after use.
     */
    private String mDefaultSelectedTab = "";
    /**
     * Current tab titles in adapter order. Its initial order matches the order in which initView
     * fills mTabTextViewList and mTabCountTextViewList. onSiteUpdate replaces it through
     * generateTabList.
     */
    private List<String> tabList = Arrays.asList(
            TAB_NAME_PICBLOG,
            TAB_NAME_LIKE,
            TAB_NAME_CIRCLE,
            TAB_NAME_PAID_COURSE,
            TAB_NAME_EVENT
    );
    /**
     * Every item of the own-page cover dialog, whatever its position, opens the history-works
     * screen.
     */
    CustomListDialogFragment.ListDialogListener<SiteResultModel> mBlankDialogListener = new CustomListDialogFragment.ListDialogListener<SiteResultModel>() {
        @Override
        public void onCustomListDialogItemClicked(int position, @Nullable SiteResultModel siteResultModel) {
            startActivity(UserHistoryWorksActivity.makeIntent(UserPagerFragment.this));
        }
    };
    /**
     * Opens the collect screen only when the host activity implements PageRefer, because that
     * screen is started with the activity as the refer source.
     */
    Action1<Void> mCollectAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            FragmentActivity activity = getActivity();
            if (activity instanceof PageRefer) {
                MineCollectActivity.startMyCollectActivity((PageRefer) activity, activity);
            }
        }
    };
    /**
     * True while a profile request is in flight. getUserSitesData refuses new requests while it is
     * set unless it is asked to force one, and the response's end() clears it.
     */
    boolean mIsLoading = false;
    //是否为用户的主页
    private boolean mIsMinePager = false;
    /**
     * mSameUser is true when the shown id is the logged-in user, wherever the page is hosted.
     * mIsMinePager additionally needs isFromMain, so a user's own page opened from elsewhere has
     * mSameUser true but mIsMinePager false.
     */
    private boolean mSameUser = false;
    /**
     * Uses request code 100, which onActivityResult answers by resyncing the site data from the
     * account after RESULT_OK.
     */
    Action1<Void> mUserNameAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            IntentUtils.startUserInfoActivityForResult(UserPagerFragment.this, getPageName(), 100);
        }
    };
    /**
     * Only logs the tap; the flag passed is true when viewing someone else's page.
     */
    Action1<Void> mLikeCountAction = v -> {
        LogFacade.userTabClickAction("click_favorites", !mSameUser);
    };
    private boolean isFromMain = false;
    private boolean mIsInPagerAdapter = false;
    private boolean mIsMusicAlbum = false;
    private String debugPageTag = "";
    private String mSiteId = "";
    //关注
    Action1<Void> mFollowingAction = v -> {
        // The boolean before the last picks the list: false here for the following list, true in
        // mFollowerAction for fans. The last argument is true when the page belongs to another
        // user.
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
        // The own main page always opens the medal screen; another user's page opens it only when
        // that user has at least one medal.
        if (mIsMinePager || getMedalCount() > 0) {//其他人需要有勋章方可进入
            startActivity(UserMedalActivity.makeIntent(getActivity(), this, mSiteId));
        }
    };
    private String mSiteName = "";
    private SiteResultModel siteResult = null;
    Action1<Void> mUserTextAction = v -> {
        String linkUrl;
        ClickButtonMeLogHelper.clickBtnMe(getPageName(), getPageRefer(), "class", null, null);
        // When the level detail has no link, falls back to an in-app link built from
        // Urls.TC_APP_POINT. jumpByUrl then parses and opens whichever link is used.
        linkUrl = siteResult.site.influenceDetail.linkUrl == null ? "evvidex://?type=link&link_url=" + Urls.TC_APP_POINT : siteResult.site.influenceDetail.linkUrl;
        jumpByUrl(linkUrl);

    };
    /**
     * Single tap on the cover area. It acts only on the user's own page: it shows a one-item
     * dialog whose listener opens the history works, and it saves screenshots of four header and
     * pager views under fixed file names.
     */
    platform.util.action.Action1<MotionEvent> mBlankClickAction = new platform.util.action.Action1<MotionEvent>() {
        @Override
        public void action(@NotNull MotionEvent event) {
            if (mSameUser) {
                String[] titles = {"设置封面"};
                mDialogFactory.showUserPagerMoreListDialog(
                        "",
                        CustomListDialogFragment.construct(Arrays.asList(titles)),
                        mBlankDialogListener,
                        siteResult);
                // The map links each view to the file name its screenshot is saved under.
                LinkedHashMap map = new LinkedHashMap<View, String>();
                map.put(mUserInfoLl, "user_info.png");
                map.put(mTabLayout, "tab.png");
                map.put(mViewPager, "user_works.png");
                map.put(mAvatarImage, "avatar.png");
                ScreenShotUtils.getUserScreenShot(map, "user_page_screen_shot.png");
            }
        }
    };
    /**
     * Serves two dialogs. banUser shows the two-item action list with a null model, so position 0
     * opens the report reasons and any other position blacklists. The report-reasons dialog is
     * shown with siteResult, so position there indexes the reason arrays used by reportUser.
     */
    CustomListDialogFragment.ListDialogListener<SiteResultModel> mCustomListDialogListener = new CustomListDialogFragment.ListDialogListener<SiteResultModel>() {
        @Override
        public void onCustomListDialogItemClicked(int position, @Nullable SiteResultModel siteResultModel) {
            // A null model marks the action list shown by banUser; a non-null one marks the
            // report-reasons list shown just below.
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
    /**
     * Own page: a three-item list whose order must match the positions handled in
     * mMoreDialogListener (0 share, 1 settings, 2 feedback). Another user's page: the
     * report/blacklist list from banUser.
     */
    Action1<Void> mMoreAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            if (mSameUser) {
                String[] titles = {"分享", "设置", "意见反馈"};
                ArrayList<CustomListDialogFragment.CustomListDialogModel> customListDialogModelArrayList = CustomListDialogFragment.construct(Arrays.asList(titles));

                for (CustomListDialogFragment.CustomListDialogModel item : customListDialogModelArrayList) {
                    // The settings item gets a red dot when there is unread feedback or the
                    // privacy agreement tip is pending. addObservers applies the same rule to the
                    // dots on the title bar icons.
                    if (TextUtils.equals(item.getContent(), "设置")) {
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
    /**
     * -1 matches none of the values updateHasBgPic stores, so its first call never takes the early
     * "nothing changed" return.
     */
    private int mHasBgPic = -1;
    private boolean mVisibleToUser = false;
    private boolean isNoPost = false;
    private TranslateAnimation noPostAnimation = null;
    /**
     * Opens the verification flow only when the app setting allows applying for verification.
     */
    private View.OnClickListener mOnVerifyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppSettingManager.instance().getVerificationApply()) {
                gotoApplyVerification();
            }
        }
    };
    // 设置头像操作
    Action1<Void> avatarAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            ClickButtonMeLogHelper.clickBtnMe(getPageName(), getPageRefer(), "head_photo", null, null);
            // A new helper is built on each tap so its type is "avatar". The helper type is kept
            // in a field so onActivityResult can rebuild the helper if the fragment was recreated.
            mAccountHelper = null;
            mAccountHelperType = "avatar";
            mAccountHelper = new AccountHelper(getActivity(), UserPagerFragment.this, mAccountHelperType, mHandler, mAccountHelperListener);
            mAccountHelper.onClickAvatarImage("请选择头像:");
        }
    };
    //为图片点赞
    private ArrayList<String> mPhotoPostLikeList = new ArrayList<String>();
    /**
     * Double tap on the cover. Without login it opens the login screen. With cover images it shows
     * the heart and likes the cover post once: mPhotoPostLikeList holds post ids already liked or
     * being liked, so repeated double taps send no new requests. Without cover images it behaves
     * like a single tap.
     */
    platform.util.action.Action1<MotionEvent> mLikeAction = new platform.util.action.Action1<MotionEvent>() {
        @Override
        public void action(@NotNull MotionEvent event) {

            if (!AccountManager.instance().isLogin()) {
                Activity activity = getActivity();
                if (activity != null) {
                    IntentUtils.startLoginStartActivity(activity, getPageName());
                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                }
                return;
            }
            // Only a cover with at least one image has a post to like. siteResult.cover.postId is
            // the id sent to getPostInfo.
            if (siteResult != null && siteResult.cover != null && siteResult.cover.images != null && siteResult.cover.images.length > 0) {
                mHeartShapeHelper.showHeartView(event);

                String postId = String.valueOf(siteResult.cover.postId);

                // The id is added before the request. getPostInfo and updatePostLikeState remove
                // it again on failure, so a later double tap can retry.
                if (!mPhotoPostLikeList.contains(postId)) {
                    mPhotoPostLikeList.add(postId);
                    getPostInfo(postId);
                }
            } else {
                mBlankClickAction.action(event);
            }
        }
    };
    /**
     * Tab title sizes in sp: 24 for the selected tab while the header is collapsed, 16 for the
     * selected tab otherwise, 12 for other tabs; 14 is used for every count view.
     */
    private int mTabLargeTextSizeSp = 24;
    private int mTabMidTextSizeSp = 16;
    private int mTabSmallTextSizeSp = 12;
    private int mTabMiniTextSizeSp = 14;
    /**
     * In the music album host the back press goes to the registered listener, and does nothing
     * when none is set; everywhere else the activity handles it.
     */
    Action1<Void> mBackAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            if (mIsMusicAlbum) {
                if (mOnUserBackClickedListener != null) {
                    mOnUserBackClickedListener.onBackPressed();
                }
            } else {
                getActivity().onBackPressed();
            }

        }
    };
    /**
     * From the main tab or on the own page the message button opens the activity feed, with the
     * page name as refer when no refer is set; on another user's page it opens the chat after a
     * login check.
     */
    private Action1<Void> msgBtnAction = (action) -> {
        if (isFromMain || mSameUser) {
            String refer = getPageRefer();
            DynamicActivity.startDynamicActivity(refer.equals("") ? getPageName() : refer, getActivity());
        } else {
            // 私信
            gotoChatMessageListActivity();
        }
    };
    /**
     * The reward views fade with header scrolling. A view at alpha 0 is still clickable, so taps
     * on a fully faded view are ignored here.
     */
    private Action1<Void> titleRewardBtnAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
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
    /**
     * Scroll offset the own main page starts at, and returns to after a pull refresh.
     * updateHasBgPic sets it to 243 dp; it stays 0 on other pages.
     */
    private int mInitialScrollDy = 0;
    /**
     * True when the cover is a single landscape image. The cover area is then width*2/3 high
     * instead of width*3/2.
     */
    private boolean mIsSingleLandscape;
    /**
     * Post id of the shown cover. updateHasBgPic compares it so a cover change rebuilds the layout
     * even when the other inputs are equal.
     */
    private long mCoverPostId;
    private ShareDialogFragment.ShareDialogListener mShareListener;
    private Action1<Void> shareBtnAction;
    CustomListDialogFragment.ListDialogListener<SiteResultModel> mMoreDialogListener;
    /**
     * The pending profile request. updateSiteEntityInMusicAlbumList cancels it when the shown user
     * changes.
     */
    private Call mGetSiteResultCall;
    private Function1<ContributionModel, Unit> mFollowFunction;
    private View.OnClickListener mFollowClickListener;
    /**
     * Start time for stay-time logs. It is reset in onResume and onMainActivityResume and read in
     * onPause and onMainActivityPause.
     */
    private long resumeTimestamp;
    private MainPublishTipResultModel publishTipResult;
    private FilterDistanceLongClickHelper filterDistanceLongClickHelper;
    Action1<Void> mDescMoreAction;
    Action1<Void> mDescCollapseAction;
    /**
     * Header offsets computed by updateUserInfoPos. mUserInfoYPos is the scroll offset where the
     * user info reaches the title bar; 0 means "not computed", and that forces a recomputation.
     */
    private int mUserInfoYPos;
    private int mTitlebarInnerHeight;
    private int mUserNameLayoutYInParent;
    /**
     * Current follow-card state; see the USER_CARD_STATUS_ constants.
     */
    private int mUserCardStatus;
    private final Action0 mUserCardFollowAction;
    /**
     * Shared with the recommendation view each time onSiteUpdate initialises it, so reinitialising
     * reuses item views.
     */
    private final RecyclerView.RecycledViewPool mUserRecommendPool;
    private final Action1<Void> mUserRecommendBtnClickAction;
    /**
     * Lets a host such as the music album handle back presses. Both mBackAction and onBackPressed
     * delegate to it.
     */
    public interface OnUserBackClickedListener {
        boolean onBackPressed();
    }
    private final static String KEY_REFERER = "referer";
    private final static String KEY_SELECTED_TAB = "selected_tab";
    private final static String KEY_PAGE_TAG = "page_tag";
    private final static String KEY_REFERER_CONTENT_ID = "refer_content_id";

    /**
     * All listeners are built here rather than as field initialisers; they capture fields such as
     * mSiteId and siteResult and read them when invoked, not when built.
     */
    public UserPagerFragment() {
        mIsSingleLandscape = false;

        mCoverPostId = DEFAULT_COVER_POST_ID;

        // Handles a choice in the share card dialog. Copy link copies the profile address and
        // closes the dialog. Option 0 (the long image) needs the generated image path. Other
        // options share the profile directly.
        mShareListener = new ShareDialogFragment.ShareDialogListener() {
            @Override
            public void onShareItemClick(ShareDataInfo item) {
                if (shareCardDialog == null) {
                    shareCardDialog = mDialogFactory.findDialogFragment(ShareDialogFragment.class);
                }
                if (shareCardDialog == null) return;
                final int chooseIndex = shareCardDialog.chooseIndex;
                // The dialog is looked up again when the field is empty, for example after the
                // fragment was recreated while the dialog stayed open; without a dialog nothing
                // happens.
                if (item.shareBtnType.equals("btn_copy_link")) {
                    EvviDexMethod.setTextToClipData("https://app.example/" + mSiteId + "/");
                    mDialogFactory.dismissShareDialog();
                    return;
                }
                // chooseIndex 0 shares the generated image. Without a path yet it only shows a
                // toast and keeps the dialog open so the user can retry.
                if (chooseIndex == 0) {
                    final String photoPath = shareCardDialog.photoPath;
                    if (TextUtils.isEmpty(photoPath)) {
                        ToastUtils.show("长图生成未完成，请稍候...");
                        return;
                    }
                    if (siteResult == null || siteResult.site == null) return;
                    // The pool task posts straight back to the main handler, so the dismissal and
                    // the share call both run on the main thread. The try only catches failures to
                    // post.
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
                    // Other options close the dialog first and share the profile. Blueprint sites
                    // pass "blueprint" as the extra share argument.
                    mDialogFactory.dismissShareDialog();
                    if (siteResult == null || siteResult.site == null) return;
                    SiteModel site = siteResult.site;
                    ShareUtils.shareUserHome(UserPagerFragment.this, site, item.shareBtnType, site.isBlueprintSite() ? "blueprint" : "");
                }
            }
        };

        // Opens the share card dialog using the site id, the site icon and a title built from
        // mSiteName. The dialog is kept in shareCardDialog so mShareListener can read its
        // chooseIndex and photoPath.
        shareBtnAction = new Action1<Void>() {
            @Override
            public void call(Void o) {
                if (siteResult == null || siteResult.site == null) return;
                String coverPostId = mSiteId;
                String coverPostImage = siteResult.site.getIconUrl();
                String coverPostTitle = String.format(Locale.ENGLISH, "摄影师【%s】正在图虫发作品，求围观！", mSiteName);
                shareCardDialog = mDialogFactory.UserPageShowShareCardDialog(mShareListener,
                        "dialog_share_card",
                        coverPostId,
                        coverPostImage,
                        coverPostTitle);
            }
        };

        // Positions follow the titles built in mMoreAction: 0 share, 1 settings (opened for result
        // 100, so onActivityResult resyncs the site data), 2 feedback.
        mMoreDialogListener = new CustomListDialogFragment.ListDialogListener<SiteResultModel>() {
            @Override
            public void onCustomListDialogItemClicked(int position, @Nullable SiteResultModel siteResult) {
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

        // Sends follow-state and site-update events and refreshes the button text. It treats the
        // user as followed only when both checkboxes are checked, then shows the toast from the
        // model.
        mFollowFunction = new Function1<ContributionModel, Unit>() {
            @Override
            public Unit invoke(ContributionModel model) {
                if (model != null) {
                    boolean isFollowed = mTitleBarFollowCb.isChecked() && mHeaderFollowCb.isChecked();
                    EventBus.getDefault().post(new UserFollowStateEvent(isFollowed, mSiteId, getPageName()));
                    EventBus.getDefault().post(new UserSiteUpdateEvent());
                    updateFollowChecked(isFollowed, isFollower());
                    ToastUtils.showCenter(model.isShowPoint());
                }
                return null;
            }
        };

        // Click on either follow checkbox. The click has already toggled the box, so
        // cb.isChecked() is the requested state. The callback receives the state the server
        // settled on and copies it to both checkboxes, the card, the cached site and the button
        // style.
        mFollowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullyTransparent(v)) return;
                // Only checkbox clicks are handled; the listener is attached solely to the two
                // follow checkboxes in updateFollowViews.
                if (v instanceof CheckBox) {
                    CheckBox cb = (CheckBox) v;
                    mUserFunctions.updateUserFollow(UserPagerFragment.this, "", "", mSiteId, cb.isChecked(), "", true, true, isFollow -> {
                        mTitleBarFollowCb.setChecked(isFollow);
                        mHeaderFollowCb.setChecked(isFollow);
                        mBusinessCardView.updateFollow(isFollow);
                        EventBus.getDefault().post(new HeaderFollowEvent(cb.isChecked()));
                        updateFollowChecked(isFollow, isFollower());
                        // Keeps the cached site in step so canShowUserCardDialog and later renders
                        // see the new state without refetching.
                        if (siteResult != null && siteResult.site != null) {
                            siteResult.site.isFollowing = isFollow;
                        }
                        // After a follow the card is no longer needed: its state becomes final and
                        // any pending card message is dropped. Recommendations then appear if
                        // hidden and the protect-recommend switch is on.
                        if (isFollow) {
                            if (mUserCardStatus != USER_CARD_STATUS_UNAVAILABLE) {
                                mUserCardStatus = USER_CARD_STATUS_UNAVAILABLE;
                            }
                            mHandler.removeMessages(MSG_WHAT_SHOW_USER_CARD_VIEW);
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

        // Expands the description. The view's tag holds the line count measured in
        // updateUserDescView. With more than one line it shows the full text plus collapseText
        // coloured with theme_1; for example tag 3 expands, while tag 1 or no tag keeps a single
        // line. Without an introduction it shows the empty hint.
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
                if (TextUtils.isEmpty(site.introduction)) {//无简介时不显示
                    mUserDesc.setText("");
                    mUserDesc.setHint(getString(R.string.user_desc_default_empty_content));
                    //简介单行显示
                    descSingleLine();
                } else { // 有简介时显示
                    //展开
                    int maxLines = mUserDesc.getTag() != null ? Integer.valueOf(mUserDesc.getTag().toString()) : 1;//默认显示为1
                    // MAX_LINES_COUNT is 1, so any measured count of 2 or more expands; the "more"
                    // view is hidden because collapseText now acts as the collapse link.
                    if (maxLines > MAX_LINES_COUNT) {
                        mUserDescMoreTv.setVisibility(View.GONE);
                        mUserDesc.setMaxLines(Integer.MAX_VALUE);
                        String text = mUserDesc.getText().toString();
                        // The span covers exactly the appended suffix: with a 10-character text it
                        // runs from index 10 to 10 plus the suffix length.
                        SpannableStringBuilder sb = new SpannableStringBuilder(text + collapseText);
                        ForegroundColorSpan textSpan = new ForegroundColorSpan(mUserDesc.getContext().getResources().getColor(R.color.theme_1));
                        sb.setSpan(textSpan, text.length(), text.length() + collapseText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mUserDesc.setText(sb);
                    } else {
                        //简介单行显示
                        descSingleLine();
                    }
                }
            }
        };

        // Single tap on the description toggles it. While "more" is visible it expands through
        // mDescMoreAction. Otherwise a multi-line text collapses back to one line with "more"
        // shown again, and a one-line or empty text is reset to single-line mode.
        mDescCollapseAction = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // A visible "more" view means the text is collapsed right now.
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
                        // Setting desc drops the coloured suffix that mDescMoreAction added, so
                        // the text matches site.introduction again.
                        if (maxLines > MAX_LINES_COUNT) {
                            mUserDesc.setText(desc);
                            mUserDesc.setMaxLines(MAX_LINES_COUNT);
                            mUserDescMoreTv.setVisibility(View.VISIBLE);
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

        // Follow button on the business card. It always requests a follow with source
        // "bottom_popup". The callback mirrors mFollowClickListener and then hides the card and
        // marks it unavailable for good.
        mUserCardFollowAction = new Action0() {
            @Override
            public void action() {
                // The fourth argument asks for a follow, not an unfollow; the card is only shown
                // to users who do not follow yet.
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
                            mBusinessCardView.hide(true);
                            // Once the card was used it must not return, so the state becomes
                            // final.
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

        // Toggles the recommendation strip. The arrow turns up as soon as it opens, and turns down
        // only from hide()'s callback, after the strip is gone.
        mUserRecommendBtnClickAction = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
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

    /**
     * Same as the full overload with no preselected tab.
     */
    @Nonnull
    public static UserPagerFragment instantiation(String referer, String userId,
                                                  boolean isFromMain, boolean isMusicAlbum, boolean isInPagerAdapter,
                                                  String pageTag, String referContentId) {
        return instantiation(referer, userId, isFromMain, isMusicAlbum, isInPagerAdapter, pageTag, referContentId, "");
    }

    /**
     * Builds the fragment with all settings in its arguments. onCreate reads user id, flags and
     * page tag, and parseArguments reads the selected tab. Arguments survive recreation, which is
     * why the state is stored here.
     */
    @Nonnull
    public static UserPagerFragment instantiation(String referer, String userId,
                                                  boolean isFromMain, boolean isMusicAlbum, boolean isInPagerAdapter,
                                                  String pageTag, String referContentId, String selectedTab) {
        UserPagerFragment fragment = new UserPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_REFERER, referer);
        bundle.putString(KEY_REFERER_CONTENT_ID, referContentId);
        bundle.putString(KEY_USER_ID, userId);
        bundle.putBoolean(KEY_IS_FROM_MAIN, isFromMain);
        bundle.putBoolean(KEY_IS_MUSIC_ALBUM, isMusicAlbum);
        bundle.putBoolean(KEY_IS_IN_PAGER_ADAPTER, isInPagerAdapter);
        bundle.putString(KEY_PAGE_TAG, pageTag);
        bundle.putString(KEY_SELECTED_TAB, selectedTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * True for the default background (1) and real covers (2).
     */
    private boolean hasBgPic() {
        return mHasBgPic > 0;
    }

    /**
     * Only the selected tab is read here; the rest of the arguments are read in onCreate.
     */
    @Override
    public void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        if (bundle != null) {
            mDefaultSelectedTab = bundle.getString(KEY_SELECTED_TAB, "");
        }
    }

    /**
     * True only for real cover images (2); the empty-state icon is hidden for them.
     */
    private boolean hasCustomBgPic() {
        return mHasBgPic > 1;
    }

    @NotNull
    @Override
    public String getPageId() {
        // Uses the shown user id, so the id changes with the user in
        // updateSiteEntityInMusicAlbumList.
        return "" + mSiteId;
    }

    /**
     * Order matters: mSiteId must be read before isSameUser, and mIsMinePager needs both
     * isFromMain and mSameUser. The views do not exist yet, so only fields and the account request
     * are handled here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are always present because fragments of this class are built through
        // instantiation.
        mSiteId = args.getString(KEY_USER_ID, "");

        if (isSameUser()) {
            mSameUser = true;
        }

        // Restores the picker type so onActivityResult can rebuild an AccountHelper after
        // recreation.
        if (savedInstanceState != null) {
            mAccountHelperType = savedInstanceState.getString(KEY_ACCOUNT_HELPER_TYPE);
        }
        isFromMain = args.getBoolean(KEY_IS_FROM_MAIN, false);
        mIsInPagerAdapter = args.getBoolean(KEY_IS_IN_PAGER_ADAPTER, false);
        debugPageTag = args.getString(KEY_PAGE_TAG, "");
        mIsMusicAlbum = args.getBoolean(KEY_IS_MUSIC_ALBUM, false);
        // Only the own page opened from the main screen counts as the "mine" pager; it controls
        // pull refresh, the initial scroll and stay-time logs.
        mIsMinePager = isFromMain && mSameUser;
        // For the own page this fetches gallery info and updates the stored account data.
        updateUserInfo();
    }

    /**
     * Keeps the red dots on the "more" icons up to date on the own page. Each dot shows only when
     * its icon is visible, so only one variant appears at a time.
     */
    @Override
    public void addObservers() {
        AccountRedDotInfo.getLiveInstance().observe(this, accountRedDotInfo -> {
            if (accountRedDotInfo != null) {
                if (mSameUser) {
                    if (accountRedDotInfo.feedbackTotal > 0 ||
                            AppSettingManager.instance().getAppTipInfo().showPrivacyAgreement) {
                        // Each dot follows the visibility of its own icon variant so a dot never
                        // shows without its icon.
                        mMorePointBlack.setVisibility(mTitleBarMoreBlackIv.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                        mMorePoint.setVisibility(mTitleBarMoreIv.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                    } else {
                        mMorePointBlack.setVisibility(View.GONE);
                        mMorePoint.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Same test as isSelf: logged in and the shown id equals the account id. TextUtils.equals
     * makes an empty id never match.
     */
    private boolean isSameUser() {
        return AccountManager.instance().isLogin() && TextUtils.equals(mSiteId, AccountManager.instance().getUserId());
    }

    /**
     * initView needs mRootView and runs before EventBus registration so event handlers never see
     * views that are not set yet. onDestroyView unregisters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts with a fully transparent title bar; later scrolling sets the real alpha.
        ScreenUtil.updateTitleBarAnimation(getActivity(), 0);
        mRootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        initView();
        EventBus.getDefault().register(this);
        return mRootView;
    }

    /**
     * Needs the views found in initView. It wires clicks that differ per page type, builds the
     * heart helper, creates the tab adapter and pager, and sets up pull refresh.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDoubleClick(mRootView.findViewById(R.id.titlebar_share), shareBtnAction);
        noDoubleClick(mRootView.findViewById(R.id.titlebar_black_share), shareBtnAction);
        mTitleBarFollowCb = mRootView.findViewById(R.id.titlebar_love);
        mHeaderFollowCb = mRootView.findViewById(R.id.checkbox_love);
        mBusinessCardView = mRootView.findViewById(R.id.user_pager_business_card);
        mUserRecommendBtn = mRootView.findViewById(R.id.iv_mine_user_recommend);
        mUserRecommendV = mRootView.findViewById(R.id.user_recommend_view);
        mMorePointBlack = mRootView.findViewById(R.id.user_pager_iv_more_point_black);
        mMorePoint = mRootView.findViewById(R.id.user_pager_iv_more_point);
        mWearMedalImg = mRootView.findViewById(R.id.user_medal_entry_image);
        noDoubleClick(tvSendMsg, msgBtnAction);
        noDoubleClick(mTitleBarSendMsg, msgBtnAction);
        noDoubleClick(mTitleBarMoreIv, mMoreAction);
        noDoubleClick(mTitleBarMoreBlackIv, mMoreAction);
        titleBarBlackBack = mRootView.findViewById(R.id.titlebar_black_back);
        // On the own main page the black back is hidden (updateUserInfoPos then uses the "back
        // gone" margin), follow and message buttons are hidden, and tapping the name opens the
        // user info editor.
        if (mIsMinePager) {
            titleBarBlackBack.setVisibility(View.GONE);
            noDoubleClick(mBackWhiteIv, mBackAction);
            mTitleBarFollowCb.setVisibility(View.GONE);
            mTitleBarSendMsg.setVisibility(View.GONE);
            mHeaderFollowCb.setVisibility(View.GONE);
            tvSendMsg.setVisibility(View.GONE);
            noDoubleClick(mUserName, mUserNameAction);
        } else {
            noDoubleClick(mBackIv, mBackAction);
            noDoubleClick(mBackWhiteIv, mBackAction);
            updateFollowViews();
        }

        // Own page (mSameUser, even outside main): hides messages and share, makes the avatars
        // open the avatar picker, and enables collect and rewards. Other users: chat icons, no
        // collect or rewards, and the recommendation button when the protect switch is on.
        if (mSameUser) {
            mRootView.findViewById(R.id.titlebar_msg_layout).setVisibility(View.GONE);
            mRootView.findViewById(R.id.titlebar_msg_black_layout).setVisibility(View.GONE);
            noDoubleClick(mAvatarImage, avatarAction);
            noDoubleClick(mTitleBarAvatarImage, avatarAction);
            noDoubleClick(mAvatarNoPicIv, avatarAction);
            // Moves the title bar avatar to the margin used when there is no back icon;
            // updateUserInfoPos uses the same dimension for the avatar's target x.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTitleBarAvatarImage.getLayoutParams();
            lp.leftMargin = mTitleBarAvatarImage.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.title_bar_avatar_back_gone_left_margin);
            mRootView.findViewById(R.id.titlebar_share).setVisibility(View.GONE);
            mRootView.findViewById(R.id.titlebar_black_share).setVisibility(View.GONE);
            noDoubleClick(mRootView.findViewById(R.id.titlebar_collect), mCollectAction);
            noDoubleClick(mRootView.findViewById(R.id.titlebar_black_collect), mCollectAction);
            noDoubleClick(mTitleRewardView, titleRewardBtnAction);
            noDoubleClick(mHeaderRewardView, rewardBtnAction);
            mUserRecommendBtn.setVisibility(View.GONE);
        } else {
            mMsgBlackIv.setImageResource(R.drawable.titlebar_chat_black);
            mMsgWhiteIv.setImageResource(R.drawable.titlebar_chat_white);
            mRootView.findViewById(R.id.titlebar_black_collect).setVisibility(View.GONE);
            mRootView.findViewById(R.id.titlebar_collect).setVisibility(View.GONE);
            mTitleRewardView.setVisibility(View.GONE);
            mHeaderRewardView.setVisibility(View.GONE);
            if (PersonalProtectRecommendSwitchFragment.protectRecommendOpened()) {
                mUserRecommendBtn.setVisibility(View.VISIBLE);
            } else {
                mUserRecommendBtn.setVisibility(View.GONE);
            }
            noDoubleClick(mUserRecommendBtn, mUserRecommendBtnClickAction);
            mBusinessCardView.setFollowClickAction(mUserCardFollowAction);
        }
        // Heart images are recycled under one key, and onDestroy clears them through
        // mHeartShapeHelper.clear().
        final RecycleBin<ImageView> recycleBin = new RecycleBin();
        mHeartShapeHelper = new HeartShapeHelper(mBlankFrameLayout.getContext(), mBlankFrameLayout, new HeartShapeRecycleListener() {
            @Override
            public void put(@Nullable ImageView view) {
                recycleBin.put(R.id.heart_shape_recycle_id, view);
            }

            @Override
            @Nullable
            public ImageView get() {
                return recycleBin.get(R.id.heart_shape_recycle_id);
            }

            @Override
            public void clearViewByRecycleKey() {
                recycleBin.clear(R.id.heart_shape_recycle_id);
            }
        });
        // The cover area tells taps apart: a single tap opens the cover dialog, a double tap likes
        // the cover post.
        mHeartShapeHelper.setOnSingleClickAction(mBlankClickAction);
        mHeartShapeHelper.setOnDoubleClickAction(mLikeAction);
        // The collapsed title bar starts hidden; updateHeaderAnimation fades it in as the header
        // scrolls.
        ViewHelper.setAlpha(mTitleBarClose, 0f);

        noDoubleClick(mFollowing, mFollowingAction);
        noDoubleClick(mFollowers, mFollowerAction);
        noDoubleClick(tvLikeCount, mLikeCountAction);
        // The adapter needs the header pager for scroll handling. addFragments fills it before it
        // is attached to the ViewPager, so the pager never sees an empty adapter.
        mPagerAdapter = new HeaderViewPagerTabFragmentPagerAdapter(getActivity(), getChildFragmentManager(), mHeaderViewPager);
        vpLogHelper = new ViewPagerLogHelper(mPagerAdapter);
        addFragments();
        mViewPager.setAdapter(mPagerAdapter);
        // 设置tab样式
        updateTabStyle(-1, 0);
        // Tracks the selected tab. updateTabStyle runs only when the position really changed, and
        // the header's current offset is applied to the new tab's scrolling child.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // tabPosition must be updated before updateTabStyle and tabTitleScaleAnim read it.
                int lastPosition = tabPosition;
                tabPosition = position;
                if (lastPosition != position) {
                    updateTabStyle(lastPosition, position);
                }
                // 若HeaderView有滚动，则新的Fragment也需要有滚动效果的展示
                mHeaderViewPager.setScrollableRefreshable(mHeaderViewPager.getCurY());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPagerTabs.setViewPager(mViewPager);
        mHeaderViewPager.setScrollableChildRefreshable(false);

        mRefreshLayout = mRootView.findViewById(R.id.header_refresh_layout);
        // Pull refresh exists only on the own page. It reloads the profile and every tab. Unless
        // the cover is a single landscape image, it also animates the header back to
        // mInitialScrollDy over 300 ms.
        if (mSameUser) {
            mRefreshLayout.setEnabled(true);
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getUserSitesData(false);
                    refreshTabs();
                    //横屏的HeaderViewPager没有完全收起来
                    if (!mIsSingleLandscape) {
                        // Animates from the current offset to the initial one; each frame scrolls
                        // the header directly.
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(mHeaderViewPager.getCurY(), mInitialScrollDy);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int value = (int) animation.getAnimatedValue();
                                mHeaderViewPager.scrollTo(0, value);
                            }
                        });
                        valueAnimator.setDuration(300);
                        valueAnimator.start();
                    }
                }
            });
        } else {
            mRefreshLayout.setEnabled(false);
        }
        if (ivTipFirstPost != null) {
            ivTipFirstPost.setOnClickListener(v -> EventBus.getDefault().post(new ClickTipFirstPostEvent()));
        }
        // The load view stays until the profile request ends and handleDetailResult updates the
        // load state.
        showLoading();
    }

    /**
     * Ignores positions at or beyond the tab count, which can be 3, 4 or 5 after onSiteUpdate.
     */
    public void setTab(int tab) {
        if (mPagerAdapter != null && mPagerAdapter.getCount() > tab) {
            mViewPager.setCurrentItem(tab);
        }
    }

    /**
     * Own page: follow and message buttons hidden. Other users: shown, and both checkboxes share
     * mFollowClickListener.
     */
    private void updateFollowViews() {
        if (mSameUser) {
            mTitleBarFollowCb.setVisibility(View.GONE);
            mTitleBarSendMsg.setVisibility(View.GONE);
            mHeaderFollowCb.setVisibility(View.GONE);
            tvSendMsg.setVisibility(View.GONE);
        } else {
            mTitleBarFollowCb.setVisibility(View.VISIBLE);
            mTitleBarSendMsg.setVisibility(View.VISIBLE);
            mHeaderFollowCb.setVisibility(View.VISIBLE);
            mTitleBarFollowCb.setOnClickListener(mFollowClickListener);
            mHeaderFollowCb.setOnClickListener(mFollowClickListener);
        }
    }

    /**
     * Reads the cover post first and likes it only when it is not already liked, so a double tap
     * never unlikes. A failed read removes the id so a later double tap retries.
     */
    private void getPostInfo(final String postId) {
        DetailHttpAgent.getBlogDetailData(postId, new JsonResponseHandler<BlogDetailResult>() {
            @Override
            public @Nullable
            PageLifecycle lifecycle() {
                return UserPagerFragment.this;
            }

            @Override
            public void success(@NotNull BlogDetailResult result) {
                if (null == result.post) {
                    return;
                }
                // Already liked: nothing is sent and the id stays in mPhotoPostLikeList, blocking
                // further requests.
                if (!result.post.is_favorite) {
                    updatePostLikeState(true, postId, result.post);
                }
            }

            // The failure runs the default handling first, then frees the id for a retry.
            @Override
            public void failed(@NotNull FailedResult result) {
                super.failed(result);
                mPhotoPostLikeList.remove(postId);
            }
        });
    }

    /**
     * Sends the like request. On success it posts a LikePostEvent with the current user as the
     * liker, plus a log. liked is true only when favoriteStatus is exactly "favorite". A failed
     * request frees the id for a retry.
     */
    private void updatePostLikeState(boolean isLike, final String postId, final PostCard post) {
        DetailHttpAgent.updatePostLikeState(postId, isLike, new Function2<Boolean, PostFavoriteResultModel, Unit>() {
            @Override
            public Unit invoke(Boolean success, PostFavoriteResultModel result) {
                if (success) {
                    if (result == null) {
                        return null;
                    }
                    SiteBase siteBase = new SiteBase();
                    siteBase.setSite_id(AccountManager.instance().getUserId());
                    siteBase.icon = AccountManager.instance().getIcon();
                    // "unfavorite" or any other value gives false, so an unknown status never
                    // counts as liked.
                    final boolean liked = TextUtils.equals("unfavorite", result.favoriteStatus) ? false
                            : (TextUtils.equals("favorite", result.favoriteStatus) ? true : false);
                    if (post != null) {
                        EventBus.getDefault().post(new LikePostEvent(postId, siteBase, liked, result.favoriteCount, post));
                        LogFacade.interactiveLike(post, getPageRefer(), getPageName(), liked, "icon");
                    }
                } else {
                    // Freeing the id lets the next double tap try again.
                    mPhotoPostLikeList.remove(postId);
                }
                return null;
            }
        }, this, getPageName());
    }

    /**
     * 根据位置设置tab文字的大小
     */
    private void updateTabStyle(int lastTabPos, int currentTabPos) {
        // Sets tab title sizes by position. The selected tab animates from 12 to 24 sp with its
        // count hidden while the header is collapsed (mCurrentProgress 0), and is 16 sp otherwise.
        // The tab left behind animates from 24 to 12 sp when collapsed. All others are 12 sp with
        // their counts visible.
        final int len = mTabTextViewList.size();
        for (int i = 0; i < len; i++) {
            final TextView tabItem = mTabTextViewList.get(i);
            final TextView tabCount = mTabCountTextViewList.get(i);

            // lastTabPos -1 (the first call) matches no tab, so only the selected tab gets special
            // sizing.
            if (i == currentTabPos) {
                if (mCurrentProgress == 0) {
                    tabCount.setVisibility(View.GONE);
                    tabCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabMiniTextSizeSp);

                    scaleTextViewAnim(tabItem, mTabSmallTextSizeSp, mTabLargeTextSizeSp, getNeedChangeMarginByPos(i));
                } else {
                    tabCount.setVisibility(View.VISIBLE);

                    tabItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabMidTextSizeSp);
                    tabCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabMiniTextSizeSp);
                }
            } else {
                // Non-selected tabs always show their count at the count size.
                tabCount.setVisibility(View.VISIBLE);
                tabCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabMiniTextSizeSp);

                // 从large, 滚动到small
                if (mCurrentProgress == 0 && i == lastTabPos) {
                    // Only the tab just left shrinks with an animation; other tabs jump to the
                    // small size.
                    scaleTextViewAnim(tabItem, mTabLargeTextSizeSp, mTabSmallTextSizeSp, getNeedChangeMarginByPos(i));
                } else {
                    tabItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabSmallTextSizeSp);
                }
            }
        }
    }

    public void setOnUserBackClickedListener(OnUserBackClickedListener onUserBackClickedListener) {
        mOnUserBackClickedListener = onUserBackClickedListener;
    }

    /**
     * Switches the page to another user while in the music album list. It ignores null, empty,
     * unchanged ids and calls before the view exists. It then cancels the old request, refetches,
     * shows the entity's header info at once, retargets the tabs, and resets to the first tab and
     * top scroll.
     */
    public void updateSiteEntityInMusicAlbumList(@Nullable SiteEntity siteEntity) {
        if (siteEntity == null || TextUtils.isEmpty(siteEntity.site_id) || !isViewCreated()) {
            return;
        }
        String siteId = siteEntity.site_id;
        // Reloading only on a real change avoids resetting tabs and scroll for the same user.
        if (!siteId.equals(mSiteId)) {
            mSiteId = siteId;
            mSameUser = isSameUser();

            // Writes the new id back into the arguments, so anything that reads KEY_USER_ID from
            // them later gets the current user.
            Bundle arguments = getArguments();
            if (arguments != null){
                arguments.putString(KEY_USER_ID, mSiteId);
            }

            // Cancelling leaves mIsLoading set until end(), so it is cleared here.
            // getUserSitesData(true) also bypasses the flag, and success ignores any response for
            // an old id.
            if (mGetSiteResultCall != null) {
                mGetSiteResultCall.cancel();
                mIsLoading = false;
            }

            // The profile is fetched again right away only when this page has already fetched data
            // once.
            if(isDataFetched()){
                getUserSitesData(true);
            }
            // Shows the header from the list entity before the profile request returns.
            updateUserInfo(siteEntity.getIcon(), siteEntity.name, siteEntity.userMedal.getWearMedalMode(), siteEntity.verified, siteEntity.verification_list, siteEntity.following, siteEntity.followers, siteEntity.favorites, siteEntity.is_following, siteEntity.has_permission);
            LogcatUtils.e("updateMusicAlbumUserPager " + siteId + " debugPageTag:" + debugPageTag);
            updateMusicAlbumUserPager();
            // A new user starts on the first tab with the header at the top.
            if (mViewPager.getCurrentItem() != 0) {
                mViewPager.setCurrentItem(0, false);
            }
            if (mHeaderViewPager != null) {
                mHeaderViewPager.scrollTo(0, 0);
            }
        }
    }

    /**
     * Opens the check-in page from its URL through BridgeUtil. An unparsable URL does nothing, and
     * any exception is only printed.
     */
    private void gotoRewardActivity() {
        LogFacade.clickTaskViewAction(false, "", "page_me");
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
        if (AccountManager.instance().isLogin()) {
            ButtonClickLogHelper.clickEnterVerifyApply("page_user_certification", getPageName(), getPageRefer());
            IntentUtils.startVerifyWebActivity(getActivity());
        } else {
            IntentUtils.startLoginStartActivity(getActivity(), getPageName());
        }
    }

    /**
     * A missing view counts as transparent, so actions guarded by this check ignore it.
     */
    private boolean isFullyTransparent(@Nullable View view) {
        if (view == null) {
            return true;
        }
        return ViewHelper.getAlpha(view) == 0f;
    }

    /**
     * All UI steps that other code defers: reloads, card display, account sync, upload progress,
     * avatar refresh, carousel data and follow state.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_PAGE_RELOAD:
                refresh();
                break;
            // Reloads only the works tab (adapter position 0), and only when both this page and
            // that tab still have views and the tab is not destroyed.
            case MSG_REFRESH_USER_WORKS:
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
            // Shows the follow card. While still in an automatic state and the page is not active,
            // it waits: ONCE_RESUME makes onResume post this message again. Otherwise the card is
            // built from the site and shown once, and its state becomes final.
            case MSG_WHAT_SHOW_USER_CARD_VIEW:
                LogcatUtils.e("UserPagerFragment handle showUserCardView - status: " + mUserCardStatus);
                if (siteResult.site == null) {
                    return;
                }
                // 自动隐藏状态且页面不可见时，延后展示名片
                if ((mUserCardStatus == USER_CARD_STATUS_SHOW_AFTER_SCROLL || mUserCardStatus == USER_CARD_STATUS_SHOW_AFTER_STAY) && !isActive()) {
                    // onResume checks for this state and posts the message again.
                    mUserCardStatus = USER_CARD_STATUS_SHOW_ONCE_RESUME;
                    return;
                }
                // Marking it final first prevents a second display from a later scroll or resume.
                mUserCardStatus = USER_CARD_STATUS_UNAVAILABLE;
                FeedCard data = new FeedCard();
                data.siteModel = siteResult.site;
                mBusinessCardView.init(this, data);
                mBusinessCardView.show();
                break;
            // Copies name, icon and description from the account into the cached site after the
            // user edited them elsewhere, then re-renders through onSiteUpdate. Avatar images
            // reload only when the icon URL changed.
            case MSG_WHAT_UPDATE_USERINFO: {
                if (siteResult != null && siteResult.site != null) {
                    SiteModel site = siteResult.site;
                    site.name = AccountManager.instance().getUserName();
                    String icon = AccountManager.instance().getIcon();
                    // Comparing first avoids reloading three images when only the name or
                    // description changed.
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
            // Starts an upload for a picked image. It needs a non-empty path and a helper type.
            // Only the "avatar" type shows the progress dialog and uploads; other types, such as
            // "cover", do nothing here.
            case MSG_WHAT_SHOW_UPLODING_DIALOG:
                String path = msg.getData().getString("path");
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                LogcatUtils.i("path:" + path + " debugPageTag:" + debugPageTag);
                String type = mAccountHelper.getFileType();
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                LogcatUtils.i("type:" + type + " debugPageTag:" + debugPageTag);
                // uploadAvatar's end() later posts MSG_WHAT_HIDE_UPLODING_DIALOG to close this
                // dialog.
                if ("avatar".equals(type)) {
                    mDialogFactory.showProgressDialog("正在上传图片", true);
                    uploadAvatar(path);
                }
                break;
            case MSG_WHAT_HIDE_UPLODING_DIALOG:
                mDialogFactory.dissProgressDialog();
                break;
            // The icon was already saved to the account by uploadAvatar; this copies it into the
            // cached site and the three avatar views.
            case MSG_WHAT_UPDATE_AVATAR_SUCCESS:
                if (mAvatarImage != null) {
                    String icon = AccountManager.instance().getIcon();
                    if(siteResult != null && siteResult.site != null){
                        siteResult.site.icon = icon;
                    }
                    updateAvatar(icon);
                }
                break;
            // Ignored after the view is gone or when the payload is not a list.
            case MSG_BG_VIEWPAGER_SET_DATA:
                if (isViewCreated() && msg.obj instanceof List) {
                    mCycleViewPager.setDataSource(UserPagerFragment.this, (List) msg.obj);
                }
                break;
            // arg1 1 means followed, anything else not followed; both checkboxes and the button
            // style follow.
            case MSG_WHAT_SET_FOLLOW_STATE:
                boolean followed = msg.arg1 == 1;
                mTitleBarFollowCb.setChecked(followed);
                mHeaderFollowCb.setChecked(followed);
                updateFollowChecked(followed, isFollower());
                break;
            default:
                break;
        }
    }

    /**
     * The upload button starts a cover picker, with an AccountHelper of type "cover". The tag
     * button opens the liked-tags web page.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.user_pager_upload_btn) {
            mAccountHelper = null;
            mAccountHelperType = "cover";
            mAccountHelper = new AccountHelper(getActivity(), UserPagerFragment.this, mAccountHelperType, mHandler, mAccountHelperListener);
            mAccountHelper.onClickAvatarImage("设置个人主页封面:");
        } else if (id == R.id.user_pager_tag_btn) {
                IntentUtils.startWebViewActivity(getActivity(), Urls.TC_MYTAG_WEB_URL, "我喜欢的标签");
                getActivity().overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
        }
    }

    /**
     * Forwards the result to the current tab first. It then rebuilds the AccountHelper from the
     * saved type, so a picker result still arrives after recreation. When the helper consumes the
     * result, the handling stops there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogcatUtils.i("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " debugPageTag:" + debugPageTag);
        // Child tabs get the result because they may have started activities through this
        // fragment.
        if (mPagerAdapter != null && mViewPager != null && mPagerAdapter.getFragment(mViewPager.getCurrentItem()) != null) {
            mPagerAdapter.getFragment(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
        // Any existing helper is replaced whenever a type is known, so a helper created before
        // recreation is never needed.
        if (mAccountHelperType != null) {
            mAccountHelper = new AccountHelper(getActivity(), this, mAccountHelperType, mHandler, mAccountHelperListener);
        }
        if(mAccountHelper != null){
            if(mAccountHelper.onActivityResult(requestCode, resultCode, data)){
                return;
            }
        }
        // When RESULT_OK comes with request 100 and the user is logged in, the site data is synced
        // from the account.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            if (AccountManager.instance().isLogin()) {
                mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_USERINFO);
            }
        }
        // The chat screen's result code marks the shown user as followed.
        if(resultCode == ChatMessageListActivity.CHAT_MESSAGE_RESULT_CODE){
            updateFollowChecked(true, isFollower());
        }
    }

    /**
     * 刷新各tab页面数据
     */
    private void refreshTabs() {
        // Reloads every created tab by its type; tabs not created yet load when they are first
        // shown.
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Fragment fragment = mPagerAdapter.getFragment(i);
            if (fragment != null) {
                LogcatUtils.i("RefreshMinePageEvent " + i + " " + fragment.getClass().getSimpleName() + " debugPageTag:" + debugPageTag);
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
        // Only the own main page with a view and an id refreshes; the header first goes back to
        // the initial offset (0 for a single landscape cover).
        if (!mIsMinePager || !isViewCreated() || TextUtils.isEmpty(mSiteId)) {
            return;
        }
        mHeaderViewPager.scrollTo(0, mIsSingleLandscape ? 0 : mInitialScrollDy);
        getUserSitesData(false);
        refreshTabs();
    }

    /**
     * 修改动态点赞缓存数据
     */
    public void onEventMainThread(LikePostEvent event) {
        // Keeps mPhotoPostLikeList in step with likes made anywhere, but only for posts by the
        // shown user, so the cover double tap does not like an already liked post again.
        if (event.post == null) return;
        String authorId = event.post.getAuthor_id();
        if (TextUtils.isEmpty(authorId)) return;
        // Adds without duplicates on a like and removes on an unlike, so a cover unliked elsewhere
        // can be liked again by double tap.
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
            mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_USERINFO);
        }
    }

    /**
     * A blacklist change, including one made from this page, changes what the profile returns, so
     * it is read again.
     */
    public void onEventMainThread(BlacklistEvent event) {
        getUserSitesData(false);
    }

    /**
     * Own main page only. A "no posts" state refreshes the profile; when the event did not come
     * from the list itself, the works list also reloads after the delay.
     */
    public void onEventMainThread(NoPostEvent event) {
        if (!mIsMinePager) return;
        isNoPost = event.noPost;
        // Events reporting posts exist do nothing beyond storing the flag.
        if (!isNoPost) return;
        refreshAndReloadUserBlogList(!event.isFromListInterface);
    }

    /**
     * Reads the shown user's "follows me" flag, false before data arrives. Utils.getFollowText
     * uses it to pick the mutual-follow text.
     */
    private boolean isFollower() {
        if (siteResult == null || siteResult.site == null) {
            return false;
        }
        return siteResult.site.isFollower;
    }

    /** A follow changed the shown user's counts: the page reads them again. */
    public void onEventMainThread(UserSiteUpdateEvent event) {
        getUserSitesData(false);
    }

    /**
     * On the own page the following count changes by one locally without a request, for example 12
     * becomes 13 on a follow. On another user's page the event either updates that user's buttons,
     * or corrects the follow state inside the recommendation strip.
     */
    public void onEventMainThread(UserFollowStateEvent event) {
        // Only the own page's following count depends on follows made anywhere in the app.
        if (mSameUser) {
            if (siteResult != null && siteResult.site != null) {
                if (event.followState) {
                    siteResult.site.following++;
                    setFollowText(mFollowing, R.string.following, "" + siteResult.site.following);
                } else {
                    siteResult.site.following--;
                    setFollowText(mFollowing, R.string.following, "" + siteResult.site.following);
                }
            }
        }
        // When the event is about the shown user, the checkboxes are updated through message
        // MSG_WHAT_SET_FOLLOW_STATE, with arg1 set to 1 for followed.
        if (!mSameUser && event.UserId.equals(mSiteId)) {
            updateFollowChecked(event.followState, isFollower());
            Message msg = Message.obtain(mHandler, MSG_WHAT_SET_FOLLOW_STATE);
            msg.arg1 = event.followState ? 1 : 0;
            msg.sendToTarget();
        }
        // Follows of other users may concern entries in the recommendation strip.
        if (!mSameUser && !event.UserId.equals(mSiteId)) {
            mUserRecommendV.rectifyRecommendFollowState(event.UserId);
        }
    }

    /**
     * A successful post always ends the no-posts state and refreshes the own page.
     */
    public void onEventMainThread(CreatePicBlogEvent event) {
        if (!event.isSuccess) return;
        if (isNoPost) {
            isNoPost = false;
        }
        refreshAndReloadUserBlogList(false);
    }

    /**
     * Deleting a post changes the works count, so the own page refreshes.
     */
    public void onEventMainThread(BlogDeleteEvent event) {
        refreshAndReloadUserBlogList(false);
    }

    /**
     * Does nothing unless this is the own page. With delayReload, any pending
     * MSG_REFRESH_USER_WORKS is removed first, so repeated calls give one works reload 500 ms after
     * the last call.
     */
    private void refreshAndReloadUserBlogList(boolean delayReload) {
        if(!mSameUser){
            return;
        }
        // The profile, including the tab counts, is reloaded on every call; only the works-list
        // reload is delayed.
        getUserSitesData(false);
        if(delayReload){
            mHandler.removeMessages(MSG_REFRESH_USER_WORKS);
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_USER_WORKS, 500);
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
                // The refresh is not run in the receiver. It is posted to the handler as
                // MSG_WHAT_PAGE_RELOAD.
                if (IntentUtils.ACTION_RELOAD_MINE_SITE.equals(action)) {
                    mHandler.sendEmptyMessage(MSG_WHAT_PAGE_RELOAD);
                }
            }
        };
        // onDestroy unregisters this receiver through LocalBroadcastManager.
        IntentUtils.registerReceiverForUserPager(getActivity(), mReloadUserSiteReceiver);
    }

    /**
     * First load and manual refresh both just fetch the profile.
     */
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
     * Builds one tab delegate per entry of tabList and replaces all adapter fragments. Every tab
     * gets the referer, user id, main flag and page tag. Works and likes also get a page type, and
     * the others a position; the event tab is 5 when a course tab exists and 4 otherwise.
     */
    private void addFragments() {
        List<TabFragmentDelegate> delegates = new ArrayList<>();
        for (String tab : tabList) {

            // A fresh bundle per tab, because each delegate keeps its own arguments and
            // updateMusicAlbumUserPager edits them one by one.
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
                // tabList.contains decides the event tab's position, so generateTabList must run
                // before addFragments.
                case "大赛":
                    if (tabList.contains("课程")) {
                        bundle.putInt("position", 5);
                    } else {
                        bundle.putInt("position", 4);
                    }
                    cls = UserEventFragment.class;
                    tabView = mEventTabView;
                    break;
            }
            // Each tab uses its custom count view from initView instead of a plain title.
            PagerSlidingTabStrip.Tab pagerTab = new PagerSlidingTabStrip.Tab(tab, tabView);
            delegates.add(new TabFragmentDelegate(pagerTab, cls, bundle));
        }
        // The caller must call mPagerTabs.notifyDataSetChanged afterwards so the strip shows the
        // new tabs, as onSiteUpdate does.
        mPagerAdapter.setFragments(delegates);
    }

    /**
     * The name from the last header update; empty until then.
     */
    public String getUserName(){
        return mSiteName;
    }

    /**
     * 头部动画
     */
    private void updateHeaderAnimation(float progress) {
        // Stored first so updateTabStyle, called during page changes, sees the current expansion.
        mCurrentProgress = progress;
        int curY = mHeaderViewPager.getCurY();
        float alpha;
        // With a cover, alpha fades across a window of mTitlebarInnerHeight pixels that starts at
        // mUserInfoYPos - mUserNameLayoutYInParent. For example, with 1000, 40 and 100, curY 960
        // gives 1, 1010 gives 0.5 and 1060 or more gives 0. Without a measured height it simply
        // switches at mUserInfoYPos.
        if (hasBgPic()) {
            if (mTitlebarInnerHeight == 0) {
                alpha = mHeaderViewPager.getCurY() < mUserInfoYPos ? 1f : 0f;
            } else {
                if (curY > (mUserInfoYPos - mUserNameLayoutYInParent + mTitlebarInnerHeight)) {
                    alpha = 0f;
                } else if (curY < (mUserInfoYPos - mUserNameLayoutYInParent)) {
                    alpha = 1f;
                } else {
                    alpha = 1f - (float) (curY - (mUserInfoYPos - mUserNameLayoutYInParent)) / mTitlebarInnerHeight;
                }
            }
        } else {
            // Without a cover it follows progress: 1 when expanded, 0.5 at progress 0.75, 0 at 0.5
            // or below.
            alpha = Math.max((progress - 0.5f) * 2, 0f);
        }
        // The title bar reward view fades in as the header's content fades out.
        ViewHelper.setAlpha(mTitleRewardView, 1f - alpha);
        if (!mSameUser) {
            ViewHelper.setAlpha(mHeaderFollowCb, alpha);
        }

        // With a cover the large avatar slides and shrinks toward the title bar avatar. Header and
        // title bar controls cross-fade, and the carousel progress bar fades with progress.
        if (hasBgPic()) {
            // The distance the avatar has to travel: from the centre of the large avatar to the
            // title bar avatar's position.
            float translationX = mUserHeadLeftX + mUserHeadRadius - mTitlebarHeadLeftX;
            float translationY = mUserHeadTopY + mUserHeadRadius - mTitlebarHeadTopY - mTitlebarHeadRadius;
            avatarAnim(mAvatarImage, translationX - mTitlebarHeadRadius, translationY, mUserHeadRadius);
            ViewHelper.setAlpha(mHeaderRewardView, alpha);
            ViewHelper.setAlpha(mTitleBarFollowCb, 1f - alpha);
            ViewHelper.setAlpha(mTitleBarSendMsg, 1f - alpha);
            ViewHelper.setAlpha(mBackIv, 1f - alpha);
            ViewHelper.setAlpha(mTitleBarOpen, alpha);
            ViewHelper.setAlpha(mTitleBarClose, 1f - alpha);
            ViewHelper.setAlpha(mProgressBar, progress);
        } else {
            // Without a cover the no-picture avatar moves instead, and the back icon and collapsed
            // title bar stay fully shown.
            float translationX = mAvatarNoPicLeftX + mAvatarNoPicRadius - mTitlebarHeadLeftX;
            float translationY = mAvatarNoPicTopY + mAvatarNoPicRadius - mTitlebarHeadTopY - mTitlebarHeadRadius;
            avatarAnim(mAvatarNoPicIv, translationX - mTitlebarHeadRadius, translationY, mAvatarNoPicRadius);
            ViewHelper.setAlpha(mTitleBarFollowCb, 1f - alpha);
            ViewHelper.setAlpha(mTitleBarSendMsg, 1f - alpha);
            ViewHelper.setAlpha(mHeaderFollowCb, alpha);
            ViewHelper.setAlpha(mHeaderRewardView, alpha);
            ViewHelper.setAlpha(mBackIv, 1f);
            ViewHelper.setAlpha(mTitleBarOpen, 0f);
            ViewHelper.setAlpha(mTitleBarClose, 1f);
        }
    }

    /**
     * Moves and scales an avatar as the header scrolls. fromPercent = curY / translationY; the
     * avatar shifts left by that fraction and shrinks toward the title bar size. For example, with
     * translationY 400, curY 200 and a radius ratio of 0.4, the fraction is 0.5 and the scale is
     * 0.7. Past translationY the avatar is hidden and the title bar avatar takes its place.
     */
    private void avatarAnim(ImageView anim, float translationX, float translationY, float NormalRadius) {
        if (mHeaderViewPager == null) {
            return;
        }
        int curY = mHeaderViewPager.getCurY();
        // Zero distance would divide by zero.
        if (translationY == 0) {
            return;
        }
        float fromPercent = curY / translationY;
        // Until updateUserInfoPos has measured the title bar avatar, the target scale is unknown.
        if (mTitlebarHeadRadius == 0) {
            return;
        }
        float mTitleSmallerScale = mTitlebarHeadRadius / NormalRadius;
        // Once the avatar would pass the title bar, only the small title bar avatar is shown.
        if (curY > translationY) {
            anim.setVisibility(View.INVISIBLE);
            ViewHelper.setAlpha(mTitleBarAvatarImage, 1f);
            mTitleBarAvatarImage.setVisibility(View.VISIBLE);
        } else {
            mTitleBarAvatarImage.setVisibility(View.INVISIBLE);
            anim.setVisibility(View.VISIBLE);
            ViewHelper.setTranslationX(anim, -translationX * fromPercent);

            // Linear from 1 at fromPercent 0 to mTitleSmallerScale at fromPercent 1.
            float scaleFraction = 1 - (1 - mTitleSmallerScale) * fromPercent;
            ViewHelper.setScaleX(anim, scaleFraction);
            ViewHelper.setScaleY(anim, scaleFraction);
        }
    }

    /**
     * Applies the title bar alpha only while this fragment is visible, so a hidden page does not
     * change the activity's title bar.
     */
    private void updateTitlebar(float progress) {
        if (isVisible()) {
            // Zero while progress is 0.4 or more, rising to 1 at progress 0. Example: progress 0.2
            // gives (0.8 - 0.6) * 2.5 = 0.5, so alpha = 127 after the int cast truncates 127.5.
            float v = Math.max((1 - progress - 0.6f) * 2.5f, 0f);
            int alpha = (int) (255 * v);
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                ScreenUtil.updateTitleBarAnimation(activity, alpha);
            }
        }
    }

    /**
     * 更新标题文案的颜色，字间距
     *
     * @param color
     */
    private void updateTabTextColor(@ColorInt int color) {
        // Letter spacing needs API 21, so older systems only get the colour.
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
        // All three avatar views get the same icon so the one shown after any animation or cover
        // change is current.
        ImageLoaderUtils.displayImage(this, icon, mAvatarImage, R.drawable.all_head88);
        ImageLoaderUtils.displayImage(this, icon, mTitleBarAvatarImage, R.drawable.all_head88);
        ImageLoaderUtils.displayImage(this, icon, mAvatarNoPicIv, R.drawable.all_head88);
    }

    /**
     * Writes the basic header fields: avatar, name and its colour, first verification, following,
     * fans and like counts. On pages that are not the own main page it also posts the follow
     * state.
     */
    private void updateUserInfo(String icon, String siteName, CameraMedalModel cameraMedalModel, boolean verified, List<Verification> verificationList, int following, int followers, int favorites, boolean isFollowing, boolean hasPermission) {
        updateFollowViews();
        if (!TextUtils.isEmpty(icon)) {
            updateAvatar(icon);
        }
        mSiteName = siteName;
        //标题颜色
        if (!isSameUser()) {
            // Name colour comes from hasPermission: another user's flag from the site data, the
            // own flag from the stored gallery info.
            mUserName.setTextColor(Color.parseColor(hasPermission ? "#FF1866" : "#222222"));
        } else {
            AccountGalleryInfo accountGalleryInfo = AccountManager.instance().getGalleryInfo();
            mUserName.setTextColor(Color.parseColor(!accountGalleryInfo.hasPermission ? "#222222" : "#FF1866"));
        }
        mUserName.setText(siteName);
        // Only the first verification is shown. Types 0, 1 and 11 use the "v" icon and 2 or 12 to
        // 14 the "p" icon; any other type keeps the previous icon.
        if (verified && verificationList.size() > 0) {
            mVipLinearLayout1.setVisibility(View.VISIBLE);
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
            // Without verification the layout is hidden.
            mVipLinearLayout1.setVisibility(View.GONE);
        }
        // 关注
        setFollowText(mFollowing, R.string.following, String.valueOf(following));
        // 粉丝
        setFollowText(mFollowers, R.string.followers, String.valueOf(followers));
        //获赞数量 仅在有数量的时候显示
        if (favorites > 0) {
            // INVISIBLE, not GONE, so the row keeps its layout when there are no likes.
            tvLikeCount.setVisibility(View.VISIBLE);
            setFollowText(tvLikeCount, R.string.like_count, String.valueOf(favorites));
        } else {
            tvLikeCount.setVisibility(View.INVISIBLE);
        }

        // On other users' pages the follow state goes to mHandler as message
        // MSG_WHAT_SET_FOLLOW_STATE, with arg1 1 for following and 0 otherwise.
        if (!mIsMinePager) {
            Message message = Message.obtain();
            message.what = MSG_WHAT_SET_FOLLOW_STATE;
            message.arg1 = isFollowing ? 1 : 0;
            mHandler.sendMessage(message);
        }
    }

    /**
     * True only for a cover with exactly one image whose first size entry is wider than tall, such
     * as 1200x800; 800x1200 or two images give false.
     */
    private boolean isSingleLandScape() {
        boolean isSingleLandScape = false;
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

    /**
     * Renders siteResult. It picks the cover mode through updateHasBgPic, feeds the carousel,
     * fills the header, syncs the own account or sets up recommendations, loads the worn medal,
     * sets tab counts and rebuilds the tab set when it changes. It ends with description,
     * medal/level, IP location and the one-time default tab.
     */
    private void onSiteUpdate() {
        LogcatUtils.i("onSiteUpdate debugPageTag:" + debugPageTag);
        if (!isViewCreated()) {
            return;
        }
        boolean changePic = false;
        List<String> list = new ArrayList<>();
        // Real cover images give mode 2 with the landscape flag and the cover post id.
        if (siteResult != null && siteResult.cover != null && siteResult.cover.images != null && siteResult.cover.images.length > 0) {
            list = Arrays.asList(siteResult.cover.images);
            changePic = updateHasBgPic(2, isSingleLandScape(), siteResult.cover.postId);
        } else if (mIsMinePager) {
            // The own main page without a cover shows one fixed resource entry as the default
            // background, mode 1.
            list.add("res_id2131232141");
            changePic = updateHasBgPic(1, false, -1);
        } else {
            // Other users without a cover get mode 0: no cover area.
            changePic = updateHasBgPic(0, false, -1);
        }

        // The progress bar marks the carousel position, so it is shown only with more than one
        // image.
        if (list.size() > 1) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }

        // The carousel data is reset only when the cover layout changed, or always in the music
        // album where the user can change.
        if (changePic || mIsMusicAlbum) {
            mCycleViewPager.setDataSource(this, list);
            if (isActive()) {
                if (!mIsInPagerAdapter || isVisibleToUser()) {
                    mCycleViewPager.resumeScroll();
                }
            }
        }

        // 会员信息
        if (siteResult == null) {
            // Without a profile only the cover could be decided.
            return;
        }

        if (siteResult.site != null) {
            SiteModel site = siteResult.site;
            // The header fields come from the fresh site data.
            updateUserInfo(site.getIconUrl(), site.name, site.userMedal.getWearMedalMode(), site.verified, site.verificationList, site.following, site.followers, site.favorites, site.isFollowing, site.hasPermission);

            // The own main page stores rewards, cover and description in the account so other
            // screens and MSG_WHAT_UPDATE_USERINFO read current values.
            if (mIsMinePager) {
                AccountExtraInfo accountExtraInfo = AccountManager.instance().getExtraInfo();
                accountExtraInfo.rewardSwitchVisible = site.rewards != null;
                accountExtraInfo.rewardState = accountExtraInfo.rewardSwitchVisible && site.rewards.getReward();
                accountExtraInfo.cover = site.coverUrl;
                accountExtraInfo.desc = site.introduction;
                AccountManager.instance().modifyExtraInfo(accountExtraInfo);
            } else {
                // Other users' pages set up the recommendation strip for the shown site and share
                // one view pool.
                FeedCard feedCard = new FeedCard();
                feedCard.siteModel = site;
                mUserRecommendV.init(this, feedCard);
                mUserRecommendV.setRecyclerViewPool(mUserRecommendPool);
            }
            // The worn medal icon loads only with a non-empty URL and an attached activity.
            if (site.userMedalModel != null && site.userMedalModel.getWearMedalModel() != null && !TextUtils.isEmpty(site.userMedalModel.getWearMedalModel().getIconActiveUrl())) {
                String iconUrl = site.userMedalModel.getWearMedalModel().getIconActiveUrl();

                if (getActivity() != null) {
                    GlideApp.with(getActivity())
                            .load(iconUrl)
                            .into(mWearMedalImg);
                }
            }
        }

        // The tab set follows the counts. No events with courses gives 4 tabs, no events without
        // courses 3, events with courses 5, events without courses 4. Courses count only when the
        // paid-courses switch is on. tabSize blocks rebuilding when the count is unchanged.
        if (siteResult.statics != null) {
            mBlogTabCountTextView.setText(String.valueOf(siteResult.statics.works));
            mLikeTabCountTextView.setText(String.valueOf(siteResult.statics.favorites));
            mCircleTabCountTextView.setText(String.valueOf(siteResult.statics.tags));
            mCourseTabCountTextView.setText(String.valueOf(siteResult.statics.courses));
            mEventTabCountTextView.setText(String.valueOf(siteResult.statics.events));
            // Example: events 0, courses 2, switch on: 4 tabs, with course last instead of event.
            if (siteResult.statics.events == 0) {
                if (AppSettingConsts.INSTANCE.getPaidCoursesSwitch() && siteResult.statics.courses > 0) {
                    // Rebuilds only when the count differs, which keeps the current tab fragments
                    // on repeated loads.
                    if (tabSize != 4) {
                        // The last visible tab's layout drops its right margin and gravity and
                        // stays centred horizontally.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCourseTabLl.getLayoutParams();
                        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        params.rightMargin = 0;
                        mCourseTabLl.setGravity(Gravity.NO_GRAVITY);

                        // Removes the event views so the parallel lists match the new tab list.
                        mTabTextViewList.remove(mEventTabTextView);
                        mTabCountTextViewList.remove(mEventTabCountTextView);
                        if (!mTabTextViewList.contains(mCourseTabTextView)) {
                            mTabTextViewList.add(mCourseTabTextView);
                            mTabCountTextViewList.add(mCourseTabCountTextView);
                        }
                        tabList = generateTabList(4);
                        addFragments();
                        mPagerTabs.notifyDataSetChanged();
                    }
                    // Set even when nothing was rebuilt, so it always names the current count.
                    tabSize = 4;
                } else {
                    // Three tabs: both the event and course views leave the parallel lists.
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
                // Events exist: with courses all five tabs are restored, otherwise four tabs end
                // with the event tab.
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
                    // Events but no courses: the course views leave the lists and the event views
                    // are added back if missing.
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
        // These read siteResult as well, so they run after the tab rebuild on every render.
        updateUserDescView();
        updateUserTitle();
        updateIPLocation();

        // Applies the tab requested in the arguments once. It selects the tab, then after 500 ms
        // scrolls the header by the tab strip's on-screen y so the tab content starts near the
        // top.
        if (!TextUtils.isEmpty(mDefaultSelectedTab)) {
            for (int i = 0; i < tabList.size(); i++) {
                if (TextUtils.equals(mDefaultSelectedTab, tabList.get(i))) {
                    mViewPager.setCurrentItem(i);
                    // The delay gives the pager time to settle before the strip's position is
                    // read.
                    mViewPager.postDelayed(() -> {
                        int[] location = new int[2];
                        mPagerTabs.getLocationOnScreen(location);
                        mHeaderViewPager.scrollTo(0, location[1]);
                    }, 500);
                    break;
                }
            }
            // Cleared so later renders do not jump to the tab again.
            mDefaultSelectedTab = "";
        }
    }

    /**
     * Builds the tab titles for a given count. Works, likes and circles always come first. Courses
     * follow only when the switch is on and the profile has courses, and events are then added
     * only for 5. Without courses, events are added for 4. For example, 4 with courses gives
     * works, likes, circles, courses.
     */
    private List<String> generateTabList(int tabSize) {
        List<String> list = new ArrayList<>();

        list.add("作品");
        list.add("喜欢");
        list.add("圈子");
        // Course data must be present; before the profile loads the list has no course tab.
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
        // Without a course tab, a count of 4 means the event tab is the fourth.
        if (tabSize == 4) {
            list.add("大赛");
        }
        return list;
    }

    /**
     * Clears the text so the default empty-content hint shows.
     */
    private void updateUserEmptyDesc() {
        mUserDesc.setText("");
        mUserDesc.setHint(R.string.user_desc_default_empty_content);
        mUserDesc.setVisibility(View.VISIBLE);
    }

    /**
     * 0 when any part of the medal data is missing, which also blocks other users' medal screens.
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

    /**
     * Shows medals and level. With no medals it shows a plain label. Otherwise it builds worn
     * medal name, a suffix character when there is more than one, the count and the unit text,
     * with the count in bold; for example a 1-character name with 3 medals bolds index 2 to 3. The
     * level row needs influence data and the showInfluenceLevel flag.
     */
    private void updateUserTitle() {
        mUserMedalLayout.setVisibility(View.VISIBLE);
        int medalCount = getMedalCount();
        // 没有勋章
        if (medalCount == 0) {
            // With no medals only the plain label shows, even when a worn medal name exists.
            mUserMedalTv.setText("勋章");
        } else {
            // An empty worn name still works; the count is then bold from index 0.
            String wearMedal = getWearMedal();
            if (!TextUtils.isEmpty(wearMedal) && medalCount > 1) {
                wearMedal += "等";
            }
            // The bold span starts right after the name and its suffix, so it covers only the
            // count digits.
            String content = wearMedal + medalCount + "个勋章";
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // bold count
            builder.setSpan(new StyleSpan(Typeface.BOLD), wearMedal.length(),
                    wearMedal.length() + String.valueOf(medalCount).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mUserMedalTv.setText(builder);
        }

        // Hidden without site data, without influence detail, or when the app flag is off.
        if (siteResult == null || siteResult.site == null || siteResult.site.influenceDetail == null || !AppSettingConsts.showInfluenceLevel) {
            mUserLevelLayout.setVisibility(View.GONE);
        } else {
            mUserLevelLayout.setVisibility(View.VISIBLE);
            int level = siteResult.site.influenceDetail.level;
            String influenceLevelSuffix = siteResult.site.influenceDetail.text;
            StringBuilder levelText = new StringBuilder();
            // Level digits and the suffix text are joined directly after "LV", for example "LV3"
            // followed by the suffix.
            levelText.append("LV").append(level + influenceLevelSuffix);
            SpannableStringBuilder builder = new SpannableStringBuilder(levelText);
            mUserLevelTv.setText(builder);
        }
    }

    /**
     * Logged in and the account id equals the shown id; used for the level tap and the stay-time
     * log variant.
     */
    private boolean isSelf() {
        if (!AccountManager.instance().isLogin()) {
            return false;
        }
        return AccountManager.instance().getUserId().equals(mSiteId);
    }

    /**
     * Refreshes the description. An empty introduction shows the hint in single-line mode. A new
     * text is measured with unlimited lines; with more than one line it collapses to one line,
     * stores the count in the tag, and enables "more" and the tap toggle. Unchanged text, plain or
     * expanded with its suffix, is left alone so an expanded description stays expanded.
     */
    private void updateUserDescView() {
        if (siteResult == null) return;
        SiteModel site = siteResult.site;
        if (site == null) return;
        String desc = site.introduction;
        String oldDesc = mUserDesc.getText().toString();
        // The empty hint always shows as a single line.
        if (TextUtils.isEmpty(desc)) {
            updateUserEmptyDesc();
            descSingleLine();
        } else if (!oldDesc.equals(desc) && !oldDesc.equals(desc + "  收起")) {
            // Lines are counted with no limit, then the view is cut back to one line when needed.
            mUserDesc.setVisibility(View.VISIBLE);
            mUserDesc.setText(desc);
            mUserDesc.setMaxLines(Integer.MAX_VALUE);
            // The count is only as accurate as the current layout width of the view.
            int maxLine = mUserDesc.getLineCount();
            // More than one line: the tag lets the expand action know the text can grow.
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

    /**
     * Shows the IP location through a format resource; without it the view stays INVISIBLE so the
     * layout keeps its height.
     */
    private void updateIPLocation() {
        if (siteResult != null && siteResult.site != null && !TextUtils.isEmpty(siteResult.site.location)) {
            mIPLocationTv.setVisibility(View.VISIBLE);
            mIPLocationTv.setText(String.format(EvviDexApplication.instance().getString(R.string.tc_ip_location), siteResult.site.location));
        } else {
            mIPLocationTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets the description to one-line mode: tag 1 tells the expand action there is nothing to
     * expand. The "more" view is hidden and not clickable, and the tap toggle is cleared.
     */
    private void descSingleLine() {
        // The tag is what mDescMoreAction and mDescCollapseAction compare against MAX_LINES_COUNT.
        mUserDesc.setTag(1);
        mUserDesc.setMaxLines(Integer.MAX_VALUE);
        mUserDescMoreTv.setVisibility(View.GONE);
        mUserDescMoreTv.setClickable(false);
        if (null != filterDistanceLongClickHelper) {
            filterDistanceLongClickHelper.setSingleClickAction(null);
        }
    }

    /**
     * Asks for confirmation and blacklists the user on the positive button. Success shows a toast,
     * logs, and posts a BlacklistEvent, which also reloads this profile through its handler.
     */
    private void pull2BlackList(final String userId, final String userName) {
        ButtonClickLogHelper.clickToBlackList("blacklist", getPageName());
        mDialogFactory.showConfirmDialog(getString(R.string.pull_blacklist_title),
                getString(R.string.pull_blacklist_tip), true, new ConfirmDialogFragment.ConfirmDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any other button only closes the dialog.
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
                                    // This page's BlacklistEvent handler reloads the profile, so
                                    // the blocked state shows.
                                    EventBus.getDefault().post(new BlacklistEvent(true, userId));
                                }
                            }, null);
                        }
                    }
                });
    }

    /**
     * Reports the user with the reason at index which. The reason text and its log label come from
     * two arrays at the same index, so both must keep the same order and length as the dialog
     * list.
     */
    private void reportUser(final SiteResultModel site, int which) {
        if (site == null || site.site == null) {
            return;
        }
        String[] reportChoices = EvviDexApplication.instance().getResources().getStringArray(R.array.report_choices);
        String[] reportLog = EvviDexApplication.instance().getResources().getStringArray(R.array.report_choices_logv3);
        // The request sends the site id and the chosen reason text.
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

    /**
     * Formats a count into a string resource and styles the count with colour sezhi_8 and size
     * font_20. It assumes the count ends the formatted text: the span starts at text length minus
     * count length, so with a 7-character result and "12" it covers indices 5 to 7. An empty count
     * becomes "0".
     */
    private void setFollowText(TextView textView, @StringRes int idRes, String followCount) {
        if (TextUtils.isEmpty(followCount) || textView == null) {
            followCount = "0";
        }
        Context context = EvviDexApplication.instance();
        String followText = context.getResources().getString(idRes, followCount);
        int color = context.getResources().getColor(R.color.sezhi_8);
        // Counting from the end works only while the count is the last part of the resource
        // string.
        int start = followText.length() - followCount.length();
        int end = followText.length();
        SpannableStringBuilder builder = Utils.setTextColor(context, followText, start, end, color);
        builder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.font_20)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        textView.invalidate();
    }

    /**
     * Fetches the profile. It does nothing without an id, and while a request is in flight unless
     * showDialog forces a new one. The id is captured so a response for a previous user is
     * dropped. end() always clears the loading state and the pull-refresh spinner.
     */
    private void getUserSitesData(final boolean showDialog) {
        if (TextUtils.isEmpty(mSiteId))
            return;

        // The force flag is used after cancelling an old request for a user switch.
        if (mIsLoading && !showDialog)
            return;
        mIsLoading = true;
        // Captured at request time; success compares it with mSiteId, which may have changed
        // meanwhile.
        final String requestSiteId = mSiteId;

        mGetSiteResultCall = MineHttpAgent.getSiteResult(requestSiteId, new JsonResponseHandler<SiteResultModel>() {

            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return UserPagerFragment.this;
            }

            @Override
            public void success(@NotNull SiteResultModel entity) {
                // Only the response for the currently shown user is stored and rendered.
                if (requestSiteId == null || requestSiteId.equals(mSiteId)) {
                        siteResult = entity;
                        onSiteUpdate();
                    // For an unfollowed other user the card is scheduled 8 s later; scrolling
                    // cancels and reschedules it through the scroll listener.
                    if (canShowUserCardDialog()) {
                        LogcatUtils.e("UserPagerFragment site update");
                        mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_USER_CARD_VIEW, 8000L);
                        mUserCardStatus = USER_CARD_STATUS_SHOW_AFTER_STAY;
                    } else {
                        mUserCardStatus = USER_CARD_STATUS_UNAVAILABLE;
                    }
                }
            }

            @Override
            public void errNoFailed(@NotNull ErrNoFailedResult failedResult) {
                // Error number 2 is ignored without the default failure handling.
                if (failedResult.errNo == 2) {
                    return;
                }
                super.errNoFailed(failedResult);
            }

            @Override
            public void end(IResult jsonResult) {
                // Runs after success or failure: it updates the load view, restores the title bar
                // colour, clears mIsLoading and stops the refresh spinner.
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
     * The card is for other users' pages that the viewer does not follow yet.
     */
    private boolean canShowUserCardDialog() {
        // 非自己，未关注：展示对话框
        boolean canShow = !mIsMinePager && siteResult.site != null && !siteResult.site.isFollowing;
        LogcatUtils.e("UserPagerFragment canShowUserCardDialog - " + canShow);
        return canShow;
    }

    /**
     * Followed: grey text on a light background with the follow text, which depends on isFriend.
     * Not followed: white text on the pink background with the plain follow label. Both checkboxes
     * always get the same style.
     */
    private void updateFollowChecked(boolean isFollow, boolean isFriend) {
        String followText = Utils.getFollowText(isFollow, isFriend);
        // Utils.getFollowText gives the followed label, which can differ for mutual follows.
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

    /**
     * Uploads the picked avatar as the "logo" part to the URL formatted with the site id. On
     * success the middle-size URL is saved as the account icon and MSG_WHAT_UPDATE_AVATAR_SUCCESS
     * refreshes the views. A response without a logo shows a failure toast.
     */
    private void uploadAvatar(String filePath) {
        // The site id fills the format placeholder of the update-avatar URL.
        UploadImageAgent.uploadImage(String.format(Urls.TC_USER_PATCH_UPDATE_AVATAR, mSiteId), "logo", filePath,
                new JsonResponseHandler<AvatarResultModel>() {

                    @Override
                    public void success(@NotNull AvatarResultModel entity) {
                        if (entity.site != null && entity.site.logo != null) {
                            String middle = entity.site.logo.middle;
                            if (!TextUtils.isEmpty(middle)) {
                                // The account is updated even if the fragment is gone; only the UI
                                // message depends on the fragment being alive.
                                AccountManager.instance().modify("user_icon", middle);
                                if (!UserPagerFragment.this.isDestroyed()) {
                                    mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_AVATAR_SUCCESS);
                                }
                            }
                        } else {
                            ToastUtils.show("上传失败");
                        }
                    }

                    @Override
                    public void end(IResult jsonResult) {
                        // MSG_WHAT_HIDE_UPLODING_DIALOG is posted after every upload, whether it
                        // succeeded or failed. MSG_WHAT_UPDATE_AVATAR_SUCCESS is posted only when
                        // a new avatar URL was saved.
                        if (!UserPagerFragment.this.isDestroyed()) {
                            mHandler.sendEmptyMessage(MSG_WHAT_HIDE_UPLODING_DIALOG);
                        }
                    }
                });
    }

    /**
     * Points every tab at the new user in the music album. Created tabs get
     * updateUserIdAndReloadIfNeed; tabs not created yet get "userid" rewritten in their stored
     * arguments, so they load the new user when created.
     */
    private void updateMusicAlbumUserPager() {
        if (mIsMusicAlbum && isViewCreated() && !TextUtils.isEmpty(mSiteId)) {
            int count = mPagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                Fragment fragment = mPagerAdapter.getFragment(i);
                if (fragment != null) {
                    LogcatUtils.i("updateViewPagerFragment " + i + " " + fragment.getClass().getSimpleName()
                            + " debugPageTag:" + debugPageTag);
                    // Repeats the id check from the method entry.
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
                    // The arguments are written back so the adapter uses them when it creates the
                    // fragment.
                    if (fragmentArgs != null) {
                        LogcatUtils.i("i:" + i + " bundle setSiteId:" + mSiteId + " debugPageTag:" + debugPageTag);
                        fragmentArgs.putString("userid", mSiteId);
                        mPagerAdapter.setFragmentArgs(i, fragmentArgs);
                    }
                }
            }
        }
    }

    /**
     * Pauses the carousel when hidden and resumes it when shown. The own main page also hides its
     * root view while not visible, and checks the bubble when it becomes visible.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Needs the carousel from initView, so nothing happens before the view exists.
        if (!menuVisible && isViewCreated()) {
            mCycleViewPager.pauseScroll();
        }
        // Only the own main page hides its root view while its menu is not visible.
        if (mIsMinePager && getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }

        // Resuming here covers hosts that switch tabs without calling onResume.
        if (menuVisible && isViewCreated()) {
            mCycleViewPager.resumeScroll();
            if (mIsMinePager) {
                checkIfShouldShowBubble();
            }
        }
    }

    /**
     * Stores visibility. When shown, it restores the title bar colour and reloads the own profile.
     * When memory recycling is on, the hint is passed to the current tab so that tab can release
     * or restore its content.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisibleToUser = isVisibleToUser;
        // initTitleBarBgColor itself checks view creation, so this is safe before the view exists.
        if (mVisibleToUser) {
            initTitleBarBgColor();

            if (mSameUser && isViewCreated()) {
                getUserSitesData(false);
            }
        }
        // Only with active memory recycling does the current tab follow this page's visibility.
        if (MemoryRecycleUtils.needRecycleActiveMemory() && isViewCreated()) {
            Fragment fragment = mPagerAdapter.getFragment(mViewPager.getCurrentItem());
            if (fragment != null) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    /**
     * Restarts the stay timer and the pager log (when not inside a pager adapter). When visible it
     * reloads the own profile, resumes the carousel and checks the bubble on the own main page. It
     * always asks for unread feedback, and shows a follow card deferred while the page was
     * inactive.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Starts the stay time that onPause logs.
        resumeTimestamp = System.currentTimeMillis();
        if (!mIsInPagerAdapter && vpLogHelper != null) {
            vpLogHelper.onResume();
        }
        LogcatUtils.i("isInMain:" + (getActivity() instanceof MainActivity) + " mIsInPagerAdapter:" + mIsInPagerAdapter + " isMinePager:" + mIsMinePager +
                " isVisible:"+isVisible()+" mSiteId:" + (mSiteId == null ? "empty" : mSiteId) + " debugPageTag:" + debugPageTag);
        // Inside a pager adapter only the visible page does this work; elsewhere it always runs.
        if (!mIsInPagerAdapter || getUserVisibleHint()) {
            if (mSameUser) {
                getUserSitesData(false);
            }
            mCycleViewPager.resumeScroll();
            if (mIsMinePager) {
                checkIfShouldShowBubble();
            }
        }

        // The result can set the red dots through AccountRedDotInfo.
        FeedbackHttpAgent.requestFeedbackUnreadMessages(this);
        // The card timer fired while the page was inactive, so it is shown now.
        if (mUserCardStatus == USER_CARD_STATUS_SHOW_ONCE_RESUME) {
            mHandler.sendEmptyMessage(MSG_WHAT_SHOW_USER_CARD_VIEW);
        }
    }

    /**
     * Only an active, visible page with a view sets the title bar. With the header present the
     * colour follows its offset; the other branches pick a fixed alpha from the cover mode.
     */
    private void initTitleBarBgColor() {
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

    /**
     * Outside a pager adapter it stops the pager log and writes the stay time. The own page uses
     * the short form; other users' pages add the viewer and shown ids. The carousel pauses in all
     * cases.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pages inside a pager adapter log through onMainActivityPause instead.
        if (!mIsInPagerAdapter) {
            if (vpLogHelper != null) {
                vpLogHelper.onPause();
            }
            // The long form adds the logged-in viewer id and the shown id.
            if (isSelf()) {
                StayPageLogHelper.INSTANCE.stayPageFragment(this, resumeTimestamp, getPageRefer(), getReferContentId());
            } else {
                StayPageLogHelper.INSTANCE.stayPageFragment(this, resumeTimestamp, getPageRefer(), getReferContentId(),
                        "", null, null,
                        AccountManager.instance().getUserId(), mSiteId);
            }
        }
        // The carousel pauses whenever the fragment pauses, and onResume or setMenuVisibility
        // restarts it.
        mCycleViewPager.pauseScroll();
    }

    /**
     * Called by the main activity when this tab comes back; it restarts the pager log and the stay
     * timer.
     */
    @Override
    public void onMainActivityResume(@NotNull String pageRefer) {
        if (vpLogHelper != null) {
            vpLogHelper.onResume();
        }
        resumeTimestamp = System.currentTimeMillis();
    }

    /**
     * Stops the pager log; only the own main page writes a stay-time log, and never with a
     * timestamp of 0.
     */
    @Override
    public void onMainActivityPause(@NotNull String pageRefer) {
        if (vpLogHelper != null) {
            vpLogHelper.onPause();
        }
        if (mIsMinePager) {
            // A timestamp of 0 means no start time was recorded.
            if (resumeTimestamp == 0) {
                return;
            }
            StayPageLogHelper.INSTANCE.stayPageFragment(this, resumeTimestamp, pageRefer, "");
        }
    }

    /**
     * Releases what outlives the view: recycled heart views and the reload receiver registered in
     * initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHeartShapeHelper != null) {
            mHeartShapeHelper.clear();
        }
        // The receiver exists only after initView ran.
        if (mReloadUserSiteReceiver != null) {
            LocalBroadcastManager.getInstance(EvviDexApplication.instance()).unregisterReceiver(mReloadUserSiteReceiver);
        }
    }

    /**
     * Undoes what the view setup registered: the EventBus subscription made in onCreateView,
     * pending messages of several kinds, and the header scroll listener, before the view is
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        // Matches the register call in onCreateView, so events do not reach a page without views.
        EventBus.getDefault().unregister(this);
        // Removes reload, works-refresh, carousel and bubble messages; other message kinds stay
        // queued.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_UPDATE_USERINFO);
            mHandler.removeMessages(MSG_WHAT_PAGE_RELOAD);
            mHandler.removeMessages(MSG_REFRESH_USER_WORKS);
            mHandler.removeMessages(MSG_BG_VIEWPAGER_SET_DATA);
            mHandler.removeMessages(MSG_WHAT_SHOW_LORRIREN_GUID);
        }
        // Clears the listener so a new view gets a fresh one from updateHasBgPic.
        mHeaderViewPager.setOnScrollListener(null);
        super.onDestroyView();
    }

    /**
     * After detaching, sets the Fragment base class's private mChildFragmentManager field to null
     * by reflection. A missing or inaccessible field is ignored.
     */
    @Override
    public void onDetach() {
        super.onDetach();


        try {
            // The field is looked up by name on androidx Fragment.
            Field childFragmentManager =  Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Saves only the picker type; onCreate restores it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mAccountHelperType) {
            outState.putString(KEY_ACCOUNT_HELPER_TYPE, mAccountHelperType);
        }
    }

    /**
     * Depends on mSameUser, so the name can change when updateSiteEntityInMusicAlbumList switches
     * user.
     */
    @NotNull
    @Override
    public String getPageName() {
        return mSameUser
                ? "page_me"
                : "page_user";
    }

    /**
     * Shows the recommendation popup anchored below v with a 6 dp gap, full-screen aware; nothing
     * happens without an activity.
     */
    private void showUserRecommendDialog(View v, String userId) {
        FragmentActivity context = getActivity();
        if (context == null) {
            return;
        }

        // The 6 dp gap is converted to pixels for the popup offset.
        int gapPadding = HeaderUtils.dp2px(EvviDexApplication.instance(), 6.0F);
        UserRecommendDialogFragment dialog = new UserRecommendDialogFragment.Builder(mSiteId, v, UserRecommendDialogFragment.ControlPoint.Bottom,
                0, gapPadding, getPageRefer(), getPageName(), ActivityKt.isFullScreen(context))
                .build();

        mDialogFactory.showUserRecommendDialog(dialog);
    }

    /**
     * Finds and prepares the header and tab views. It offsets the load view below the status bar
     * and sets the header's top offset. It inflates the five tab views and fills the parallel tab
     * lists in tab order, registers the reload receiver, and drives the carousel progress bar.
     */
    private void initView() {
        View loadingView = mRootView.findViewById(R.id.loading_view);
        ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
        // The load view is pushed below the status bar for either parent layout type.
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
        // The inner title bar consumes every touch so taps on it never reach the header views
        // beneath.
        mTitleBarInnerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mHeaderViewPager = (HeaderViewPager) mRootView.findViewById(R.id.header_view_pager);
        Resources resources = mRootView.getContext().getResources();
        // The header stops scrolling at title bar height plus status bar height, so the tab strip
        // stays under the title bar.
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
        mVipLinearLayout1.setOnClickListener(mOnVerifyClick);
        mUserDesc.setClickable(true);
        // Handles taps and long presses on the description while ignoring moves beyond a distance;
        // its single tap is set only when the text has more than one line.
        filterDistanceLongClickHelper = new FilterDistanceLongClickHelper(mUserDesc.getContext(), mUserDesc);
        // A long press copies the introduction, or the empty hint when there is none, and shows a
        // toast at the description's height. With no data nothing is copied and the failure text
        // shows.
        filterDistanceLongClickHelper.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean result = false;
                String text = null;
                if (siteResult == null || siteResult.site == null) {

                } else if (TextUtils.isEmpty(siteResult.site.introduction)) {
                    text = getString(R.string.user_desc_default_empty_content);
                    result = Utils.clipCopy(text);
                } else {
                    text = siteResult.site.introduction;
                    result = Utils.clipCopy(text);
                }
                // offset = description y in the window minus half the screen height: y 700 on a
                // 2000 px screen gives -300.
                int[] xy = new int[2];
                mUserDesc.getLocationInWindow(xy);
                int offset = xy[1] - ScreenUtil.getScreenHeight(mUserDesc.getContext()) / 2;
                ToastUtils.showCenterVerticalWithOffset(mUserDesc.getContext().getString(result ? R.string.copy_ok : R.string.copy_fail), offset);
                return true;
            }
        });
        // Medal access is checked in mUserMedalAction; the level tap exists only on the own page.
        ViewKt.noDoubleClick(mUserMedalLayout, mUserMedalAction);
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
        // Users cannot swipe the cover carousel; it changes pages by itself.
        mCycleViewPager.setCanScrollHorizontally(false);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.user_pager_header_photo_progressbar);
        // The reward labels sit at child 1 in the header layout and child 0 in the title bar
        // layout.
        mHeaderRewardView = mRootView.findViewById(R.id.header_ll_reward);
        ((TextView) ((ViewGroup)mHeaderRewardView).getChildAt(1)).setText("每日福利");
        mTitleRewardView =  mRootView.findViewById(R.id.titlebar_ll_reward);
        ((TextView)((ViewGroup)mTitleRewardView).getChildAt(0)).setText("每日福利");
        mEmptyIconIv = (ImageView) mRootView.findViewById(R.id.user_pager_empty_title);


        // Every tab inflates the same count layout; the first four are centred horizontally.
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
        // The event tab is centred but its content is aligned to the end.
        RelativeLayout.LayoutParams eventTabLayoutParams = (RelativeLayout.LayoutParams) mEventTabLl.getLayoutParams();
        mEventTabLl.setGravity(Gravity.END);
        eventTabLayoutParams.addRule((RelativeLayout.CENTER_HORIZONTAL));

        // The order here must match the initial tabList (works, likes, circles, courses, events),
        // because both lists are read by tab index.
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


        // All tab titles and counts share one colour.
        updateTabTextColor(getResources().getColor(R.color.sezhi_7));

        mBlogTabTextView.setText("作品");
        mLikeTabTextView.setText("喜欢");
        mCircleTabTextView.setText("圈子");
        mCourseTabTextView.setText("课程");
        mEventTabTextView.setText("大赛");



        // Registered once per view; onDestroy unregisters it.
        registerReceiver();
        // Turns the carousel position into a percentage for the progress bar.
        mCycleViewPager.setCyclePageChangeListener(new CycleViewPager.CyclePageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int count = mCycleViewPager.getDataCount();
                if (count != 0) {
                    // Shifts the position by one and wraps it: with 4 images, position 2 and
                    // offset 0.5 give item 1 and progress (int)(1.5*100/4) = 37; position 0 gives
                    // item 3.
                    int currentItem = (position - 1 + count) % count;
                    int progress = (int) ((currentItem + positionOffset) * 100 / count);
                    mProgressBar.setProgress(progress);
                }
            }
        });
    }

    /**
     * Animates the selected tab when the header reaches or leaves the collapsed state: collapsing
     * hides its count and grows the title from 16 to 24 sp, expanding shrinks it back and shows
     * the count.
     */
    private void tabTitleScaleAnim(boolean isTabClicked) {

        TextView tabTextView = mTabTextViewList.get(tabPosition);
        TextView tabCountTextView = mTabCountTextViewList.get(tabPosition);

        // true means the header just collapsed fully.
        if(isTabClicked){
            tabCountTextView.setVisibility(View.GONE);
            scaleTextViewAnim(tabTextView,mTabMidTextSizeSp,mTabLargeTextSizeSp,getNeedChangeMarginByPos(tabPosition));
        }else{
            scaleTextViewAnim(tabTextView,mTabLargeTextSizeSp,mTabMidTextSizeSp,getNeedChangeMarginByPos(tabPosition));
            tabCountTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * -1 for the first tab, 1 for the last (tabSize - 1), 0 otherwise; with 4 tabs, position 3
     * gives 1.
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

    @Override
    public boolean needStayPage() {
        return false;
    }

    /**
     * Animates a text size over 200 ms. Each frame sets origin + (dest - origin) * fraction, cut
     * to an int: 12 to 24 sp at fraction 0.5 gives 18.
     */
    private void scaleTextViewAnim(final TextView textView, final int originTextSize, final int destTextSize, int originTextViewWidth) {
        View navLayout = null;
        ViewParent viewParentLinearLayout = textView.getParent();
        if (viewParentLinearLayout instanceof ViewGroup) {
            ViewGroup linearLayout = (ViewGroup) viewParentLinearLayout;
            ViewParent viewParentNavLayout = linearLayout.getParent();
            navLayout = (viewParentNavLayout instanceof View) ? (View) viewParentNavLayout : null;
        }
        getResources().getDimension(R.dimen.text_margin_10);
        // The animator runs 0 to 1 only to produce frames; the size is set in the update listener.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, "", 0f, 1F).setDuration(200);
        objectAnimator.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // The int cast gives whole sp steps.
                int textSize = (int) (originTextSize + (destTextSize - originTextSize) * animatedValue);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        });
        objectAnimator.start();
    }

    /**
     * Turns header scroll into expansion progress for the header animation and the tab title
     * animation.
     */
    class UserPagerOnUiUpdateListener extends HeaderViewPager.OnUiUpdateListener {
        UserPagerOnUiUpdateListener(long duration) {
            super(duration);
        }

        @Override
        public void onScrollForUpdateUi(int curY, int maxY) {
            if (maxY > 0) {
                mCurrentY = curY;
                // percent = 1 - |curY| / maxY: maxY 600 and curY 150 give 0.75.
                float percent = 1.0f - Math.abs(curY) / (float) maxY;
                float progress = percent;

                // Exactly at maxY the progress is forced to 0, which the collapsed-state checks
                // rely on.
                if (curY == maxY)
                    progress = 0f;

                // 进入或离开完全收起的状态时切换标题动画
                if (mCurrentProgress != 0 && curY == maxY) {
                    // mCurrentProgress still holds the previous frame's value here, because
                    // updateHeaderAnimation stores the new one afterwards, so each transition
                    // fires once.
                    tabTitleScaleAnim(true);
                } else if (mCurrentProgress == 0 && curY != maxY) {
                    tabTitleScaleAnim(false);
                }
                // Stores progress in mCurrentProgress and updates fades and the avatar.
                updateHeaderAnimation(progress);
            }
        }
    }

    /**
     * Applies a cover mode. It returns false when mode, landscape flag and cover post are
     * unchanged and the positions are measured. Otherwise it switches avatars and the cover area,
     * sizes the cover (width*2/3 for landscape, width*3/2 otherwise: 720 or 1620 at width 1080),
     * installs the scroll listeners on first use, recomputes positions, and returns true.
     */
    private boolean updateHasBgPic(int hasBgPicNew, boolean isSingleLandscapeNew, long coverPostId) {
        // A mUserInfoYPos of 0 forces a redo even with equal inputs, because the positions are not
        // known yet.
        if (hasBgPicNew == mHasBgPic && mUserInfoYPos > 0 && mIsSingleLandscape == isSingleLandscapeNew && coverPostId == mCoverPostId) {
            return false;
        }
        mCoverPostId = coverPostId;
        mHasBgPic = hasBgPicNew;
        // Kept to detect whether the cover area appears or disappears.
        int originBlankFrameLayoutVisible = mBlankFrameLayout.getVisibility();
        boolean singleLandscapeChanged = mIsSingleLandscape != isSingleLandscapeNew;
        if (hasBgPic()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mTitleBarAvatarImage.setVisibility(View.VISIBLE);
            mAvatarNoPicIv.setVisibility(View.GONE);
            mAvatarImage.setVisibility(View.VISIBLE);
            mBlankFrameLayout.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) mUserNameLl.getLayoutParams()).topMargin = EvviDexApplication.instance().getResources().getDimensionPixelOffset(R.dimen.user_pager_user_name_margin_top);


            // The empty-state icon shows only on the own page with the default background (mode
            // 1).
            if (hasCustomBgPic() || !mSameUser) {
                mEmptyIconIv.setVisibility(View.GONE);
            } else {
                mEmptyIconIv.setVisibility(View.VISIBLE);
            }
            // The carousel height follows the cover area so the images fill it.
            if (singleLandscapeChanged) {
                mIsSingleLandscape = isSingleLandscapeNew;
                ViewGroup.LayoutParams params = mBlankFrameLayout.getLayoutParams();
                if (isSingleLandscapeNew) {
                    params.height = ScreenUtil.getScreen_width() * 2 / 3;
                } else {
                    params.height = ScreenUtil.getScreen_width() * 3 / 2;
                }
                mCycleViewPager.getLayoutParams().height = params.height;
            }
        } else {
            // Without a cover the "more" icons are visible, the no-picture avatar replaces the
            // large one, and the cover area is gone.
            mTitleBarMoreBlackIv.setVisibility(View.VISIBLE);
            mTitleBarMoreIv.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mAvatarNoPicIv.setVisibility(View.VISIBLE);
            mAvatarImage.setVisibility(View.GONE);
            mBlankFrameLayout.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) mUserNameLl.getLayoutParams()).topMargin = EvviDexApplication.instance().getResources().getDimensionPixelOffset(R.dimen.user_pager_user_name_margin_top_no_pic);
        }
        // A changed cover area moves all header content, so the header goes back to the top once
        // the listeners exist, and positions are measured again.
        if (mBlankFrameLayout.getVisibility() != originBlankFrameLayoutVisible || singleLandscapeChanged) {
            if (mHeaderViewPager.getOnScrollListener() != null) {
                LogcatUtils.e("updateHasBgPic scrollTo 0");
                mHeaderViewPager.scrollTo(0, 0);
            }
            mUserInfoYPos = 0;
        }
        // Runs once per header, since onDestroyView clears the listener. It sets the start offset
        // and installs the scroll, UI-update and refresh checks.
        if (mHeaderViewPager.getOnScrollListener() == null) {
            boolean initShowTop = true;
            // The own main page starts scrolled by 243 dp unless the cover is a single landscape
            // image or the landscape flag just changed.
            if (mIsMinePager) {
                mInitialScrollDy = (int) UiUtils.dip2Px(EvviDexApplication.instance(), 243.0F);
                initShowTop = mIsSingleLandscape || singleLandscapeChanged;
            }
            // Other pages always start at the top.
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

                    // The title bar background tracks the offset on every scroll.
                    updateTitleBarBg(curY);

                    // The main tab is told whether the page is fully collapsed.
                    if (mIsMinePager) {
                        EventBus.getDefault().post(new SetMainTabMinePagerDrawableEvent(curY >= maxY));
                    }
                    // 卡片状态：0、1 为等待中，2 为滚动中，4 为不展示；MSG_WHAT_SHOW_USER_CARD_VIEW 为检查卡片状态的消息
                    if (canShowUserCardDialog()) {
                        // Any scroll cancels a pending card check. The check is posted again 100ms
                        // after the vertical scroll ends. Once the status is
                        // USER_CARD_STATUS_UNAVAILABLE, it does not go back to waiting.
                        if (mUserCardStatus == USER_CARD_STATUS_HIDE || mUserCardStatus == USER_CARD_STATUS_SHOW_AFTER_STAY) {
                            mHandler.removeMessages(MSG_WHAT_SHOW_USER_CARD_VIEW);
                            mUserCardStatus = USER_CARD_STATUS_SHOW_AFTER_SCROLL;
                        }
                    } else {
                        // Anyone who may not see the card moves straight to the final state.
                        mUserCardStatus = USER_CARD_STATUS_UNAVAILABLE;
                    }
                }

                @Override
                public void onVerticalScrollEnd() {
                    LogcatUtils.e("HeaderViewPager onVerticalScrollEnd!");
                    // Only a scroll that interrupted the wait re-posts the card check, 100 ms
                    // after scrolling stops.
                    if (mUserCardStatus == USER_CARD_STATUS_SHOW_AFTER_SCROLL) {
                        mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_USER_CARD_VIEW, 100L);
                    }
                }
            });
            // UI updates are throttled to 16 ms, about one frame.
            mHeaderViewPager.setOnUiUpdateListener(new UserPagerOnUiUpdateListener(16L));
            // Pull refresh starts only when the header is at the top; any offset counts as child
            // scroll.
            if (mIsMinePager)
                mRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
                    @Override
                    public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                        return mHeaderViewPager.getCurY() > 0;
                    }
                });
        }

        // Setting mUserInfoYPos to 0 matters: updateUserInfoPos can stop with NOT_MEASURED after
        // it has already stored a positive value. Without the reset, the pre-draw pass would get
        // NO_NEED_UPDATE_USER_INFO_POS and skip the title bar avatar measurements. The listener removes itself, so the retry runs
        // only once.
        if (updateUserInfoPos() == NOT_MEASURED) {  // 布局未完成，等到下次绘制前再计算
            mUserInfoYPos = 0;
            mHeaderViewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing itself first makes the retry run a single time.
                    mHeaderViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                    updateUserInfoPos();
                    updateDefaultScrollUi();
                    return true;
                }
            });
        } else {
            // Already measured: the UI is synced with the current offset right away.
            updateDefaultScrollUi();
        }
        return true;
    }

    /**
     * Runs both listeners with the current offset so the title bar, fades and avatars match
     * without a scroll.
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
        // Computes the header positions the animations depend on. It returns early when already
        // known and stops with NOT_MEASURED when a needed view still has zero size.
        LogcatUtils.e("updateUserInfoPos " + mUserInfoYPos + " scrollY:" + mHeaderViewPager.getScrollY() + " curY:" + mHeaderViewPager.getCurY());
        // A positive value means the positions are known; updateHasBgPic resets it to 0 to force a
        // recomputation.
        if (mUserInfoYPos > 0) {
            return NO_NEED_UPDATE_USER_INFO_POS;
        }

        Resources resources = mHeaderViewPager.getContext().getResources();
        // With a cover the info position follows the cover height minus the avatar's bottom
        // margin; it needs no measured views.
        if (hasBgPic()) {
            mUserNameLayoutYInParent = resources.getDimensionPixelSize(R.dimen.user_pager_user_name_margin_top);
            // Width 1080 in portrait: 1620 minus the bottom-margin dimension.
            mUserInfoYPos = (mIsSingleLandscape ?
                    ScreenUtil.getScreen_width() * 2 / 3 : ScreenUtil.getScreen_width() * 3 / 2)
                    - resources.getDimensionPixelSize(R.dimen.user_pager_avatar_bottom_margin);
        } else {
            // Without a cover the values depend on the no-picture avatar's measured height.
            if (mAvatarNoPicIv.getMeasuredHeight() == 0) return NOT_MEASURED;
            mUserNameLayoutYInParent = mAvatarNoPicIv.getMeasuredHeight()
                    + resources.getDimensionPixelSize(R.dimen.user_avatar_no_pic_top_margin)
                    + resources.getDimensionPixelSize(R.dimen.user_pager_user_name_margin_top);
            mUserInfoYPos = mAvatarNoPicIv.getMeasuredHeight() + resources
                    .getDimensionPixelSize(R.dimen.user_pager_user_name_margin_top_no_pic);
        }                           // 距离Y为0点的距离

        // The fade window in updateHeaderAnimation uses this height; 0 makes the fade a hard
        // switch.
        mTitlebarInnerHeight = mTitleBarOpen.getHeight();
        LogcatUtils.e("mUserInfoYPos set:"  + mUserInfoYPos + " mUserNameLayoutYInParent:" + mUserNameLayoutYInParent
                + " mTitlebarInnerHeight:" + mTitlebarInnerHeight + " debugPageTag:" + debugPageTag);

        // The title bar avatar starts after the back icon when one is shown, otherwise at the
        // fixed "back gone" margin set in onViewCreated.
        if (titleBarBlackBack.getVisibility() == View.GONE) {
            mTitlebarHeadLeftX = resources.getDimensionPixelSize(R.dimen.title_bar_avatar_back_gone_left_margin);
        } else {
            if (titleBarBlackBack.getMeasuredWidth() == 0) return NOT_MEASURED;
            mTitlebarHeadLeftX = titleBarBlackBack.getMeasuredWidth() + resources.getDimensionPixelSize(R.dimen.user_pager_title_back_left_margin);
        }
        // The vertical centring needs the collapsed title bar's measured height.
        if (mTitleBarClose.getMeasuredHeight() == 0) return NOT_MEASURED;
        // Centres the small avatar inside the title bar below its top padding.
        mTitlebarHeadTopY = resources.getDimensionPixelSize(R.dimen.titlebar_user_pager_top_padding)
                + (mTitleBarClose.getMeasuredHeight() - mTitleBarAvatarImage.getMeasuredHeight()) / 2;

        // Radii are half the measured widths; avatarAnim divides the title bar radius by these.
        mTitlebarHeadRadius = mTitleBarAvatarImage.getMeasuredWidth() / 2;
        mAvatarNoPicLeftX = resources.getDimensionPixelSize(R.dimen.user_pager_avatar_left_margin);
        mAvatarNoPicTopY = resources.getDimensionPixelSize(R.dimen.user_avatar_no_pic_top_margin)
                - resources.getDimensionPixelSize(R.dimen.user_pager_avatar_bottom_margin);
        mAvatarNoPicRadius = mAvatarNoPicIv.getMeasuredWidth() / 2;

        mUserHeadLeftX = resources.getDimensionPixelSize(R.dimen.user_avatar_left_margin);
        // The large avatar's top is derived from the info position and the avatar margin
        // dimensions.
        mUserHeadTopY = mUserInfoYPos + resources.getDimensionPixelSize(R.dimen.user_pager_avatar_bottom_margin)
                - resources.getDimensionPixelSize(R.dimen.user_pager_avatar_top_trans)
                + resources.getDimensionPixelSize(R.dimen.user_pager_avatar_top_margin);
        mUserHeadRadius = mAvatarImage.getMeasuredWidth() / 2;

        LogcatUtils.e("titleBar avatar left:" + mTitlebarHeadLeftX + " top:" + mTitlebarHeadTopY
                + " mTitleBarHeadRadius:" + mTitlebarHeadRadius + " debugPageTag:" + debugPageTag);
        LogcatUtils.e("userHead left:" + mUserHeadLeftX + " top:" + mUserHeadTopY
                + " mUserHeadRadius:" + mUserHeadRadius  + " debugPageTag:" + debugPageTag);
        return USER_INFO_POS_UPDATED;
    }

    /**
     * 根据位移curY更新TitleBar背景色
     *
     * @param curY Y轴偏移量
     */
    private void updateTitleBarBg(int curY) {
        // Past the user info the title bar gets a solid background and full alpha:
        // updateTitlebar(0) gives max((1 - 0 - 0.6) * 2.5, 0) = 1, so 255.
        if (mUserInfoYPos > 0 && Math.abs(curY) > mUserInfoYPos) {
            mTitleBarInnerLayout.setBackgroundResource(R.color.sezhi_1);
            mTitleBarLayout.setBackgroundResource(R.color.transparent);
            updateTitlebar(0);
        } else if (hasBgPic()) {
            // Over a cover the title bar uses a gradient and alpha 0, since updateTitlebar(1)
            // gives a negative value, clamped to 0.
            mTitleBarInnerLayout.setBackgroundResource(R.color.transparent);
            mTitleBarLayout.setBackgroundResource(R.drawable.bg_top_blank_gradient);
            updateTitlebar(1);
        } else {
            // Without a cover everything is transparent, but the title bar alpha is full.
            mTitleBarLayout.setBackgroundResource(R.color.transparent);
            mTitleBarInnerLayout.setBackgroundResource(R.color.transparent);
            updateTitlebar(0);
        }
    }

    /**
     * Shows the report/blacklist list with a null model, which tells mCustomListDialogListener to
     * treat the position as the action.
     */
    private void banUser() {
        ArrayList<CustomListDialogFragment.CustomListDialogModel> customListDialogModelList = new ArrayList<>();
        customListDialogModelList.add(new CustomListDialogFragment.CustomListDialogModel("举报此用户", 0));
        customListDialogModelList.add(new CustomListDialogFragment.CustomListDialogModel("拉黑此用户", 1));
        // Positions 0 (report) and 1 (blacklist) are read by mCustomListDialogListener.
        mDialogFactory.showReportOperationListDialog("", customListDialogModelList, mCustomListDialogListener, null);
    }

    /**
     * Opens the chat with the shown user only after the login check succeeds.
     */
    private void gotoChatMessageListActivity() {
        TCLoginDelegate.checkLogin(this, (isLogin) -> {
            if (isLogin) {
                startActivity(ChatMessageListActivity.makeIntent(UserPagerFragment.this, mSiteId, mSiteName));
            }
            return null;
        });
    }

    /**
     * Returns false inside the music album tab or in the main activity, true everywhere else.
     */
    @Override
    public boolean resumeActiveMemoryByBase() {
        // True unless the parent is the music album tab.
        boolean parentFragment = !(getParentFragment() instanceof MusicAlbumTabFragment);
        if (parentFragment == false) {
            return false;
        }

        return !(getActivity() instanceof MainActivity);
    }

    /**
     * Posts the bubble message 600 ms later the first time, or every time with the testing flag,
     * and clears the stored flag so later calls skip it.
     */
    private void checkIfShouldShowBubble() {
        // The preference defaults to true, so the very first check posts the message.
        if (SharedPrefHelper.getInstance().getSp().getBoolean("show_lorriren_entry_bubble", true)
                || TestingEnvManager.INSTANCE.isBubbleAlways()) {
            // MSG_WHAT_SHOW_LORRIREN_GUID：延迟显示气泡的消息
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_LORRIREN_GUID, 600L);
            // Cleared right away so the bubble is scheduled only once per install.
            SharedPrefHelper.getInstance().getSp().edit().putBoolean("show_lorriren_entry_bubble", false).apply();
        }
    }

    /**
     * One-method click callback type.
     */
    public interface Callback {
        void onClick(View view);
    }

    /**
     * With no listener, false lets the host handle the back press.
     */
    @Override
    public boolean onBackPressed() {
        if (mOnUserBackClickedListener != null) {
            return mOnUserBackClickedListener.onBackPressed();
        }
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_user_pager;
    }

    /**
     * Parses an in-app link and opens it. An unparsable link or any exception shows the "update
     * the app" toast; without an activity nothing happens.
     */
    private void jumpByUrl(String url) {
        try {
            // 解析目标URL
            ReferenceEntity entity = BridgeUtil.parseWebViewUrl(url);
            // A parsed link opens only with an attached activity.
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

    /**
     * Own page only: fetches the account's gallery info, possibly encrypted, and stores it.
     * Authorised accounts store the whole info; others keep only mobile number and zone in the
     * identity info.
     */
    private void updateUserInfo() {
        if (isSameUser()) {
            // Decryption runs only when the app setting marks sensitive data as encrypted.
            MainHttpAgent.getPhotoGalleryUserInfo(new JsonSecureResponseHandler<AccountGalleryInfo>(AppSettingManager.instance().isSensitiveInfoEncrypted()) {
                @Nullable
                @Override
                public PageLifecycle lifecycle() {
                    return UserPagerFragment.this;
                }

                @Override
                public void onDecryptFailed() {
                    ToastUtils.show("数据请求失败");
                }

                @Override
                public void onDecryptSuccess(@NotNull AccountGalleryInfo accountGalleryInfo) {
                    // Only authorised accounts replace the stored gallery info; otherwise just
                    // mobile and zone are kept.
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
                    // An empty number passes through unchanged. Otherwise the number is decrypted,
                    // and the result is used only when it is a valid phone number; any other
                    // result returns null.
                    if (accountGalleryInfo.userInfo.getMobileNumber().length() > 0) {
                        String content = AESUtil.decryptMessage(accountGalleryInfo.userInfo.getMobileNumber(), AESUtil.getEvvidexPassword());
                        if (content != null && DataUtil.isPhoneNumberValid(content)) {
                            accountGalleryInfo.userInfo.setMobileNumber(content);
                            return accountGalleryInfo;
                        }
                    } else {
                        return accountGalleryInfo;
                    }
                    // Null for a failed or invalid decryption.
                    return null;
                }

                @Override
                public void end(@NotNull IResult result) {
                    super.end(result);
                    // 2：无网络
                    if (result.type() == IResult.NETWORK_FAILED) {
                        ToastUtils.show("没有网络了，请稍候重试");
                    }
                }
            });
        }
    }
}
